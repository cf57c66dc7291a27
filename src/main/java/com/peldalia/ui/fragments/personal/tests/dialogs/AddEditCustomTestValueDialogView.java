/*
 * A free-form test parameter is edited here: the user types both a number and its unit, under a
 * fixed name label. setData fills the name, value and unit from the parameter. validate first
 * copies the fields back through readData. It then rejects an empty value before an empty unit,
 * marks the failing field with its error icon and shows the matching message through the base
 * class.
 */
package com.peldalia.ui.fragments.personal.tests.dialogs;

import static com.peldalia.datalayer.models.tests.NewTestParameterData.Error.EMPTY_MEASURE;
import static com.peldalia.datalayer.models.tests.NewTestParameterData.Error.EMPTY_VALUE;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.peldalia.R;
import com.peldalia.datalayer.models.tests.NewTestData;
import com.peldalia.datalayer.models.tests.NewTestParameterData;
import com.peldalia.ui.utils.StringUtils;

public class AddEditCustomTestValueDialogView extends BaseAddEditTestValueDialogView {
  @BindView(R.id.tvName)
  TextView tvName;
  @BindView(R.id.etValue)
  EditText etValue;
  @BindView(R.id.imgValueError)
  View imgValueError;
  @BindView(R.id.etMeasure)
  EditText etMeasure;
  @BindView(R.id.imgMeasureError)
  View imgMeasureError;

  public AddEditCustomTestValueDialogView(Context context) {
    super(context);
  }

  @Override
  protected void createView() {
    LayoutInflater.from(getContext()).inflate(R.layout.dialog_fragment_add_edit_test_custom_value, this);
  }

  @Override
  protected void init() {
    super.init();
    ButterKnife.bind(this, this);
  }

  @Override
  protected void readData() {
    NewTestParameterData parameter = getParameter();

    String sValue = etValue.getText().toString().trim();
    // A blank value field leaves the stored number untouched instead of overwriting it. The unit
    // is always copied, even when empty.
    if (!sValue.isEmpty())
      parameter.setValue(getValue(sValue));

    parameter.setCustomMeasure(etMeasure.getText().toString().trim());
  }

  @Override
  public void setData(@NonNull NewTestData test) {
    super.setData(test);
    NewTestParameterData parameter = getParameter();
    String customName = parameter.getCustomName();
    tvName.setText(customName);

    float value = parameter.getValue();
    // For a new test, a stored 0 counts as unset and the field stays blank. An existing test
    // always shows its value, 0 included, formatted by unitToString with DECIMAL_PLACES.
    if (test.isNew()) {
      if (value != 0) {
        etValue.setText(StringUtils.unitToString(value, DECIMAL_PLACES));
        // Puts the cursor after the last character so typing appends.
        etValue.setSelection(etValue.getText().length());
      }
    } else {
      etValue.setText(StringUtils.unitToString(value, DECIMAL_PLACES));
      etValue.setSelection(etValue.getText().length());
    }

    String measure = parameter.getCustomMeasure();
    etMeasure.setText(measure);
  }

  @Override
  public boolean validate() {
    // Data is read before the checks, so even a rejected form has already written its unit and any
    // non-blank value into the parameter.
    readData();
    // Markers from an earlier attempt are cleared so only the current failure stays visible.
    imgValueError.setVisibility(GONE);
    imgMeasureError.setVisibility(GONE);
    hideError();

    String sValue = etValue.getText().toString().trim();
    if (sValue.isEmpty()) {
      imgValueError.setVisibility(VISIBLE);
      showError(EMPTY_VALUE.getMessageRes());
      return false;
    }
    if (etMeasure.getText().toString().trim().isEmpty()) {
      imgMeasureError.setVisibility(VISIBLE);
      showError(EMPTY_MEASURE.getMessageRes());
      return false;
    }
    // Only a form with both fields filled is marked initialized.
    getParameter().setInitialized(true);
    return true;
  }
}
