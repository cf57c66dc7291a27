/*
 * Lists test values by their standard name, or by their custom name when no test value name is
 * attached.
 */
package com.peldalia.ui.activities.choosers.adapters;

import android.content.Context;

import com.peldalia.datalayer.models.tests.TestValue;

public class TestValuesChooseAdapter extends BaseChooseAdapter<TestValue> {
    public TestValuesChooseAdapter(Context context) {
        super(context);
    }

    @Override
    public String getItemText(TestValue item) {
        // A missing test value name falls back to the custom name, so user-defined values still
        // get a label and can be filtered.
        if (item.getTestValueName() != null) {
            return item.getTestValueName().getName();
        } else {
            return item.getCustomName();
        }
    }
}
