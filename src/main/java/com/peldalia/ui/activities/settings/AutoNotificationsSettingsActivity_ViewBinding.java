/*
 * Connects the activity's three switch fields and its Save button to views found under a source
 * view, and undoes this in unbind.
 */
package com.peldalia.ui.activities.settings;

import android.view.View;
import android.widget.Switch;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.peldalia.R;

public class AutoNotificationsSettingsActivity_ViewBinding implements Unbinder {
  private AutoNotificationsSettingsActivity target;

  private View view7f0900ab;

  @UiThread
  public AutoNotificationsSettingsActivity_ViewBinding(AutoNotificationsSettingsActivity target) {
    // Uses the window's decor view as the root when searching for views.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AutoNotificationsSettingsActivity_ViewBinding(final AutoNotificationsSettingsActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view is not a Switch, and the
    // quoted string names the field in that error.
    target.swInvitationAutoNotificationEnable = Utils.findRequiredViewAsType(source, R.id.swInvitationAutoNotificationEnable, "field 'swInvitationAutoNotificationEnable'", Switch.class);
    target.swIpppTestAutoNotificationEnable = Utils.findRequiredViewAsType(source, R.id.swIpppTestAutoNotificationEnable, "field 'swIpppTestAutoNotificationEnable'", Switch.class);
    target.swHivTestAutoNotificationEnable = Utils.findRequiredViewAsType(source, R.id.swHivTestAutoNotificationEnable, "field 'swHivTestAutoNotificationEnable'", Switch.class);
    view = Utils.findRequiredView(source, R.id.btnSave, "method 'onSaveClicked'");
    view7f0900ab = view;
    // The debouncing listener drops clicks that arrive right after a previous one, so a double tap
    // does not run Save twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSaveClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AutoNotificationsSettingsActivity target = this.target;
    // Calling unbind a second time throws, since target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swInvitationAutoNotificationEnable = null;
    target.swIpppTestAutoNotificationEnable = null;
    target.swHivTestAutoNotificationEnable = null;

    // Removing the click listener stops the button holding a reference to the activity through it.
    view7f0900ab.setOnClickListener(null);
    view7f0900ab = null;
  }
}
