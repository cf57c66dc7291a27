/*
 * Lists a patient's drugs on rows with up to three info lines: trade name, manufacturer, and
 * dosage with its form. An "other" trade name or manufacturer is replaced by a localized label.
 */
package com.peldalia.ui.activities.choosers.adapters;

import android.content.Context;

import com.peldalia.R;
import com.peldalia.ui.fragments.personal.medicines.appointments.models.PatientDrugData;

public class PatientDrugChooserAdapter extends BaseChooseAdapter<PatientDrugData> {

    public PatientDrugChooserAdapter(Context context) {
        super(context, false);
    }

    @Override
    public String getItemText(PatientDrugData item) {
        return item.getName();
    }

    @Override
    public String getItemInfo(PatientDrugData item) {
        // The localized label takes precedence over any stored trade name when the item is flagged
        // as other.
        if(item.isTradeNameOther()) {
            return getContext().getString(R.string.is_other_tradename_key);
        }
        return item.getTradeName();
    }

    @Override
    public String getItemInfo2(PatientDrugData item) {
        if(item.isManufacturerOther()) {
            return getContext().getString(R.string.is_other_manufacturer_key);
        }
        return item.getManufacturerName();
    }

    @Override
    public String getItemInfo3(PatientDrugData item) {
        // A null dosage returns null, so the third info line gets no text.
        String dosage = item.getDosage();
        if(dosage == null) {
            return dosage;
        }
        // For example, form "Tablet" and dosage "50 mg" give "Tablet (50 mg)".
        return  String.format("%s (%s)", item.getDosageForm(), dosage);
    }

}
