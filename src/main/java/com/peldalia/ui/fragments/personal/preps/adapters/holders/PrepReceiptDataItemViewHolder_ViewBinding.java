/*
 * Assigns the four views of the receipt data row to the holder's fields by id, throwing with the
 * field name if any is absent or has another type. unbind resets these fields and the held
 * reference, and a second call throws IllegalStateException.
 */
package com.peldalia.ui.fragments.personal.preps.adapters.holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.peldalia.R;

public class PrepReceiptDataItemViewHolder_ViewBinding implements Unbinder {
  private PrepReceiptDataItemViewHolder target;

  public PrepReceiptDataItemViewHolder_ViewBinding(PrepReceiptDataItemViewHolder target,
      View source) {
    this.target = target;

    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
    target.tvDoctorName = Utils.findRequiredViewAsType(source, R.id.tvDoctorName, "field 'tvDoctorName'", TextView.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tvDate, "field 'tvDate'", TextView.class);
    target.imgDoctorsPhoto = Utils.findRequiredViewAsType(source, R.id.imgDoctorsPhoto, "field 'imgDoctorsPhoto'", ImageView.class);
  }

  @Override
  public void unbind() {
    PrepReceiptDataItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the reference first makes any repeated unbind hit the check above.
    this.target = null;

    target.tvName = null;
    target.tvDoctorName = null;
    target.tvDate = null;
    target.imgDoctorsPhoto = null;
  }
}
