/*
 * A test parameter chosen from a list of variants is edited with one radio button per variant.
 * setData creates the buttons and checks the one whose server id equals the parameter's stored
 * string. readData maps the checked button back to its variant and stores that variant's server
 * id. validate requires some button to be checked before marking the parameter initialized.
 */
package com.peldalia.ui.fragments.personal.tests.dialogs;

import static com.peldalia.datalayer.models.tests.NewTestParameterData.Error.EMPTY_VARIANT;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;

import butterknife.BindView;

import com.peldalia.R;
import com.peldalia.datalayer.models.tests.NewTestData;
import com.peldalia.datalayer.models.tests.NewTestParameterData;
import com.peldalia.datalayer.models.tests.TestValueNameVariant;

import java.util.List;

public class AddEditSingleChoiceTestValueDialogView extends BaseAddEditTestValueDialogView {
  @BindView(R.id.rgVariants)
  RadioGroup rgVariants;
  @BindView(R.id.imgValueError)
  View imgValueError;

  public AddEditSingleChoiceTestValueDialogView(Context context) {
    super(context);
  }

  @Override
  protected void createView() {
    LayoutInflater.from(getContext()).inflate(R.layout.dialog_fragment_add_edit_test_single_choice_value, this);
  }

  @Override
  protected void readData() {
    NewTestParameterData parameter = getParameter();
    int checked = rgVariants.getCheckedRadioButtonId();
    // RadioGroup reports -1 when nothing is checked; in that case the stored string is left
    // unchanged.
    if(checked >= 0){
      List<TestValueNameVariant> variants = parameter.getVariants();
      TestValueNameVariant variant = variants.get(checked);
      parameter.setValueString(variant.getServerId());
    }
  }

  @Override
  public void setData(@NonNull NewTestData test) {
    super.setData(test);
    NewTestParameterData parameter = getParameter();

    String variantValue = parameter.getValueString();
    List<TestValueNameVariant> variants = parameter.getVariants();
    // With no variant list, no buttons are added.
    if (variants != null) {
      for (int i = 0; i < variants.size(); i++) {
        TestValueNameVariant variant = variants.get(i);

        // The button id doubles as the index into the variants list
        RadioButton button = new RadioButton(getContext());
        button.setText(variant.getValue());
        // Ids count from 0, so the third variant's button gets id 2.
        button.setId(i);
        // The comparison uses server ids, the same value readData stores, so a saved choice comes
        // back checked.
        if (variant.getServerId().equals(variantValue))
          button.setChecked(true);

        rgVariants.addView(button);
      }
    }
  }

  @Override
  public boolean validate() {
    // The selected variant is stored before the check runs.
    readData();
    imgValueError.setVisibility(GONE);
    hideError();

    // -1 means no button in the group is checked.
    if (rgVariants.getCheckedRadioButtonId() == -1) {
      imgValueError.setVisibility(VISIBLE);
      showError(EMPTY_VARIANT.getMessageRes());
      return false;
    }
    // Reached only when a variant is checked.
    getParameter().setInitialized(true);
    return true;
  }
}
