/*
 * Abstract child row holder: a row receives its parameter through setTestParameterData and is told
 * through setIsLast whether it ends its group, which subclasses use to show or hide dividers.
 */
package com.peldalia.ui.fragments.personal.tests.adapters.holders;

import android.view.View;

import com.bignerdranch.expandablerecyclerview.ChildViewHolder;
import com.peldalia.datalayer.models.tests.TestParameterData;

public abstract class BaseTestParameterViewHolder extends ChildViewHolder{

    public BaseTestParameterViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void setTestParameterData(TestParameterData testParameterData);
    public abstract void setIsLast(boolean isLast);
}
