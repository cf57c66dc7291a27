/*
 * A numeric test parameter is edited here, and it may instead be marked as not defined. The dialog
 * has a number field, a unit spinner fed from the parameter's value names, and a switch that
 * disables the number field while it is on. The switch state is kept in the parameter's boolean
 * value, and validate checks the number only when that flag is off. setData, readData and the
 * spinner share one position into getTestValueNames, so that list must be the one the adapter was
 * built from.
 */
package com.peldalia.ui.fragments.personal.tests.dialogs;

import static com.peldalia.datalayer.models.tests.NewTestParameterData.Error.EMPTY_VALUE;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.peldalia.R;
import com.peldalia.datalayer.models.tests.NewTestData;
import com.peldalia.datalayer.models.tests.NewTestParameterData;
import com.peldalia.datalayer.models.tests.TestValueName;
import com.peldalia.ui.utils.StringUtils;

import java.util.List;

public class AddEditFloatBooleanTestValueViewDialogView extends BaseAddEditTestValueDialogView implements CompoundButton.OnCheckedChangeListener {
  @BindView(R.id.etValue)
  EditText etValue;
  @BindView(R.id.spMeasure)
  Spinner spMeasure;
  @BindView(R.id.imgValueError)
  View imgValueError;
  @BindView(R.id.swIsNotDefined)
  Switch swIsNotDefined;

  public AddEditFloatBooleanTestValueViewDialogView(Context context) {
    super(context);
  }

  @Override
  protected void createView() {
    LayoutInflater.from(getContext()).inflate(R.layout.dialog_fragment_add_edit_test_float_boolean_value, this);
  }

  @Override
  protected void init() {
    super.init();
    ButterKnife.bind(this, this);
  }

  @Override
  protected void readData() {
    NewTestParameterData parameter = getParameter();
    // The not-defined flag lives in the parameter's boolean value slot.
    parameter.setValueBoolean(swIsNotDefined.isChecked());

    String sValue = etValue.getText().toString().trim();
    // A blank field keeps the previously stored number.
    if (!sValue.isEmpty())
      parameter.setValue(getValue(sValue));

    int pos = spMeasure.getSelectedItemPosition();
    // The spinner position indexes the value-name list directly. Both the position and that
    // entry's server id are stored, so both reflect the same choice.
    TestValueName testValueName = parameter.getTestValueNames().get(pos);
    parameter.setSelectedMeasurePosition(pos);
    parameter.setSelectedTestValueNameId(testValueName.getServerId());
  }

  @Override
  public void setData(@NonNull NewTestData test) {
    super.setData(test);
    NewTestParameterData parameter = getParameter();

    boolean isNotDefined = parameter.getValueBoolean();
    // The listener is attached before setChecked, so restoring a stored true flips the switch and
    // immediately disables the number field.
    swIsNotDefined.setOnCheckedChangeListener(this);
    swIsNotDefined.setChecked(isNotDefined);

    float value = parameter.getValue();
    // A new test with a stored 0 keeps the field blank. An existing test always shows its value.
    if (test.isNew()) {
      if (value != 0) {
        etValue.setText(StringUtils.unitToString(value, DECIMAL_PLACES));
        etValue.setSelection(etValue.getText().length());
      }
    } else {
      etValue.setText(StringUtils.unitToString(value, DECIMAL_PLACES));
      etValue.setSelection(etValue.getText().length());
    }

    int selected = parameter.getSelectedMeasurePosition();
    List<TestValueName> testValueNames = parameter.getTestValueNames();
    // A fresh adapter is built on each setData call and the stored position is reselected; for
    // example, position 2 selects the third value name.
    MeasuresAdapter adapter = new MeasuresAdapter(spMeasure.getContext(),
                                                  testValueNames);
    spMeasure.setAdapter(adapter);
    spMeasure.setSelection(selected);
  }

  @Override
  public boolean validate() {
    // The switch, number and unit are written into the parameter before any check, even when
    // validation then fails.
    readData();
    NewTestParameterData parameter = getParameter();
    imgValueError.setVisibility(GONE);
    hideError();

    String sValue = etValue.getText().toString().trim();
    // With the flag on, an empty or malformed number is accepted. With it off, emptiness is tested
    // before format, so an empty field reports EMPTY_VALUE rather than the format error.
    if (!parameter.getValueBoolean() && StringUtils.getStringValue(sValue).isEmpty()) {
      imgValueError.setVisibility(VISIBLE);
      showError(EMPTY_VALUE.getMessageRes());
      return false;
    }

    if (!parameter.getValueBoolean() &&
        hasStringWrongChars(StringUtils.getStringValue(sValue))) {
      imgValueError.setVisibility(VISIBLE);
      showError(R.string.wrong_tests_data_format);
      return false;
    }

    // Reached when the flag is on, or when the number passed both checks.
    getParameter().setInitialized(true);
    return true;
  }

  @Override
  public void onCheckedChanged(CompoundButton compoundButton, boolean bChecked) {
    // Turning the switch on disables the field but keeps its text, and readData still stores that
    // text when it is non-blank.
    etValue.setEnabled(!bChecked);
  }
}
