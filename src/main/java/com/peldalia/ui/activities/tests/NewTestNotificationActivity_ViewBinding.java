/*
 * Binds NewTestNotificationActivity's five view fields from a source view and clears them again.
 * Each field is looked up by its id and cast to its declared type. unbind nulls all five fields,
 * drops the target and throws IllegalStateException if called a second time.
 */
package com.peldalia.ui.activities.tests;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.peldalia.R;

public class NewTestNotificationActivity_ViewBinding implements Unbinder {
  private NewTestNotificationActivity target;

  @UiThread
  public NewTestNotificationActivity_ViewBinding(NewTestNotificationActivity target) {
    // Uses the activity window's decor view as the source, so the content view must already be set
    // when this constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NewTestNotificationActivity_ViewBinding(NewTestNotificationActivity target, View source) {
    this.target = target;

    target.imgDoctorPhoto = Utils.findRequiredViewAsType(source, R.id.imgDoctorPhoto, "field 'imgDoctorPhoto'", ImageView.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tvDate, "field 'tvDate'", TextView.class);
    target.tvDoctorName = Utils.findRequiredViewAsType(source, R.id.tvDoctorName, "field 'tvDoctorName'", TextView.class);
    target.tvDoctorSpecialization = Utils.findRequiredViewAsType(source, R.id.tvDoctorSpecialization, "field 'tvDoctorSpecialization'", TextView.class);
    target.rvValues = Utils.findRequiredViewAsType(source, R.id.rvValues, "field 'rvValues'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewTestNotificationActivity target = this.target;
    // target is cleared before the fields, so a repeated call fails on this check before it
    // touches anything.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgDoctorPhoto = null;
    target.tvDate = null;
    target.tvDoctorName = null;
    target.tvDoctorSpecialization = null;
    target.rvValues = null;
  }
}
