/*
 * Shows one stored test value measured in a user-defined unit: the formatted date, then the number
 * followed by the custom measure text. The edit and delete buttons pass the bound value's id to
 * the base listener.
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

public class CustomTestValueDetailViewHolder extends BaseTestValueViewHolder {

  @BindView(R.id.tvDate)
  TextView tvDate;

  @BindView(R.id.tvValue)
  TextView tvValue;

  private static final String VALUE_PATTERN = "%s %s";
  private long mTestValueId;

  public CustomTestValueDetailViewHolder(View itemView,
                                         OnClickListener clickListener) {
    super(itemView, clickListener);
    ButterKnife.bind(this, itemView);
  }

  @Override
  public void setTestValueData(TestValueData testValueData) {
    mTestValueId = testValueData.getId();
    tvDate.setText(DateUtils.toTestItemDateString(tvDate.getContext(), testValueData.getDate()));
    // The number is formatted to DECIMAL_PLACES places and joined to the custom measure by one
    // space; for a measure of "mg" the text is the formatted number, a space, then "mg".
    String customDetailValue = String.format(VALUE_PATTERN,
          StringUtils.unitToString(testValueData.getValue(), DECIMAL_PLACES),
          testValueData.getCustomMeasure());
    tvValue.setText(customDetailValue);
  }

  @OnClick(R.id.btnEdit)
  void onEditClicked() {
    // Clicks are ignored while no positive id has been bound.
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
