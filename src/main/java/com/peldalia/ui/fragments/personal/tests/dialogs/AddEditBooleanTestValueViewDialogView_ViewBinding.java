/*
 * Connects the boolean dialog's switch and status label to their layout views and releases them
 * again, on top of the base binding for the shared fields.
 */
package com.peldalia.ui.fragments.personal.tests.dialogs;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.internal.Utils;

import com.peldalia.R;

public class AddEditBooleanTestValueViewDialogView_ViewBinding extends BaseAddEditTestValueDialogView_ViewBinding {
  private AddEditBooleanTestValueViewDialogView target;

  @UiThread
  public AddEditBooleanTestValueViewDialogView_ViewBinding(AddEditBooleanTestValueViewDialogView target) {
    // The view itself is the root searched for its child views.
    this(target, target);
  }

  @UiThread
  public AddEditBooleanTestValueViewDialogView_ViewBinding(AddEditBooleanTestValueViewDialogView target, View source) {
    super(target, source);

    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has another type, so the
    // layout must contain both views.
    target.swValue = Utils.findRequiredViewAsType(source, R.id.swValue, "field 'swValue'", SwitchCompat.class);
    target.tvResultStatus = Utils.findRequiredViewAsType(source, R.id.tvResultStatus, "field 'tvResultStatus'", TextView.class);
  }

  @Override
  public void unbind() {
    AddEditBooleanTestValueViewDialogView target = this.target;
    // A second unbind is rejected instead of being silently ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swValue = null;
    target.tvResultStatus = null;

    // Subclass fields are cleared first, then the base releases its own.
    super.unbind();
  }
}
