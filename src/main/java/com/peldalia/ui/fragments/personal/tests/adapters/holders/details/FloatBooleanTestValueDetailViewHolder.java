/*
 * Shows one stored test value that is either a number with a unit or marked as not defined, under
 * its formatted date. The boolean flag decides which: true shows the not-defined caption, false
 * shows the number and its measure. The edit and delete buttons send the bound id to the base
 * listener.
 */
package com.peldalia.ui.fragments.personal.tests.adapters.holders.details;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.peldalia.R;
import com.peldalia.datalayer.models.tests.TestValueData;
import com.peldalia.ui.utils.StringUtils;
import com.peldalia.utils.DateUtils;

public class FloatBooleanTestValueDetailViewHolder extends BaseTestValueViewHolder {

  @BindView(R.id.tvDate)
  TextView tvDate;

  @BindView(R.id.tvValue)
  TextView tvValue;

  private long mTestValueId;

  private static final String VALUE_PATTERN = "%s %s";

  public FloatBooleanTestValueDetailViewHolder(View itemView,
                                               OnClickListener clickListener) {
    super(itemView, clickListener);
    ButterKnife.bind(this, itemView);
  }

  @Override
  public void setTestValueData(TestValueData testValueData) {
    mTestValueId = testValueData.getId();
    tvDate.setText(DateUtils.toTestItemDateString(tvDate.getContext(), testValueData.getDate()));
    boolean booleanValue = testValueData.getValueBoolean();
    // When the flag is true the numeric value is not shown at all, whatever it holds.
    if (booleanValue) {
      tvValue.setText(R.string.not_defined_caption);
    } else {
      String valueText = String.format(VALUE_PATTERN,
            StringUtils.unitToString(testValueData.getValue(), DECIMAL_PLACES), testValueData.getMeasure());
      tvValue.setText(valueText);
    }
  }

  @OnClick(R.id.btnEdit)
  void onEditClicked() {
    if (getListener() != null && mTestValueId > 0) {
      getListener().onEditClicked(mTestValueId);
    }
  }

  @OnClick(R.id.btnDelete)
  void onDeleteClicked() {
    // A holder that has not been bound has mTestValueId 0, so it sends nothing.
    if (getListener() != null && mTestValueId > 0) {
      getListener().onDeleteClicked(mTestValueId);
    }
  }
}
