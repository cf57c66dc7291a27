/*
 * Holds the progress row view the adapter shows for a null list entry; no data is bound.
 */
package com.peldalia.ui.fragments.utils.logs.adapters.holders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class LogProgressViewHolder extends RecyclerView.ViewHolder {

    public LogProgressViewHolder(View itemView) {
        super(itemView);
    }
}
