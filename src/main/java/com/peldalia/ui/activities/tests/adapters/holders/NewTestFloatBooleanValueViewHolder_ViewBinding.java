/*
 * Looks up the name label, value field, unit spinner and switch of the float-and-switch holder by
 * id and assigns them to its fields. unbind clears the four fields and the stored target, so a
 * second call throws and does not touch the holder again.
 */
package com.peldalia.ui.activities.tests.adapters.holders;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.peldalia.R;

public class NewTestFloatBooleanValueViewHolder_ViewBinding implements Unbinder {
  private NewTestFloatBooleanValueViewHolder target;

  public NewTestFloatBooleanValueViewHolder_ViewBinding(NewTestFloatBooleanValueViewHolder target,
      View source) {
    // The holder's fields are package-private and this class is in the same package, which is what
    // allows the direct assignments below.
    this.target = target;

    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
    target.etValue = Utils.findRequiredViewAsType(source, R.id.etValue, "field 'etValue'", EditText.class);
    target.spMeasure = Utils.findRequiredViewAsType(source, R.id.spMeasure, "field 'spMeasure'", Spinner.class);
    target.swNotDefined = Utils.findRequiredViewAsType(source, R.id.swNotDefined, "field 'swNotDefined'", Switch.class);
  }

  @Override
  public void unbind() {
    NewTestFloatBooleanValueViewHolder target = this.target;
    // A null target means unbind has already run once, so this call is rejected.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvName = null;
    target.etValue = null;
    target.spMeasure = null;
    target.swNotDefined = null;
  }
}
