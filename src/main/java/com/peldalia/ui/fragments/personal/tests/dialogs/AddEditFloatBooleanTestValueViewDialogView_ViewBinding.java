/*
 * Connects the float-or-undefined dialog's number field, unit spinner, error icon and not-defined
 * switch to the layout, and clears them on unbind before the base binding releases its fields.
 */
package com.peldalia.ui.fragments.personal.tests.dialogs;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.peldalia.R;

public class AddEditFloatBooleanTestValueViewDialogView_ViewBinding extends BaseAddEditTestValueDialogView_ViewBinding {
  private AddEditFloatBooleanTestValueViewDialogView target;

  @UiThread
  public AddEditFloatBooleanTestValueViewDialogView_ViewBinding(AddEditFloatBooleanTestValueViewDialogView target) {
    // The dialog view is its own lookup root.
    this(target, target);
  }

  @UiThread
  public AddEditFloatBooleanTestValueViewDialogView_ViewBinding(AddEditFloatBooleanTestValueViewDialogView target, View source) {
    super(target, source);

    this.target = target;

    target.etValue = Utils.findRequiredViewAsType(source, R.id.etValue, "field 'etValue'", EditText.class);
    target.spMeasure = Utils.findRequiredViewAsType(source, R.id.spMeasure, "field 'spMeasure'", Spinner.class);
    target.imgValueError = Utils.findRequiredView(source, R.id.imgValueError, "field 'imgValueError'");
    // The field is the platform Switch, so the lookup throws if the layout declares an unrelated
    // class at this id.
    target.swIsNotDefined = Utils.findRequiredViewAsType(source, R.id.swIsNotDefined, "field 'swIsNotDefined'", Switch.class);
  }

  @Override
  public void unbind() {
    AddEditFloatBooleanTestValueViewDialogView target = this.target;
    // The guard makes a repeated unbind fail loudly.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // All four view references are dropped here.
    target.etValue = null;
    target.spMeasure = null;
    target.imgValueError = null;
    target.swIsNotDefined = null;

    // The base clears its fields only after these are gone.
    super.unbind();
  }
}
