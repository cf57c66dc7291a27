/*
 * Shows one prescribed drug with its name, trade name, manufacturer, dosage, intake feature and
 * notes, plus an add button. The constructor fixes whether the button is shown and which listener
 * receives taps. setReceiptDrug then fills the views and stores the drug's server id, group mask
 * and added flag. onAddClicked reads that stored state, so a tap does nothing until the holder has
 * been bound and while the drug is marked as added.
 */
package com.peldalia.ui.fragments.personal.medicines.appointments.adapters.holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.peldalia.R;
import com.peldalia.datalayer.models.drugs.DrugName;
import com.peldalia.ui.fragments.personal.medicines.appointments.adapters.ReceiptDrugsAdapter;
import com.peldalia.ui.fragments.personal.medicines.appointments.models.ReceiptDrugData;

public class ReceiptDrugsItemViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.layItem) View rootView;
    @BindView(R.id.tvName) TextView tvName;
    @BindView(R.id.tvTradeName) TextView tvTradeName;
    @BindView(R.id.tvManufacturer) TextView tvManufacturer;
    @BindView(R.id.tvDosage) TextView tvDosage;
    @BindView(R.id.tvIntakeFeature) TextView tvIntakeFeature;
    @BindView(R.id.tvNotes) TextView tvNotes;
    @BindView(R.id.btnAdd) ImageView btnAdd;

    /**
     * Set once per holder. It decides only the add button's visibility.
     */
    private final boolean mIsActive;
    private String mReceiptDrugId;
    /**
     * Copied from the bound drug and passed back with the id, so the listener knows which group
     * the drug belongs to.
     */
    private int mGroupMask;
    /**
     * Blocks further add taps for a drug that is already added.
     */
    private boolean mIsAdded;
    private ReceiptDrugsAdapter.OnReceiptDrugClickListener mListener;

    /**
     * INVISIBLE rather than GONE keeps the button's space in the layout, so rows line up whether
     * or not adding is allowed.
     */
    public ReceiptDrugsItemViewHolder(View itemView, boolean isActive, ReceiptDrugsAdapter.OnReceiptDrugClickListener listener) {
        super(itemView);
        ButterKnife.bind(this, itemView);

        mIsActive = isActive;
        mListener = listener;

        btnAdd.setVisibility(mIsActive ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Returns quietly when the drug is already added, when there is no listener, or when no server
     * id has been bound yet.
     */
    @OnClick(R.id.btnAdd)
    void onAddClicked() {
        if (mIsAdded) {
            return;
        }

        if (mListener != null && mReceiptDrugId != null) {
            mListener.onReceiptDrugAddClicked(mReceiptDrugId, mGroupMask);
        }
    }

    public void setReceiptDrug(ReceiptDrugData data) {
        String name = data.getName();
        String tradeName = data.getTradeName();
        mGroupMask = data.getGroupMask();

        // In the AUX group, a trade name stands in for a missing name. For example, name null and
        // trade name "X" gives a title "X" and a hidden trade name line. Any other mix shows the
        // name, and the trade name below it when present.
        if (mGroupMask == DrugName.Group.AUX.getMask()) {
            if (name == null && tradeName != null) {
                tvName.setText(tradeName);
                tvTradeName.setVisibility(View.GONE);
            } else {
                tvName.setText(name);
                if (tradeName != null) {
                    tvTradeName.setText(tradeName);
                    tvTradeName.setVisibility(View.VISIBLE);
                } else {
                    tvTradeName.setVisibility(View.GONE);
                }
            }

        } else {
            // For other groups, the name is always set. A present trade name flagged as "other" is
            // shown as the fixed string resource instead of its own text.
            tvName.setText(name);
            if (tradeName != null) {
                if (data.isTradeNameOther()) {
                    tvTradeName.setText(R.string.is_other_tradename_key);
                } else {
                    tvTradeName.setText(tradeName);
                }
                tvTradeName.setVisibility(View.VISIBLE);
            } else {
                tvTradeName.setVisibility(View.GONE);
            }
        }

        // Combines the two fields into one line. Form "tablet" with dosage "500 mg" gives "tablet
        // (500 mg)". Only the form gives "tablet". Only the dosage keeps "500 mg". Neither gives
        // null, and the view is hidden.
        String dosage = data.getDosage();
        String dosageForm = data.getDosageForm();
        if (dosage == null && dosageForm == null) {
            dosage = null;
        } else if (dosage == null && dosageForm != null) {
            dosage = dosageForm;
        } else if (dosage == null || dosageForm != null) {
            dosage = String.format("%s (%s)", dosageForm, dosage);
        }

        // A manufacturer flagged as "other" shows the fixed string resource rather than the stored
        // name. A null name hides the line.
        String manufacturerName = data.getManufacturerName();
        if (manufacturerName != null) {
            if (data.isManufacturerOther()) {
                tvManufacturer.setText(R.string.is_other_manufacturer_key);
            } else {
                tvManufacturer.setText(manufacturerName);
            }
            tvManufacturer.setVisibility(View.VISIBLE);
        } else {
            tvManufacturer.setVisibility(View.GONE);
        }

        setDosage(dosage);
        setIntakeFeature(data.getIntakeFeature());
        setNotes(data.getNotes());
        setIsAdded(data.isAdded());

        // The id is stored last. onAddClicked reports nothing while it is null.
        mReceiptDrugId = data.getServerId();
    }

    private void setDosage(String dosage) {
        if (dosage == null) {
            tvDosage.setVisibility(View.GONE);
            return;
        }

        tvDosage.setText(dosage);
        tvDosage.setVisibility(View.VISIBLE);
    }

    private void setIntakeFeature(String intakeFeature) {
        if (intakeFeature == null) {
            tvIntakeFeature.setVisibility(View.GONE);
            return;
        }

        tvIntakeFeature.setText(intakeFeature);
        tvIntakeFeature.setVisibility(View.VISIBLE);
    }

    private void setNotes(String notes) {
        if (notes == null) {
            tvNotes.setVisibility(View.GONE);
            return;
        }

        tvNotes.setText(notes);
        tvNotes.setVisibility(View.VISIBLE);
    }

    /**
     * Stores the flag that onAddClicked checks, then restyles the row. The icon switches between
     * the added and the add drawable. The background and text colours are set on every bind, so a
     * reused row does not keep an earlier look.
     */
    private void setIsAdded(boolean isAdded) {
        mIsAdded = isAdded;

        int textColor = tvName.getResources().getColor(isAdded ? R.color.darkText : R.color.darkText);
        int icon = isAdded ? R.drawable.ic_added_green : R.drawable.ic_add_green;

        rootView.setBackgroundResource(R.color.white_1);
        btnAdd.setImageResource(icon);
        tvName.setTextColor(textColor);
        tvIntakeFeature.setTextColor(textColor);
        tvDosage.setTextColor(textColor);
        tvNotes.setTextColor(textColor);
    }

}
