/*
 * Holds one drop-down row: the constructor finds the label and check views and turns a tap
 * anywhere on the row into an OnItemClickListener callback, while setText and setCheckVisibility
 * are called during binding.
 */
package com.peldalia.ui.activities.dropdown.adapters;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.peldalia.R;

public class ListViewHolder extends RecyclerView.ViewHolder {

    public interface OnItemClickListener {
        void onItemClicked(int position);
    }

    private TextView tvText;

    private View imgCheck;

    private final OnItemClickListener mOnItemClickListener;

    public ListViewHolder(View itemView, OnItemClickListener onItemClickListener) {
        super(itemView);

        tvText = itemView.findViewById(R.id.tvText);
        imgCheck = itemView.findViewById(R.id.imgCheck);

        mOnItemClickListener = onItemClickListener;

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(null != mOnItemClickListener)
                    mOnItemClickListener.onItemClicked(getAdapterPosition());
            }
        });
    }

    public void setText(String text) {
        tvText.setText(text);
    }

    public void setCheckVisibility(boolean visible) {
        // GONE, so an unchecked row reserves no space for the mark.
        imgCheck.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

}
