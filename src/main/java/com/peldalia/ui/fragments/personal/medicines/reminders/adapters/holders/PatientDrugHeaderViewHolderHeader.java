/*
 * A list header row whose title is set once, from the resource id passed to the constructor, right
 * after its view is bound.
 */
package com.peldalia.ui.fragments.personal.medicines.reminders.adapters.holders;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.peldalia.R;

public class PatientDrugHeaderViewHolderHeader extends RecyclerView.ViewHolder {

    @BindView(R.id.tvTitle)
    TextView tvTitle;

    public PatientDrugHeaderViewHolderHeader(View itemView, int titleRes) {
        super(itemView);
        // Binding must come first, because tvTitle stays null until ButterKnife assigns it.
        ButterKnife.bind(this, itemView);
        tvTitle.setText(titleRes);
    }
}
