/*
 * Shows one accordion row for a tropism test parameter: its name, the caption of the user's
 * selected tropism test, and an edit button. The adapter fills the row through
 * setTestParameterData, which also stores the parameter type, and calls setIsLast to hide the
 * divider under the final row. Pressing edit first closes the row's swipe state, then reports the
 * stored type to the adapter's click listener.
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

public class TestForTropismValueViewHolder extends BaseSwipeTestParameterViewHolder {

  @BindView(R.id.tvName)
  TextView tvName;

  @BindView(R.id.tvValue)
  TextView tvValue;

  @BindView(R.id.layDivider)
  View layDivider;

  private final TestsAdapter.OnItemClickListener mClickListener;
  /**
   * Type of the last bound parameter, read by onEditClicked when the edit button is pressed.
   */
  private TestValueName.Type mType;

  public TestForTropismValueViewHolder(View itemView, TestsAdapter.OnItemClickListener
        clickListener) {
    super(itemView);
    mClickListener = clickListener;
    ButterKnife.bind(this, itemView);
  }

  @Override
  public void setTestParameterData(TestParameterData testParameterData) {
    mType = testParameterData.getType();
    tvName.setText(testParameterData.getName());
    // Cleared before the checks below so that a caption set by an earlier call on this holder does
    // not stay when the new data is not a UserParameterData.
    tvValue.setText(null);
    if (testParameterData instanceof UserParameterData) {
      UserParameterData userParameterData = (UserParameterData) testParameterData;
      LocalUser.TropismTest tropismTest = userParameterData.getSelectedTropismTest();
      // Without a selected tropism test, tvValue stays empty.
      if (tropismTest != null) {
        tvValue.setText(tropismTest.getCaptionRes());
      }
    }
  }

  @Override
  public void setIsLast(boolean isLast) {
    layDivider.setVisibility(isLast ? View.GONE : View.VISIBLE);
  }

  @SuppressWarnings("unused")
  @OnClick(R.id.btnEdit)
  void onEditClicked() {
    closeAnimated();
    // mType is null until setTestParameterData has run, or when the data carried no type, so such
    // a click only closes the row and reports nothing.
    if (mClickListener != null && mType != null) {
      mClickListener.onEditClicked(mType);
    }
  }
}
