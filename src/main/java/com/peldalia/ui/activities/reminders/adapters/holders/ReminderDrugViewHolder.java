/*
 * Fills one reminder list row with a drug's display name, dosage and intake note, all taken from a
 * PatientDrugData. The constructor binds three TextViews through ButterKnife. setData builds the
 * name from the drug and trade names and builds a dosage line from form and dosage. It hides the
 * dosage and intake views when there is no text for them.
 */
package com.peldalia.ui.activities.reminders.adapters.holders;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.peldalia.R;
import com.peldalia.ui.fragments.personal.medicines.appointments.models.PatientDrugData;

public class ReminderDrugViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.tvName)
    TextView tvName;

    @BindView(R.id.tvDosage)
    TextView tvDosage;

    @BindView(R.id.tvIntakeFeature)
    TextView tvIntakeFeature;

    public ReminderDrugViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public void setData(PatientDrugData data) {
        String drugName = data.getName();
        String tradeName = data.getTradeName();

        // With both names present the row shows "drug - trade". For example, "X" and "Y" give "X -
        // Y". When isTradeNameOther is set, the is_other_tradename_key string replaces the trade
        // name.
        if (drugName != null && tradeName != null) {
            if (data.isTradeNameOther()) {
                tvName.setText(String.format("%s - %s", drugName,
                        tvName.getResources().getText(R.string.is_other_tradename_key)));
            } else {
                tvName.setText(String.format("%s - %s", drugName, tradeName));
            }
        } else if (drugName != null && tradeName == null) {
            tvName.setText(drugName);
        } else {
            // Reached when drugName is null. If tradeName is also null and the other-trade-name
            // flag is off, setText(null) leaves the name empty.
            if (data.isTradeNameOther()) {
                tvName.setText(tvName.getResources().getText(R.string.is_other_tradename_key));
            } else {
                tvName.setText(tradeName);
            }
        }

        String dosage = data.getDosage();
        String dosageUnits = data.getDosageForm();

        String dosageResult = null;
        // Each case sets dosageResult explicitly, so the null check below decides visibility from
        // this item alone. A recycled row does not keep the previous item's dosage showing.
        if (dosage == null && dosageUnits == null) {
            dosageResult = null;
        } else if (dosage == null && dosageUnits != null) {
            dosageResult = dosageUnits;
        } else if (dosage != null && dosageUnits == null) {
            dosageResult = dosage;
        } else {
            // Form comes first and dosage goes in parentheses. For example, form "tablet" with
            // dosage "5 mg" gives "tablet (5 mg)".
            dosageResult = String.format("%s (%s)", dosageUnits, dosage);
        }

        if (dosageResult != null) {
            tvDosage.setVisibility(View.VISIBLE);
            tvDosage.setText(dosageResult);
        } else {
            tvDosage.setVisibility(View.GONE);
        }

        String intakeFeature = data.getIntakeFeature();

        // Visibility is set on both paths because holders are reused. A row that showed an intake
        // note earlier must hide it again when this item has none.
        if (intakeFeature != null) {
            tvIntakeFeature.setVisibility(View.VISIBLE);
            tvIntakeFeature.setText(intakeFeature);
        } else {
            tvIntakeFeature.setVisibility(View.GONE);
        }
    }
}
