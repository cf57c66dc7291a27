/*
 * ButterKnife binding that assigns ShortDoctorItemViewHolder's imgPhoto and tvName from the item
 * view and sets them back to null on unbind.
 */
package com.peldalia.ui.view.panels.doctors.adapters.holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.peldalia.R;

public class ShortDoctorItemViewHolder_ViewBinding implements Unbinder {
  private ShortDoctorItemViewHolder target;

  public ShortDoctorItemViewHolder_ViewBinding(ShortDoctorItemViewHolder target, View source) {
    this.target = target;

    // Each lookup fails when the id is missing or has another view type; the quoted field name
    // appears in that error.
    target.imgPhoto = Utils.findRequiredViewAsType(source, R.id.imgPhoto, "field 'imgPhoto'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
  }

  @Override
  public void unbind() {
    ShortDoctorItemViewHolder target = this.target;
    // target is cleared on the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgPhoto = null;
    target.tvName = null;
  }
}
