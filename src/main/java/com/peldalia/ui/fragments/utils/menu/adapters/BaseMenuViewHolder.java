/*
 * Holds one menu row: ButterKnife binds its title, count, info and icon views, and the setters
 * fill them, hiding the count badge and the info text when there is nothing to show. A tap on the
 * row reports the holder's adapter position to the listener.
 */
package com.peldalia.ui.fragments.utils.menu.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.peldalia.R;

public class BaseMenuViewHolder extends RecyclerView.ViewHolder {

	@BindView(R.id.tvTitle)
	TextView tvTitle;
	@BindView(R.id.tvCount)
	TextView tvCount;
	@BindView(R.id.tvInfo)
	TextView tvInfo;
	@BindView(R.id.imgIcon)
	ImageView imgIcon;
	@BindView(R.id.layCount)
	View layCount;

	public BaseMenuViewHolder(View itemView, final OnItemClickListener listener) {
		super(itemView);
		ButterKnife.bind(this, itemView);

		itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					// getAdapterPosition can return RecyclerView.NO_POSITION (-1) while the list
					// is being updated, and that value is passed on as is.
					listener.onItemClick(getAdapterPosition());
				}
			}
		});
	}

	/**
	 * Takes a string resource id, not text.
	 */
	public void setTitle(int title) {
		tvTitle.setText(title);
	}

	public void setIcon(int icon) {
		imgIcon.setImageResource(icon);
	}

	/**
	 * A count of 0 or less hides the badge; a count of 5 shows the text 5 with the badge visible.
	 */
	public void setCount(int count) {
		tvCount.setText(Integer.toString(count));
		layCount.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
	}

	public void setInfo(String info) {
		tvInfo.setText(info);
		// Only null hides the view; an empty string still leaves it visible.
		tvInfo.setVisibility(info == null ? View.GONE : View.VISIBLE);
	}

	public interface OnItemClickListener {
		void onItemClick(int position);
	}
}
