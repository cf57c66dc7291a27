/*
 * Holder for this row type that binds no views and keeps no state. Both setTestParameterData and
 * setIsLast leave the view as it was, and no click listener is set.
 */
package com.peldalia.ui.fragments.personal.tests.adapters.holders.accordion;

import android.view.View;

import com.peldalia.datalayer.models.tests.TestParameterData;
import com.peldalia.ui.fragments.personal.tests.adapters.holders.BaseSwipeTestParameterViewHolder;

public class MultipleChoiceValueViewHolder extends BaseSwipeTestParameterViewHolder {


    public MultipleChoiceValueViewHolder(View v) {
        super(v);
    }

    @Override
    public void setTestParameterData(final TestParameterData testParameterData) {
    }

    @Override
    public void setIsLast(boolean isLast) {
    }
}
