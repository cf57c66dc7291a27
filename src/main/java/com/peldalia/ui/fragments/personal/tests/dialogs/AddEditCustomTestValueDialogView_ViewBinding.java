/*
 * Connects the custom dialog's name label, value and unit fields and their two error icons to the
 * layout, and clears all five on unbind before the base binding releases its fields.
 */
package com.peldalia.ui.fragments.personal.tests.dialogs;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.peldalia.R;

public class AddEditCustomTestValueDialogView_ViewBinding extends BaseAddEditTestValueDialogView_ViewBinding {
  private AddEditCustomTestValueDialogView target;

  @UiThread
  public AddEditCustomTestValueDialogView_ViewBinding(AddEditCustomTestValueDialogView target) {
    // The dialog view serves as the root for every lookup.
    this(target, target);
  }

  @UiThread
  public AddEditCustomTestValueDialogView_ViewBinding(AddEditCustomTestValueDialogView target, View source) {
    super(target, source);

    this.target = target;

    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
    target.etValue = Utils.findRequiredViewAsType(source, R.id.etValue, "field 'etValue'", EditText.class);
    // The error icons are looked up as plain View because only their visibility is ever changed.
    target.imgValueError = Utils.findRequiredView(source, R.id.imgValueError, "field 'imgValueError'");
    target.etMeasure = Utils.findRequiredViewAsType(source, R.id.etMeasure, "field 'etMeasure'", EditText.class);
    target.imgMeasureError = Utils.findRequiredView(source, R.id.imgMeasureError, "field 'imgMeasureError'");
  }

  @Override
  public void unbind() {
    AddEditCustomTestValueDialogView target = this.target;
    // Unbinding twice throws, so each binding can be released once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every bound field drops the references to the layout views once the dialog no longer
    // needs them.
    target.tvName = null;
    target.etValue = null;
    target.imgValueError = null;
    target.etMeasure = null;
    target.imgMeasureError = null;

    // Runs last so the base clears its shared fields after these.
    super.unbind();
  }
}
