/*
 * Shows one stored numeric test value: the formatted date, then the value formatted to
 * DECIMAL_PLACES places followed by a space and its measure. The edit and delete buttons report
 * the id kept from the last setTestValueData call.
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

public class FloatTestValueDetailViewHolder extends BaseTestValueViewHolder {

  @BindView(R.id.tvDate)
  TextView tvDate;

  @BindView(R.id.tvValue)
  TextView tvValue;

  private long mTestValueId;

  private static final String VALUE_PATTERN = "%s %s";

  public FloatTestValueDetailViewHolder(View itemView,
                                        OnClickListener clickListener) {
    super(itemView, clickListener);
    ButterKnife.bind(this, itemView);

  }

  @Override
  public void setTestValueData(TestValueData testValueData) {
    mTestValueId = testValueData.getId();
    tvDate.setText(DateUtils.toTestItemDateString(tvDate.getContext(), testValueData.getDate()));
    // Uses the same "%s %s" layout as the custom holder, but the unit comes from getMeasure rather
    // than getCustomMeasure.
    String valueText = String.format(VALUE_PATTERN,
          StringUtils.unitToString(testValueData.getValue(), DECIMAL_PLACES), testValueData.getMeasure());
    tvValue.setText(valueText);
  }

  @OnClick(R.id.btnEdit)
  void onEditClicked() {
    // Both checks must pass: if the listener is missing, or the id is zero or below, nothing is
    // reported.
    if (getListener() != null && mTestValueId > 0) {
      getListener().onEditClicked(mTestValueId);
    }
  }

  @OnClick(R.id.btnDelete)
  void onDeleteClicked() {
    if (getListener() != null && mTestValueId > 0) {
      getListener().onDeleteClicked(mTestValueId);
    }
  }
}
