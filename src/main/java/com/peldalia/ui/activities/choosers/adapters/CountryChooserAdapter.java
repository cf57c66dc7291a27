/*
 * Lists countries by name in the shared chooser, using the base adapter's filtering and click
 * handling.
 */
package com.peldalia.ui.activities.choosers.adapters;

import android.content.Context;

import com.peldalia.ui.activities.choosers.activities.CountryChooserActivity;

public class CountryChooserAdapter extends BaseChooseAdapter<CountryChooserActivity.CountryItem> {

    public CountryChooserAdapter(Context context) {
        // Passing false matches the one-argument base constructor's default for hasInfo.
        super(context, false);
    }

    @Override
    public String getItemText(CountryChooserActivity.CountryItem item) {
        return item.getName();
    }

}
