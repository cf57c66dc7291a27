/*
 * ButterKnife binding for ReminderDrugViewHolder. The constructor finds the three TextViews in the
 * row view and assigns them to the holder's package-visible fields. unbind nulls those fields so
 * the holder drops its view references.
 */
package com.peldalia.ui.activities.reminders.adapters.holders;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.peldalia.R;

public class ReminderDrugViewHolder_ViewBinding implements Unbinder {
  private ReminderDrugViewHolder target;

  public ReminderDrugViewHolder_ViewBinding(ReminderDrugViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an exception naming the field if the id is missing from the
    // layout or the view is not a TextView.
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
    target.tvDosage = Utils.findRequiredViewAsType(source, R.id.tvDosage, "field 'tvDosage'", TextView.class);
    target.tvIntakeFeature = Utils.findRequiredViewAsType(source, R.id.tvIntakeFeature, "field 'tvIntakeFeature'", TextView.class);
  }

  @Override
  public void unbind() {
    ReminderDrugViewHolder target = this.target;
    // unbind works once. Because target is cleared first, a second call throws instead of doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvName = null;
    target.tvDosage = null;
    target.tvIntakeFeature = null;
  }
}
