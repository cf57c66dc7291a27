/*
 * Connects PendingReminderSettingsActivity to its layout: it assigns the three spinner fields and
 * routes save button clicks to onSave, and unbind undoes both. The single-argument constructor
 * searches the activity's decor view.
 */
package com.peldalia.ui.activities.settings;

import android.view.View;
import android.widget.Spinner;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.peldalia.R;

public class PendingReminderSettingsActivity_ViewBinding implements Unbinder {
  private PendingReminderSettingsActivity target;

  /**
   * Kept so unbind can remove the click listener from the save button.
   */
  private View view7f0900ab;

  @UiThread
  public PendingReminderSettingsActivity_ViewBinding(PendingReminderSettingsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PendingReminderSettingsActivity_ViewBinding(final PendingReminderSettingsActivity target,
      View source) {
    this.target = target;

    View view;
    // These are required lookups: a missing id or a wrong view type fails here, naming the field
    // in the message.
    target.spPendingRemindersCount = Utils.findRequiredViewAsType(source, R.id.spPendingRemindersCount, "field 'spPendingRemindersCount'", Spinner.class);
    target.spAutoPendingRemindersInterval = Utils.findRequiredViewAsType(source, R.id.spAutoPendingRemindersInterval, "field 'spAutoPendingRemindersInterval'", Spinner.class);
    target.spPendingRemindersInterval = Utils.findRequiredViewAsType(source, R.id.spPendingRemindersInterval, "field 'spPendingRemindersInterval'", Spinner.class);
    view = Utils.findRequiredView(source, R.id.btnSave, "method 'onSave'");
    view7f0900ab = view;
    // The debouncing listener ignores clicks that arrive in quick succession, so a double tap does
    // not run onSave twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onSave();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PendingReminderSettingsActivity target = this.target;
    // Clearing target first makes a second unbind call throw instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.spPendingRemindersCount = null;
    target.spAutoPendingRemindersInterval = null;
    target.spPendingRemindersInterval = null;

    view7f0900ab.setOnClickListener(null);
    view7f0900ab = null;
  }
}
