/*
 * A plain numeric test parameter is edited with a number field and a unit spinner fed from the
 * parameter's value names. setData fills the number and builds the spinner from getTestValueNames
 * at the stored position. readData writes the number, the position and that entry's server id
 * back. validate reads first and then requires a non-empty, well-formed number before marking the
 * parameter initialized.
 */
package com.peldalia.ui.fragments.personal.tests.dialogs;

import static com.peldalia.datalayer.models.tests.NewTestParameterData.Error.EMPTY_VALUE;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.peldalia.R;
import com.peldalia.datalayer.models.tests.NewTestData;
import com.peldalia.datalayer.models.tests.NewTestParameterData;
import com.peldalia.datalayer.models.tests.TestValueName;
import com.peldalia.ui.utils.StringUtils;

import java.util.List;

public class AddEditFloatTestValueViewDialogView extends BaseAddEditTestValueDialogView {
  @BindView(R.id.etValue)
  EditText etValue;
  @BindView(R.id.spMeasure)
  Spinner spMeasure;
  @BindView(R.id.imgValueError)
  View imgValueError;

  public AddEditFloatTestValueViewDialogView(Context context) {
    super(context);
  }

  @Override
  protected void createView() {
    LayoutInflater.from(getContext()).inflate(R.layout.dialog_fragment_add_edit_test_float_value, this);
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
    // Blank text leaves the stored number as it was, so readData never writes a value for an empty
    // field.
    if (!sValue.isEmpty())
      parameter.setValue(getValue(sValue));

    int pos = spMeasure.getSelectedItemPosition();
    // The spinner position is used as an index into the same list the adapter shows, keeping
    // position and server id in step.
    TestValueName testValueName = parameter.getTestValueNames().get(pos);
    parameter.setSelectedMeasurePosition(pos);
    parameter.setSelectedTestValueNameId(testValueName.getServerId());
  }

  @Override
  public void setData(@NonNull NewTestData test) {
    super.setData(test);
    NewTestParameterData parameter = getParameter();

    float value = parameter.getValue();
    // A new test with a stored 0 starts with an empty field. An existing test shows its value even
    // when it is 0.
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
    // A new adapter replaces any previous one on each setData call, then the saved position is
    // restored.
    MeasuresAdapter adapter = new MeasuresAdapter(spMeasure.getContext(),
                                                  testValueNames);
    spMeasure.setAdapter(adapter);
    spMeasure.setSelection(selected);
  }

  @Override
  public boolean validate() {
    // The parameter is updated before the checks, so a failing form still leaves its unit choice
    // and any non-blank number stored.
    readData();
    imgValueError.setVisibility(GONE);
    hideError();

    // Untrimmed here, unlike readData; both checks see the text after StringUtils.getStringValue.
    String sValue = etValue.getText().toString();
    if (StringUtils.getStringValue(sValue).isEmpty()) {
      imgValueError.setVisibility(VISIBLE);
      showError(EMPTY_VALUE.getMessageRes());
      return false;
    }

    // The format check runs only on non-empty text, so an empty field always reports EMPTY_VALUE.
    if (hasStringWrongChars(StringUtils.getStringValue(sValue))) {
      imgValueError.setVisibility(VISIBLE);
      showError(R.string.wrong_tests_data_format);
      return false;
    }

    // Only a value that passed both checks marks the parameter initialized.
    getParameter().setInitialized(true);
    return true;
  }
}
