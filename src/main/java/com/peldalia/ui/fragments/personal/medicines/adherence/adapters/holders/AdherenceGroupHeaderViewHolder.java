/*
 * Header row for a grouped RecyclerView whose title is fixed once, at construction, from a string
 * resource id.
 */
package com.peldalia.ui.fragments.personal.medicines.adherence.adapters.holders;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.peldalia.R;

public class AdherenceGroupHeaderViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.tvTitle)
    TextView tvTitle;

    public AdherenceGroupHeaderViewHolder(View itemView, int titleResId) {
        super(itemView);

        ButterKnife.bind(this, itemView);

        // The holder has no setter, so a header keeps this title even when RecyclerView reuses it.
        tvTitle.setText(titleResId);
    }
}
