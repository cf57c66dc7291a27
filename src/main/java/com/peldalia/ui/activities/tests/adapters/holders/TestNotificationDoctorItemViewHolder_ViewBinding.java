/*
 * Binds the four views of a TestNotificationDoctorItemViewHolder by resource id in the constructor
 * and sets them back to null in unbind.
 */
package com.peldalia.ui.activities.tests.adapters.holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.peldalia.R;

public class TestNotificationDoctorItemViewHolder_ViewBinding implements Unbinder {
  private TestNotificationDoctorItemViewHolder target;

  public TestNotificationDoctorItemViewHolder_ViewBinding(TestNotificationDoctorItemViewHolder target,
      View source) {
    this.target = target;

    // Throws with the field name in the message if the id is missing from the layout or the view
    // has another type.
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tvDate, "field 'tvDate'", TextView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
    target.tvSpecialization = Utils.findRequiredViewAsType(source, R.id.tvSpecialization, "field 'tvSpecialization'", TextView.class);
    target.imgPhoto = Utils.findRequiredViewAsType(source, R.id.imgPhoto, "field 'imgPhoto'", ImageView.class);
  }

  @Override
  public void unbind() {
    TestNotificationDoctorItemViewHolder target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the holder's views are null, so setDoctor must not be called on it again.
    target.tvDate = null;
    target.tvName = null;
    target.tvSpecialization = null;
    target.imgPhoto = null;
  }
}
