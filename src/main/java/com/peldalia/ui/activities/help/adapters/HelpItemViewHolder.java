/*
 * One RecyclerView row that shows a HelpItem. ButterKnife fills the view fields in the
 * constructor, and a click anywhere on the row reports the row's current adapter position to the
 * listener. setItem writes the name and value and shows the alternative name and type icon only
 * when they exist, hiding them otherwise.
 */
package com.peldalia.ui.activities.help.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.peldalia.R;
import com.peldalia.datalayer.models.help.HelpItem;

public class HelpItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public interface HelpItemViewHolderListener {
        void onHelpItemClicked(int position);
    }

    @BindView(R.id.tvName)
    TextView tvName;

    @BindView(R.id.imgIcon)
    ImageView imgIcon;

    @BindView(R.id.tvTitle)
    TextView tvTitle;

    @BindView(R.id.tvValue)
    TextView tvValue;

    @BindView(R.id.tvAlternativeName)
    TextView tvAlternativeName;

    private final HelpItemViewHolderListener mListener;

    public HelpItemViewHolder(View itemView, HelpItemViewHolderListener listener) {
        super(itemView);

        // Binding must happen before setItem, which writes straight into these fields.
        ButterKnife.bind(this, itemView);

        this.mListener = listener;

        itemView.setOnClickListener(this);
    }

    public void setItem(HelpItem helpItem) {

        tvName.setText(helpItem.getName());
        tvValue.setText(helpItem.getValue());

        // Hiding the view when there is no alternative name matters because rows are recycled and
        // would otherwise keep the previous item's text.
        if (helpItem.getAlternativeName() != null) {
            tvAlternativeName.setText(helpItem.getAlternativeName());
            tvAlternativeName.setVisibility(View.VISIBLE);
        } else {
            tvAlternativeName.setVisibility(View.GONE);
        }

        // An icon resource of -1 means the type has no icon; getType() is dereferenced without a
        // null check, so every item needs a type.
        if (helpItem.getType().getIconRes() != -1) {
            imgIcon.setImageResource(helpItem.getType().getIconRes());
            imgIcon.setVisibility(View.VISIBLE);
        } else {
            imgIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        if (mListener != null) {
            // The position is read at click time rather than stored at bind time, so it follows
            // rows that have moved since binding.
            mListener.onHelpItemClicked(getAdapterPosition());
        }
    }
}
