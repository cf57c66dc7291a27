/*
 * Shows a numeric test value with its unit and last date, and routes add and row taps to the
 * adapter listener. A parameter with no test value name id is treated as custom and reported by
 * its value group id and name; any other is reported by its integer group id. setTestParameterData
 * fills the fields the click handlers read, so it must run first.
 */
package com.peldalia.ui.fragments.personal.tests.adapters.holders.accordion;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.peldalia.R;
import com.peldalia.datalayer.models.tests.TestParameterData;
import com.peldalia.ui.fragments.personal.tests.adapters.TestsAdapter;
import com.peldalia.ui.fragments.personal.tests.adapters.holders.BaseSwipeTestParameterViewHolder;
import com.peldalia.ui.utils.StringUtils;
import com.peldalia.utils.DateUtils;

import org.joda.time.DateTime;

public class FloatValueViewHolder extends BaseSwipeTestParameterViewHolder {

    @BindView(R.id.tvName)
    TextView tvName;
    @BindView(R.id.tvValue)
    TextView tvValue;
    @BindView(R.id.tvDate)
    TextView tvDate;
    @BindView(R.id.tvMeasure)
    TextView tvMeasure;
    @BindView(R.id.layDivider)
    View layDivider;

    private TestsAdapter.OnItemClickListener mClickListener;
    private String mTestValueNameGroupId;
    private String mCustomName;
    /**
     * True when getTestValueNameId was null at the last bind; it picks which listener method each
     * click calls.
     */
    private boolean mIsCustom;
    private int mGroupId;

    public FloatValueViewHolder(View v, TestsAdapter.OnItemClickListener clickListener) {
        super(v);
        mClickListener = clickListener;
        ButterKnife.bind(this, v);
    }

    @Override
    public void setTestParameterData(final TestParameterData testParameterData) {
        mTestValueNameGroupId = testParameterData.getTestValueGroupId();
        mGroupId = testParameterData.getGroupId();
        tvName.setText(testParameterData.getName());

        mIsCustom = testParameterData.getTestValueNameId() == null;
        if(mIsCustom){
            // Updated only for custom items, so it may hold a name from an earlier bind, but it is
            // read only when mIsCustom is true.
            mCustomName = testParameterData.getName();
        }

        DateTime lastDate = testParameterData.getLastDate();
        tvValue.setText(StringUtils.unitToString(testParameterData.getValue(), DECIMAL_PLACES));
        tvDate.setText(DateUtils.toTestItemDateString(tvDate.getContext(), lastDate));
        tvMeasure.setText(testParameterData.getMeasure());
    }

    @OnClick(R.id.btnAdd)
    void onAddClicked(){
        closeAnimated();
        if(mClickListener != null){
            // For a custom item the listener gets the value group id string and the name;
            // otherwise it gets just the int group id.
            if(mIsCustom){
                mClickListener.onCustomItemAddClicked(mTestValueNameGroupId, mCustomName);
            }else{
                mClickListener.onItemAddClicked(mGroupId);
            }
        }
    }

    @OnClick(R.id.layItem)
    void onItemClicked(){
        // A row tap closes the swipe immediately, unlike add, which animates it.
        close();
        if(mClickListener != null){
            if(mIsCustom){
                mClickListener.onCustomItemClicked(mTestValueNameGroupId, mCustomName);
            }else{
                mClickListener.onItemClicked(mGroupId);
            }
        }
    }

    @Override
    public void setIsLast(boolean isLast) {
        layDivider.setVisibility(isLast? View.GONE:View.VISIBLE);
    }
}
