/*
 * Wraps a row view with no fields or setters, so nothing is bound after construction.
 */
package com.peldalia.ui.fragments.personal.preps.adapters.holders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class PrepLogProgressViewHolder extends RecyclerView.ViewHolder {

    public PrepLogProgressViewHolder(View view) {super(view);}

}
