/*
 * Lists drug trade names by name. A constructor flag decides whether items flagged as other are
 * exempt from text filtering.
 */
package com.peldalia.ui.activities.choosers.adapters;

import android.content.Context;

import com.peldalia.datalayer.models.drugs.DrugTradeName;

public class DrugTradeNameChooserAdapter extends BaseChooseAdapter<DrugTradeName> {

    private final boolean mHasOther;

    public DrugTradeNameChooserAdapter(Context context, boolean hasOther) {
        super(context);
        mHasOther = hasOther;
    }

    @Override
    public String getItemText(DrugTradeName item) {
        return item.getName();
    }

    @Override
    protected boolean isOther(DrugTradeName item) {
        return item.isOther();
    }

    /**
     * No createOther override exists, so even when this is true no extra entry is appended; only
     * "other" items in the data bypass the filter.
     */
    @Override
    protected boolean hasOtherVariant() {
        return mHasOther;
    }
}
