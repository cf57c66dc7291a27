/*
 * Shows one stored boolean test value as a formatted date and a positive or negative caption, with
 * edit and delete buttons. setTestValueData stores the value's id, and the click handlers later
 * pass that id to the base class listener.
 */
package com.peldalia.ui.fragments.personal.tests.adapters.holders.details;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.peldalia.R;
import com.peldalia.datalayer.models.tests.TestValueData;
import com.peldalia.utils.DateUtils;

public class BooleanTestValueDetailViewHolder extends BaseTestValueViewHolder {

  @BindView(R.id.tvDate)
  TextView tvDate;

  @BindView(R.id.tvValue)
  TextView tvValue;

  /**
   * Id of the last bound value. It stays 0 until setTestValueData runs, and both handlers treat an
   * id of 0 or below as nothing to report.
   */
  private long mTestValueId;

  public BooleanTestValueDetailViewHolder(View itemView,
                                          OnClickListener clickListener) {
    super(itemView, clickListener);
    ButterKnife.bind(this, itemView);
  }

  @Override
  public void setTestValueData(TestValueData testValueData) {
    mTestValueId = testValueData.getId();
    tvDate.setText(DateUtils.toTestItemDateString(tvDate.getContext(), testValueData.getDate()));
    int positiveValueRes = testValueData.getValueBoolean()
          ? R.string.test_value_positive : R.string.test_value_negative;
    tvValue.setText(positiveValueRes);
  }

  @OnClick(R.id.btnEdit)
  void onEditClicked() {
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
