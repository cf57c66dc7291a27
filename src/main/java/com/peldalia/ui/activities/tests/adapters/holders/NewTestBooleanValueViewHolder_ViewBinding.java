/*
 * Looks up the name label and the switch by id in the given view and stores them in the holder's
 * fields. unbind nulls those fields and can succeed only once.
 */
package com.peldalia.ui.activities.tests.adapters.holders;

import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.peldalia.R;

public class NewTestBooleanValueViewHolder_ViewBinding implements Unbinder {
  private NewTestBooleanValueViewHolder target;

  public NewTestBooleanValueViewHolder_ViewBinding(NewTestBooleanValueViewHolder target,
      View source) {
    this.target = target;

    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
    target.swValue = Utils.findRequiredViewAsType(source, R.id.swValue, "field 'swValue'", Switch.class);
  }

  @Override
  public void unbind() {
    NewTestBooleanValueViewHolder target = this.target;
    // The first unbind sets target to null, so a second call lands here and throws instead of
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvName = null;
    target.swValue = null;
  }
}
