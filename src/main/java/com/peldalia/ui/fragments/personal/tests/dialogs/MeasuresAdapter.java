/*
 * Spinner adapter over test value names that shows each item's measure as its text.
 */
package com.peldalia.ui.fragments.personal.tests.dialogs;

import android.content.Context;

import com.peldalia.datalayer.models.tests.TestValueName;
import com.peldalia.utils.adapters.CustomSpinnerAdapter;

import java.util.List;

public class MeasuresAdapter extends CustomSpinnerAdapter<TestValueName> {

    public MeasuresAdapter(Context context, List<TestValueName> data) {
        super(context, data);
    }

    @Override
    public String getItemText(TestValueName item) {
        return item.getMeasure();
    }
}
