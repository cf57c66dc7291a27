/*
 * Looks up the name label, value field and unit spinner by id and assigns them to the float
 * holder's fields. unbind nulls all three and the target reference, and throws if the bindings
 * were already cleared.
 */
package com.peldalia.ui.activities.tests.adapters.holders;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.peldalia.R;

public class NewTestFloatValueViewHolder_ViewBinding implements Unbinder {
  private NewTestFloatValueViewHolder target;

  public NewTestFloatValueViewHolder_ViewBinding(NewTestFloatValueViewHolder target, View source) {
    this.target = target;

    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
    target.etValue = Utils.findRequiredViewAsType(source, R.id.etValue, "field 'etValue'", EditText.class);
    target.spMeasure = Utils.findRequiredViewAsType(source, R.id.spMeasure, "field 'spMeasure'", Spinner.class);
  }

  @Override
  public void unbind() {
    NewTestFloatValueViewHolder target = this.target;
    // A null target marks an unbind that has already run, which limits unbind to a single
    // successful call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvName = null;
    target.etValue = null;
    target.spMeasure = null;
  }
}
