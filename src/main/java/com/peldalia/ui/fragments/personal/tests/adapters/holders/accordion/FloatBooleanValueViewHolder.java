/*
 * Shows a numeric test parameter that may be flagged as undefined, along with its unit and last
 * date. Add and row taps go to the adapter listener, keyed by group id. setTestParameterData
 * records the group id that both click handlers later pass on.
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

public class FloatBooleanValueViewHolder extends BaseSwipeTestParameterViewHolder {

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
    /**
     * Stays 0 until setTestParameterData runs, so a click before that reports group 0.
     */
    private int mGroupId;

    public FloatBooleanValueViewHolder(View v, TestsAdapter.OnItemClickListener clickListener) {
        super(v);
        mClickListener = clickListener;
        ButterKnife.bind(this, v);
    }

    @Override
    public void setTestParameterData(final TestParameterData testParameterData) {
        mGroupId = testParameterData.getGroupId();
        tvName.setText(testParameterData.getName());

        // A true boolean means the value is undefined. The caption replaces the number, and the
        // unit is hidden with INVISIBLE, which keeps its space so the row does not shift.
        if(testParameterData.getValueBoolean()){
            tvValue.setText(R.string.not_defined_caption);
            tvMeasure.setVisibility(View.INVISIBLE);
        }else{
            // Otherwise the number is formatted to DECIMAL_PLACES places and the unit is made
            // visible again, undoing any hidden state from an earlier bind of the same holder.
            tvValue.setText(StringUtils.unitToString(testParameterData.getValue(), DECIMAL_PLACES));
            tvMeasure.setText(testParameterData.getMeasure());
            tvMeasure.setVisibility(View.VISIBLE);
        }

        DateTime lastDate = testParameterData.getLastDate();
        tvDate.setText(DateUtils.toTestItemDateString(tvDate.getContext(), lastDate));
    }

    @OnClick(R.id.btnAdd)
    void onAddClicked(){
        // Add closes the swipe with animation, while a row tap closes it at once.
        closeAnimated();
        if(mClickListener != null){
            mClickListener.onItemAddClicked(mGroupId);
        }
    }

    @OnClick(R.id.layItem)
    void onItemClicked(){
        close();
        if(mClickListener != null){
            mClickListener.onItemClicked(mGroupId);
        }
    }

    @Override
    public void setIsLast(boolean isLast) {
        layDivider.setVisibility(isLast? View.GONE:View.VISIBLE);
    }
}
