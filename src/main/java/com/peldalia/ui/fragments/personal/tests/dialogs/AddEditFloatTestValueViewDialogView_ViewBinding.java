/*
 * Connects the float dialog's number field, unit spinner and error icon to the layout, and clears
 * them on unbind before the base binding releases its fields.
 */
package com.peldalia.ui.fragments.personal.tests.dialogs;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.peldalia.R;

public class AddEditFloatTestValueViewDialogView_ViewBinding extends BaseAddEditTestValueDialogView_ViewBinding {
  private AddEditFloatTestValueViewDialogView target;

  @UiThread
  public AddEditFloatTestValueViewDialogView_ViewBinding(AddEditFloatTestValueViewDialogView target) {
    // Uses the dialog view itself as the search root.
    this(target, target);
  }

  @UiThread
  public AddEditFloatTestValueViewDialogView_ViewBinding(AddEditFloatTestValueViewDialogView target, View source) {
    super(target, source);

    this.target = target;

    // Each lookup throws if the layout lacks the id or holds a view of another type.
    target.etValue = Utils.findRequiredViewAsType(source, R.id.etValue, "field 'etValue'", EditText.class);
    target.spMeasure = Utils.findRequiredViewAsType(source, R.id.spMeasure, "field 'spMeasure'", Spinner.class);
    target.imgValueError = Utils.findRequiredView(source, R.id.imgValueError, "field 'imgValueError'");
  }

  @Override
  public void unbind() {
    AddEditFloatTestValueViewDialogView target = this.target;
    // Rejects a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etValue = null;
    target.spMeasure = null;
    target.imgValueError = null;

    // Shared base fields are released after these three.
    super.unbind();
  }
}
