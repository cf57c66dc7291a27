/*
 * Connects the single-choice dialog's radio group and error icon to the layout, and clears both on
 * unbind before the base binding releases its fields.
 */
package com.peldalia.ui.fragments.personal.tests.dialogs;

import android.view.View;
import android.widget.RadioGroup;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.peldalia.R;

public class AddEditSingleChoiceTestValueDialogView_ViewBinding extends BaseAddEditTestValueDialogView_ViewBinding {
  private AddEditSingleChoiceTestValueDialogView target;

  @UiThread
  public AddEditSingleChoiceTestValueDialogView_ViewBinding(AddEditSingleChoiceTestValueDialogView target) {
    // The dialog view is the root for both lookups.
    this(target, target);
  }

  @UiThread
  public AddEditSingleChoiceTestValueDialogView_ViewBinding(AddEditSingleChoiceTestValueDialogView target, View source) {
    super(target, source);

    this.target = target;

    // The radio group must exist with this id and type, or construction throws.
    target.rgVariants = Utils.findRequiredViewAsType(source, R.id.rgVariants, "field 'rgVariants'", RadioGroup.class);
    target.imgValueError = Utils.findRequiredView(source, R.id.imgValueError, "field 'imgValueError'");
  }

  @Override
  public void unbind() {
    AddEditSingleChoiceTestValueDialogView target = this.target;
    // Unbinding twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rgVariants = null;
    target.imgValueError = null;

    // The base binding clears its fields last.
    super.unbind();
  }
}
