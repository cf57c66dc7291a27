/*
 * Shows a group title: the string resource is set once in the constructor, so each holder always
 * shows one group's title and is never rebound.
 */
package com.peldalia.ui.fragments.personal.medicines.stock.adapters.holders;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.peldalia.R;

public class StockDrugsHeaderViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.tvTitle)
    TextView tvTitle;

    public StockDrugsHeaderViewHolder(View itemView, int drugGroupTitleId) {
        super(itemView);
        ButterKnife.bind(this, itemView);

        tvTitle.setText(drugGroupTitleId);
    }
}
