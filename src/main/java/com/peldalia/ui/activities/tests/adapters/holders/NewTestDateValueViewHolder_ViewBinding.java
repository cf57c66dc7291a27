/*
 * Finds the date text view by id and stores it in the holder. unbind clears it and refuses a
 * second call.
 */
package com.peldalia.ui.activities.tests.adapters.holders;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.peldalia.R;

public class NewTestDateValueViewHolder_ViewBinding implements Unbinder {
  private NewTestDateValueViewHolder target;

  public NewTestDateValueViewHolder_ViewBinding(NewTestDateValueViewHolder target, View source) {
    this.target = target;

    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tvDate, "field 'tvDate'", TextView.class);
  }

  @Override
  public void unbind() {
    NewTestDateValueViewHolder target = this.target;
    // The first unbind already set target to null, so a repeated call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvDate = null;
  }
}
