/*
 * Shows one stored single-choice test value: its formatted date and the name of the chosen variant
 * as text. The id saved on binding is what the edit and delete buttons pass to the base listener.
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

public class SingleChoiceTestValueDetailViewHolder extends BaseTestValueViewHolder {

  @BindView(R.id.tvDate)
  TextView tvDate;

  @BindView(R.id.tvValue)
  TextView tvValue;

  /**
   * Zero until setTestValueData is called.
   */
  private long mTestValueId;

  public SingleChoiceTestValueDetailViewHolder(View itemView,
                                               OnClickListener clickListener) {
    super(itemView, clickListener);
    ButterKnife.bind(this, itemView);
  }

  @Override
  public void setTestValueData(TestValueData testValueData) {
    mTestValueId = testValueData.getId();
    tvDate.setText(DateUtils.toTestItemDateString(tvDate.getContext(), testValueData.getDate()));
    // The chosen variant's name is shown as it is, with no number formatting and no unit.
    tvValue.setText(testValueData.getTestValueNameVariantName());
  }

  @OnClick(R.id.btnEdit)
  void onEditClicked() {
    if (getListener() != null && mTestValueId > 0) {
      getListener().onEditClicked(mTestValueId);
    }
  }

  @OnClick(R.id.btnDelete)
  void onDeleteClicked() {
    // Delete is reported only for a positive id.
    if (getListener() != null && mTestValueId > 0) {
      getListener().onDeleteClicked(mTestValueId);
    }
  }

}
