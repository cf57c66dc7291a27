/*
 * Lists drug manufacturers by name and keeps items flagged as other visible under any filter.
 */
package com.peldalia.ui.activities.choosers.adapters;

import android.content.Context;

import com.peldalia.datalayer.models.drugs.DrugManufacturer;

public class DrugManufacturerChooserAdapter extends BaseChooseAdapter<DrugManufacturer> {
    public DrugManufacturerChooserAdapter(Context context) {
        super(context);
    }

    @Override
    public String getItemText(DrugManufacturer item) {
        return item.getName();
    }

    @Override
    protected boolean isOther(DrugManufacturer item) {
        return item.isOther();
    }

    /**
     * createOther is not overridden, so the base returns null and setAllItems appends nothing;
     * only "other" items already in the data are kept.
     */
    @Override
    protected boolean hasOtherVariant() {
        return true;
    }
}
