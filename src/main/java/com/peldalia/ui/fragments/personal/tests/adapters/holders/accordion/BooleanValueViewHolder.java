/*
 * Swipeable child row for a yes/no test. It shows the name and, once a last date exists, a
 * positive or negative result with a short date. The group id cached on bind goes to the listener
 * on an add click and on an item click, and each click closes the swipe panel first.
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

public class BooleanValueViewHolder extends BaseSwipeTestParameterViewHolder {

    @BindView(R.id.tvName)
    TextView tvName;
    @BindView(R.id.tvValue)
    TextView tvValue;
    @BindView(R.id.tvDate)
    TextView tvDate;
    @BindView(R.id.layDivider)
    View layDivider;

    private final TestsAdapter.OnItemClickListener mClickListener;

    /**
     * Group id from the last bind; it stays 0 until a parameter has been bound.
     */
    private int mGroupId;

    public BooleanValueViewHolder(View itemView, TestsAdapter.OnItemClickListener listener) {
        super(itemView);
        mClickListener = listener;
        ButterKnife.bind(this, itemView);
    }

    @Override
    public void setTestParameterData(TestParameterData testParameterData) {
        mGroupId = testParameterData.getGroupId();
        tvName.setText(testParameterData.getName());
        DateTime date = testParameterData.getLastDate();
        // The value text is set only when a last date exists. Without a date, tvDate is hidden and
        // tvValue is cleared.
        if (date != null) {
            // A true value maps to the positive caption and false to the negative one.
            int value = testParameterData.getValueBoolean() ? R.string.test_value_positive : R.string.test_value_negative;
            tvValue.setText(value);
            tvDate.setText(DateUtils.toTestShortItemDateString(tvDate.getContext(), date));
            tvDate.setVisibility(View.VISIBLE);
        } else {
            tvValue.setText(null);
            tvDate.setVisibility(View.GONE);
        }
    }

    @Override
    public void setIsLast(boolean isLast) {
        layDivider.setVisibility(isLast ? View.GONE : View.VISIBLE);
    }

    /**
     * Add action: the panel closes with animation before the group id is sent.
     */
    @OnClick(2131296387)
    void onAddClicked(){
        closeAnimated();
        if (mClickListener != null){
            mClickListener.onItemAddClicked(mGroupId);
        }
    }

    @OnClick(R.id.layItem)
    void onItemClicked(){
        // An item click closes the panel without animation, then reports the same group id.
        close();
        if (mClickListener != null){
            mClickListener.onItemClicked(mGroupId);
        }
    }

}
