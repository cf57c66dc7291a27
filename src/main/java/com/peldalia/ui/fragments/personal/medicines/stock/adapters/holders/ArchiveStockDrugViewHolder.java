/*
 * Shows an archived drug's name and trade name, with no date, status or edit action; ButterKnife
 * fills the two text views in the constructor.
 */
package com.peldalia.ui.fragments.personal.medicines.stock.adapters.holders;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.peldalia.R;
import com.peldalia.datalayer.models.drugs.DrugName;
import com.peldalia.ui.fragments.personal.medicines.appointments.models.PatientDrugData;

public class ArchiveStockDrugViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.tvName)
    TextView tvName;
    @BindView(R.id.tvTradeName)
    TextView tvTradeName;

    public ArchiveStockDrugViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    /**
     * For AUX drugs with no name, the trade name moves to the first line and the second line is
     * hidden; otherwise the name goes on the first line and the trade name shows only when
     * present. Outside AUX, a trade name flagged as other is replaced by a fixed string resource.
     * Every branch sets visibility itself, because a recycled row may still carry the previous
     * drug's state.
     */
    public void setPatientDrugData(PatientDrugData data) {
        String drugName = data.getName();
        String drugTradeName = data.getTradeName();

        // Exact equality with the AUX mask, so a mask that combines AUX with other bits takes the
        // non-AUX path.
        if (data.getGroupMask() == DrugName.Group.AUX.getMask()) {
            if (drugName == null && drugTradeName != null) {
                tvName.setText(drugTradeName);
                tvTradeName.setVisibility(View.GONE);
            } else {
                tvName.setText(drugName);
                if (drugTradeName != null) {
                    tvTradeName.setText(drugTradeName);
                    tvTradeName.setVisibility(View.VISIBLE);
                } else {
                    tvTradeName.setVisibility(View.GONE);
                }
            }
        } else {
            tvName.setText(drugName);
            if (drugTradeName != null) {
                if (data.isTradeNameOther()) {
                    tvTradeName.setText(R.string.is_other_tradename_key);
                } else {
                    tvTradeName.setText(drugTradeName);
                }
                tvTradeName.setVisibility(View.VISIBLE);
            } else {
                tvTradeName.setVisibility(View.GONE);
            }
        }
    }
}
