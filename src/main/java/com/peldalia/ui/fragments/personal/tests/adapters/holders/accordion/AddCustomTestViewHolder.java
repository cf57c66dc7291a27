/*
 * Child row that acts as an add button for a group. The whole item view is clickable, and a click
 * sends the group id taken from the bound parameter to onGroupAddClicked.
 */
package com.peldalia.ui.fragments.personal.tests.adapters.holders.accordion;

import android.view.View;

import com.peldalia.datalayer.models.tests.TestParameterData;
import com.peldalia.ui.fragments.personal.tests.adapters.TestsAdapter;
import com.peldalia.ui.fragments.personal.tests.adapters.holders.BaseTestParameterViewHolder;

public class AddCustomTestViewHolder extends BaseTestParameterViewHolder implements View.OnClickListener {

    private final TestsAdapter.OnItemClickListener mClickListener;
    private String mGroupId;

    public AddCustomTestViewHolder(View itemView, TestsAdapter.OnItemClickListener listener) {
        super(itemView);
        mClickListener = listener;
        itemView.setOnClickListener(this);
    }

    @Override
    public void setTestParameterData(TestParameterData testParameterData) {
        // Only the group id is read from the parameter; the row shows no parameter data.
        mGroupId = testParameterData.getTestValueGroupId();
    }

    /**
     * The last-row flag has no effect on this row.
     */
    @Override
    public void setIsLast(boolean isLast) {

    }

    @Override
    public void onClick(View v) {
        if (mClickListener != null){
            mClickListener.onGroupAddClicked(mGroupId);
        }
    }
}
