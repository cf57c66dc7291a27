/*
 * Fills the holder's three view fields from the row view and clears them again. The constructor
 * looks each view up by id and fails if one is missing or has the wrong type. unbind drops the
 * holder reference and nulls the fields.
 */
package com.peldalia.ui.fragments.clinics.adapters.holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.peldalia.R;

public class AlternativeContactViewHolder_ViewBinding implements Unbinder {
  private AlternativeContactViewHolder target;

  public AlternativeContactViewHolder_ViewBinding(AlternativeContactViewHolder target,
      View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.tvValue = Utils.findRequiredViewAsType(source, R.id.tvValue, "field 'tvValue'", TextView.class);
    target.imgIcon = Utils.findRequiredViewAsType(source, R.id.imgIcon, "field 'imgIcon'", ImageView.class);
  }

  @Override
  public void unbind() {
    AlternativeContactViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first means a second unbind fails the null check above instead of running
    // twice.
    this.target = null;

    target.tvTitle = null;
    target.tvValue = null;
    target.imgIcon = null;
  }
}
