/*
 * Labels drug dosages for the chooser by combining the dosage form name with the dosage value, or
 * by using the value alone.
 */
package com.peldalia.ui.activities.choosers.adapters;

import android.content.Context;

import com.peldalia.datalayer.models.drugs.DrugDosage;
import com.peldalia.datalayer.models.drugs.DrugDosageForm;

public class DosageAndFormChooserAdapter extends BaseChooseAdapter<DrugDosage> {

    private static final String DOSAGE_AND_FORM_PATTERN = "%s %s"; //"FORM DOSAGE"

    public DosageAndFormChooserAdapter(Context context) {
        super(context);
    }

    @Override
    public String getItemText(DrugDosage item) {
        DrugDosageForm form = item.getDrugDosageForm();
        // For example, form "Tablet" and value "50 mg" give "Tablet 50 mg"; with a null form the
        // label is just "50 mg".
        String itemText = form != null
                ? String.format(DOSAGE_AND_FORM_PATTERN, form.getName(), item.getValue())
                : item.getValue();
        return itemText;
    }

}
