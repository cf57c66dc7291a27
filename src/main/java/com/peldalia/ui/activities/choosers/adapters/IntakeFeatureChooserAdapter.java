/*
 * Lists intake features, using each wrapper's feature string directly as the row text for display
 * and prefix filtering.
 */
package com.peldalia.ui.activities.choosers.adapters;

import android.content.Context;

import com.peldalia.ui.activities.choosers.activities.IntakeFeatureChooserActivity;

public class IntakeFeatureChooserAdapter extends BaseChooseAdapter<IntakeFeatureChooserActivity.IntakeFeatureWrapper> {

    public IntakeFeatureChooserAdapter(Context context) {
        super(context);
    }

    @Override
    public String getItemText(IntakeFeatureChooserActivity.IntakeFeatureWrapper item) {
        return item.getIntakeFeature();
    }

}
