/*
 * Shows the title of a drug group as a section header row above that group's drugs.
 */
package com.peldalia.ui.fragments.personal.medicines.appointments.adapters.holders;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.peldalia.R;
import com.peldalia.datalayer.models.drugs.DrugName;

public class ReceiptDrugsHeaderViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.tvTitle) TextView tvTitle;

    /**
     * The group must be non-null. The title is set only here, in the constructor, so each header
     * holder stays tied to the group it was created for.
     */
    public ReceiptDrugsHeaderViewHolder(View itemView, DrugName.Group group) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        tvTitle.setText(group.getTitleRes());
    }

}
