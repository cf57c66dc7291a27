/*
 * Shows one prescribed drug and lets the user add it. setReceiptDrug maps a ReceiptDrugData into
 * the name, trade name, manufacturer, dosage, intake and notes views, hides each one that has no
 * value, and records the drug's server id. The add button reports that id to the listener unless
 * the drug is already marked added, and setIsAdded keeps that flag and the button icon in step.
 */
package com.peldalia.ui.fragments.personal.preps.adapters.holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.peldalia.R;
import com.peldalia.datalayer.models.drugs.DrugName;
import com.peldalia.ui.fragments.personal.medicines.appointments.models.ReceiptDrugData;
import com.peldalia.ui.fragments.personal.preps.adapters.PrepReceiptDrugsAdapter;

public class PrepReceiptDrugsItemViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.layItem)
    View rootView;
    @BindView(R.id.tvName)
    TextView tvName;
    @BindView(R.id.tvTradeName)
    TextView tvTradeName;
    @BindView(R.id.tvManufacturer)
    TextView tvManufacturer;
    @BindView(R.id.tvDosage)
    TextView tvDosage;
    @BindView(R.id.tvIntakeFeature)
    TextView tvIntakeFeature;
    @BindView(R.id.tvNotes)
    TextView tvNotes;
    @BindView(R.id.btnAdd)
    ImageView btnAdd;


    /**
     * isActive is fixed per holder. INVISIBLE keeps the button's space, so rows line up whether or
     * not the button can be pressed.
     */
    public PrepReceiptDrugsItemViewHolder(View view, boolean isActive,
            PrepReceiptDrugsAdapter.OnReceiptDrugClickListener listener) {
        super(view);

        mIsActive = isActive;
        mListener = listener;

        ButterKnife.bind(this, view);

        btnAdd.setVisibility(isActive? View.VISIBLE : View.INVISIBLE);
    }

    @OnClick(R.id.btnAdd)
    void onAddClicked() {
        // A click is ignored before the first setReceiptDrug, because the id is still null. It is
        // also ignored once the row shows the drug as added.
        if (!mIsAdded && mListener != null && mReceiptDrugId != null) {
            mListener.onReceiptDrugAddClicked(mReceiptDrugId);
        }
    }


    public void setReceiptDrug(ReceiptDrugData receiptDrug) {
        String name = receiptDrug.getName();
        String tradeName = receiptDrug.getTradeName();

        // Only an exact match with the AUX mask takes this branch; a mask with any other bit set
        // goes to the general branch.
        if (receiptDrug.getGroupMask() == DrugName.Group.AUX.getMask()) {
            // For auxiliary drugs that have only a trade name, the trade name moves up into the
            // name line and the separate line is hidden.
            if (name == null && tradeName != null) {
                this.tvName.setText(tradeName);
                this.tvTradeName.setVisibility(View.GONE);
            }
            else {
                this.tvName.setText(name);

                if (tradeName != null) {
                    this.tvTradeName.setText(tradeName);
                    this.tvTradeName.setVisibility(View.VISIBLE);
                }
                else {
                    this.tvTradeName.setVisibility(View.GONE);
                }
            }
        }
        else {
            this.tvName.setText(name);

            if (tradeName != null) {
                // When the trade name is flagged as other, a fixed caption replaces the stored
                // text. The line still shows only if some trade name exists.
                if (receiptDrug.isTradeNameOther()) {this.tvTradeName.setText(R.string.is_other_tradename_key);}
                else {this.tvTradeName.setText(tradeName);}

                this.tvTradeName.setVisibility(View.VISIBLE);
            }
            else {
                this.tvTradeName.setVisibility(View.GONE);
            }
        }

        String dosage = receiptDrug.getDosage();
        String dosageForm = receiptDrug.getDosageForm();
        String dosageAndForm = null;

        // For example, dosage "500 mg" with form "tablet" gives "tablet (500 mg)". Either one
        // alone is shown as is, and with neither the dosage line is hidden.
        if (dosage == null && dosageForm == null) {dosageAndForm = null;}
        else if (dosage == null && dosageForm != null) {dosageAndForm = dosageForm;}
        else if (dosage != null && dosageForm == null) {dosageAndForm = dosage;}
        else {dosageAndForm = String.format("%s (%s)", dosageForm, dosage);}

        String manufacturer = receiptDrug.getManufacturerName();
        if (manufacturer != null) {
            // This follows the same rule as the trade name: the other flag swaps in a caption, and
            // a null manufacturer hides the line regardless of the flag.
            if (receiptDrug.isManufacturerOther()) {this.tvManufacturer.setText(R.string.is_other_manufacturer_key);}
            else {this.tvManufacturer.setText(manufacturer);}

            this.tvManufacturer.setVisibility(View.VISIBLE);
        }
        else {
            this.tvManufacturer.setVisibility(View.GONE);
        }

        setDosage(dosageAndForm);
        setIntakeFeature(receiptDrug.getIntakeFeature());
        setNotes(receiptDrug.getNotes());

        setIsAdded(receiptDrug.isAdded());

        // The id is stored last, after all views are filled, and it is the value onAddClicked
        // sends.
        mReceiptDrugId = receiptDrug.getServerId();
    }

    private void setDosage(String dosage) {
        if (dosage == null) {this.tvDosage.setVisibility(View.GONE);}
        else {this.tvDosage.setText(dosage); this.tvDosage.setVisibility(View.VISIBLE);}
    }

    private void setIntakeFeature(String intakeFeature) {
        if (intakeFeature == null) {this.tvIntakeFeature.setVisibility(View.GONE);}
        else {this.tvIntakeFeature.setText(intakeFeature); this.tvIntakeFeature.setVisibility(View.VISIBLE);}
    }

    private void setNotes(String notes) {
        if (notes == null) {this.tvNotes.setVisibility(View.GONE);}
        else {this.tvNotes.setText(notes); this.tvNotes.setVisibility(View.VISIBLE);}
    }

    /**
     * setReceiptDrug calls this, and it is public so the added state can change without a full
     * rebind. The icon switches between add and added, and the colors and background are set on
     * every call.
     */
    public void setIsAdded(boolean isAdded) {
        mIsAdded = isAdded;

        int textColor       = tvName.getResources().getColor(R.color.darkText);
        int layoutResId     = R.color.white_1;
        int btnAddResId     = isAdded? R.drawable.ic_added_green : R.drawable.ic_add_green;

        rootView.setBackgroundResource(layoutResId);
        btnAdd.setImageResource(btnAddResId);
        tvName.setTextColor(textColor);
        tvIntakeFeature.setTextColor(textColor);
        tvDosage.setTextColor(textColor);
        tvNotes.setTextColor(textColor);
    }


    /**
     * Mirrors the drug's added state and blocks further add clicks while true.
     */
    private boolean mIsAdded;
    private String mReceiptDrugId;
    private final boolean mIsActive;
    private PrepReceiptDrugsAdapter.OnReceiptDrugClickListener mListener;
}
