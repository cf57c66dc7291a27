/*
 * Parent row holder for the expandable list, typed to TestGroupData parents with TestParameterData
 * children; setGroupData does nothing here, so subclasses override it to bind a group.
 */
package com.peldalia.ui.fragments.personal.tests.adapters.holders;

import android.view.View;

import com.bignerdranch.expandablerecyclerview.ParentViewHolder;
import com.peldalia.datalayer.models.tests.TestGroupData;
import com.peldalia.datalayer.models.tests.TestParameterData;

public class BaseTestGroupViewHolder extends ParentViewHolder<TestGroupData,TestParameterData> {

    public BaseTestGroupViewHolder(View itemView) {
        super(itemView);
    }

    public void setGroupData(TestGroupData groupData){

    }
}
