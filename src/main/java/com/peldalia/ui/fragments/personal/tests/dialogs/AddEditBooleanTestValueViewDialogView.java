/*
 * A yes/no test parameter is edited with a switch, and a label beside it shows a coloured verdict.
 * setData copies the parameter's stored boolean onto the switch and paints the label. After that,
 * each toggle repaints the label through onCheckedChanged. validate writes the switch state back
 * into the parameter. init attaches the listener only after the views have been bound.
 */
package com.peldalia.ui.fragments.personal.tests.dialogs;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.peldalia.R;
import com.peldalia.datalayer.models.tests.NewTestData;

public class AddEditBooleanTestValueViewDialogView extends BaseAddEditTestValueDialogView implements CompoundButton.OnCheckedChangeListener {
  @BindView(R.id.swValue)
  SwitchCompat swValue;
  @BindView(R.id.tvResultStatus)
  TextView tvResultStatus;

  public AddEditBooleanTestValueViewDialogView(Context context) {
    super(context);
  }

  @Override
  protected void createView() {
    LayoutInflater.from(getContext()).inflate(R.layout.dialog_fragment_add_edit_test_boolean_value, this);
  }

  @Override
  protected void readData() {
    getParameter().setValueBoolean(swValue.isChecked());
  }

  @Override
  public boolean validate() {
    // This always succeeds: a switch has no empty state, so the value is read and the parameter is
    // marked initialized without conditions.
    readData();
    getParameter().setInitialized(true);
    return true;
  }

  @Override
  protected void init() {
    super.init();
    ButterKnife.bind(this, this);
    swValue.setOnCheckedChangeListener(this);
  }

  @Override
  public void setData(@NonNull NewTestData test) {
    super.setData(test);
    boolean valueBoolean = getParameter().getValueBoolean();
    swValue.setChecked(valueBoolean);
    // This is called directly because setChecked notifies listeners only when the state changes.
    // Restoring false onto an unchecked switch would otherwise leave the label unpainted.
    changeStatus(valueBoolean);
  }

  @Override
  public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
    changeStatus(checked);
  }

  private void changeStatus(boolean bCheck) {
    // Checked maps to red with the positive text, and unchecked maps to green with the negative
    // text.
    @ColorInt int colorRes = getResources().getColor(bCheck ? R.color.red_1 : R.color.green_1);
    int strRes = bCheck ? R.string.test_value_positive :
                          R.string.test_value_negative;
    tvResultStatus.setTextColor(colorRes);
    tvResultStatus.setText(strRes);
  }
}
