/*
 * Wires the log row holder's five view fields to views found by id in the row. It fails with an
 * error naming the field if a view is missing or has the wrong type. unbind drops the holder
 * reference and nulls those fields, and it may be called only once.
 */
package com.peldalia.ui.fragments.personal.preps.adapters.holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.peldalia.R;

public class PrepLogItemViewHolder_ViewBinding implements Unbinder {
  private PrepLogItemViewHolder target;

  public PrepLogItemViewHolder_ViewBinding(PrepLogItemViewHolder target, View source) {
    this.target = target;

    target.imgStatus = Utils.findRequiredViewAsType(source, R.id.imgStatus, "field 'imgStatus'", ImageView.class);
    target.imgIsSynchronized = Utils.findRequiredViewAsType(source, R.id.imgIsSynchronized, "field 'imgIsSynchronized'", ImageView.class);
    target.tvDateTime = Utils.findRequiredViewAsType(source, R.id.tvDateTime, "field 'tvDateTime'", TextView.class);
    target.tvReminderType = Utils.findRequiredViewAsType(source, R.id.tvReminderType, "field 'tvReminderType'", TextView.class);
    target.tvNameAndDosage = Utils.findRequiredViewAsType(source, R.id.tvNameAndDosage, "field 'tvNameAndDosage'", TextView.class);
  }

  @Override
  public void unbind() {
    PrepLogItemViewHolder target = this.target;
    // A second unbind finds the target already null and throws, so callers must not clear the
    // bindings twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference first is what makes the check above fail on any later call.
    this.target = null;

    target.imgStatus = null;
    target.imgIsSynchronized = null;
    target.tvDateTime = null;
    target.tvReminderType = null;
    target.tvNameAndDosage = null;
  }
}
