/*
 * Swipeable child row for the abacavir hypersensitivity parameter. It shows the parameter name
 * and, for user data, the caption of the selected test result. Its edit button closes the swipe
 * panel with animation and sends the parameter type to the listener.
 */
package com.peldalia.ui.fragments.personal.tests.adapters.holders.accordion;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.peldalia.R;
import com.peldalia.datalayer.models.roles.LocalUser;
import com.peldalia.datalayer.models.tests.TestParameterData;
import com.peldalia.datalayer.models.tests.TestValueName;
import com.peldalia.datalayer.models.tests.UserParameterData;
import com.peldalia.ui.fragments.personal.tests.adapters.TestsAdapter;
import com.peldalia.ui.fragments.personal.tests.adapters.holders.BaseSwipeTestParameterViewHolder;

public class AbakavirHypersensitivityTestValueViewHolder extends BaseSwipeTestParameterViewHolder {

    @BindView(R.id.tvName)
    TextView tvName;
    @BindView(R.id.tvValue)
    TextView tvValue;
    @BindView(R.id.layDivider)
    View layDivider;

    private final TestsAdapter.OnItemClickListener mClickListener;
    /**
     * Type of the last bound parameter; edit clicks are dropped while it is null.
     */
    private TestValueName.Type mType;

    public AbakavirHypersensitivityTestValueViewHolder(View itemView, TestsAdapter.OnItemClickListener listener) {
        super(itemView);
        mClickListener = listener;
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void setTestParameterData(TestParameterData testParameterData) {

        mType = testParameterData.getType();
        tvName.setText(testParameterData.getName());
        // Only UserParameterData carries a selected test; for other data, or when no test is
        // selected, tvValue keeps whatever text it already had.
        if (testParameterData instanceof UserParameterData) {
            UserParameterData userParameterData = (UserParameterData)testParameterData;
            LocalUser.AbacavirTest abacavirTest = userParameterData.getSelectedAbacavirTest();
            if(abacavirTest != null){
                tvValue.setText(abacavirTest.getCaptionRes());
            }
        }
    }

    @Override
    public void setIsLast(boolean isLast) {
        // Hides the divider under the last row of a group.
        layDivider.setVisibility(isLast ? View.GONE : View.VISIBLE);
    }

    @OnClick(R.id.btnEdit)
    void onEditClicked(){
        // The panel is closed with animation before the listener runs.
        closeAnimated();
        if (mClickListener != null && mType != null){
            mClickListener.onEditClicked(mType);
        }
    }
}
