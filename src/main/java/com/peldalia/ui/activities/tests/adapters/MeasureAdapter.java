/*
 * Spinner adapter over TestValueName items. It labels each entry with its measure string and
 * relies on CustomSpinnerAdapter for everything else.
 */
package com.peldalia.ui.activities.tests.adapters;

import android.content.Context;

import com.peldalia.datalayer.models.tests.TestValueName;
import com.peldalia.utils.adapters.CustomSpinnerAdapter;

import java.util.List;

public class MeasureAdapter extends CustomSpinnerAdapter<TestValueName> {

    public MeasureAdapter(Context context, List<TestValueName> list) {
        super(context, list);
    }

    @Override
    public String getItemText(TestValueName item) {
        return item.getMeasure();
    }

}
