/*
 * Shows a single-choice test parameter as its name, its selected variant text and its last date.
 * Add and row taps go to the adapter listener with the group id saved at bind time.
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
import com.peldalia.utils.DateUtils;

import org.joda.time.DateTime;

public class SingleChoiceValueViewHolder extends BaseSwipeTestParameterViewHolder {

    @BindView(R.id.tvName)
    TextView tvName;
    @BindView(R.id.tvValue)
    TextView tvValue;
    @BindView(R.id.tvDate)
    TextView tvDate;
    @BindView(R.id.layDivider)
    View layDivider;

    private TestsAdapter.OnItemClickListener mClickListener;
    /**
     * Set by setTestParameterData; stays 0 if a click comes before the first bind.
     */
    private int mGroupId;

    public SingleChoiceValueViewHolder(View v, TestsAdapter.OnItemClickListener clickListener) {
        super(v);
        mClickListener = clickListener;
        ButterKnife.bind(this, v);
    }

    @Override
    public void setTestParameterData(final TestParameterData testParameterData) {
        mGroupId = testParameterData.getGroupId();
        tvName.setText(testParameterData.getName());
        // The value is the selected variant's text, not a number, so no unit or decimal formatting
        // applies.
        tvValue.setText(testParameterData.getSelectedVariantValue());
        DateTime lastDate = testParameterData.getLastDate();

        tvDate.setText(DateUtils.toTestItemDateString(tvDate.getContext(), lastDate));
    }

    @OnClick(R.id.btnAdd)
    void onAddClicked(){
        // Add closes the swipe with animation, while a row tap closes it at once; both skip the
        // call when no listener was given.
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
        // The last row hides its divider with GONE, which also removes the space it took.
        layDivider.setVisibility(isLast? View.GONE:View.VISIBLE);
    }
}
