/*
 * Binds tvName, tvValue and tvMeasure of a TestNotificationParamItemViewHolder by resource id.
 * unbind sets them to null and drops the holder reference, so a second unbind throws
 * IllegalStateException.
 */
package com.peldalia.ui.activities.tests.adapters.holders;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.peldalia.R;

public class TestNotificationParamItemViewHolder_ViewBinding implements Unbinder {
  private TestNotificationParamItemViewHolder target;

  public TestNotificationParamItemViewHolder_ViewBinding(TestNotificationParamItemViewHolder target,
      View source) {
    this.target = target;

    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
    target.tvValue = Utils.findRequiredViewAsType(source, R.id.tvValue, "field 'tvValue'", TextView.class);
    target.tvMeasure = Utils.findRequiredViewAsType(source, R.id.tvMeasure, "field 'tvMeasure'", TextView.class);
  }

  @Override
  public void unbind() {
    TestNotificationParamItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the check above stops any later call.
    this.target = null;

    target.tvName = null;
    target.tvValue = null;
    target.tvMeasure = null;
  }
}
