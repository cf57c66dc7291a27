/*
 * ButterKnife binding for ReminderTypeViewHolder. It assigns the type and time TextViews from the
 * row view on construction and clears them on unbind.
 */
package com.peldalia.ui.activities.reminders.adapters.holders;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.peldalia.R;

public class ReminderTypeViewHolder_ViewBinding implements Unbinder {
  private ReminderTypeViewHolder target;

  public ReminderTypeViewHolder_ViewBinding(ReminderTypeViewHolder target, View source) {
    this.target = target;

    target.tvType = Utils.findRequiredViewAsType(source, R.id.tvType, "field 'tvType'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tvTime, "field 'tvTime'", TextView.class);
  }

  @Override
  public void unbind() {
    ReminderTypeViewHolder target = this.target;
    // Clearing target before the fields makes a repeated unbind throw IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvType = null;
    target.tvTime = null;
  }
}
