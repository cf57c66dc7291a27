/*
 * Connects the fragment's view fields to the views of an inflated layout and later releases them.
 * The constructor looks up each id in source and assigns the view to the matching field of the
 * target, and unbind sets every one of those fields, and the stored target, back to null.
 */
package com.peldalia.ui.fragments.clinics;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.peldalia.R;
import com.peldalia.ui.view.ExpandButton;

public class InstitutionDetailsFragment_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields are filled; null after unbind, which marks the bindings as cleared.
   */
  private InstitutionDetailsFragment target;

  public InstitutionDetailsFragment_ViewBinding(InstitutionDetailsFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is absent or the view has another type; the
    // description string names the field in that error.
    target.tvClinicName = Utils.findRequiredViewAsType(source, R.id.tvClinicName, "field 'tvClinicName'", TextView.class);
    target.tvDistance = Utils.findRequiredViewAsType(source, R.id.tvDistance, "field 'tvDistance'", TextView.class);
    target.rlLocationItem = Utils.findRequiredViewAsType(source, R.id.rlLocationItem, "field 'rlLocationItem'", RelativeLayout.class);
    target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tvAddress, "field 'tvAddress'", TextView.class);
    target.tvAlternativeAddress = Utils.findRequiredViewAsType(source, R.id.tvAlternativeAddress, "field 'tvAlternativeAddress'", TextView.class);
    target.tvAddressHint = Utils.findRequiredViewAsType(source, R.id.tvAddressHint, "field 'tvAddressHint'", TextView.class);
    target.rlWorkTimeItem = Utils.findRequiredViewAsType(source, R.id.rlWorkTimeItem, "field 'rlWorkTimeItem'", RelativeLayout.class);
    target.tvWorkTime = Utils.findRequiredViewAsType(source, R.id.tvWorkTime, "field 'tvWorkTime'", TextView.class);
    target.rlDescriptionItem = Utils.findRequiredViewAsType(source, R.id.rlDescriptionItem, "field 'rlDescriptionItem'", RelativeLayout.class);
    target.tvDescription = Utils.findRequiredViewAsType(source, R.id.tvDescription, "field 'tvDescription'", TextView.class);
    target.btnExpand = Utils.findRequiredViewAsType(source, R.id.btnExpand, "field 'btnExpand'", ExpandButton.class);
    target.mDoctorsLayout = Utils.findRequiredViewAsType(source, R.id.layDoctors, "field 'mDoctorsLayout'", LinearLayout.class);
    // Fields typed as plain View use findRequiredView, which checks presence without a cast.
    target.layImagesContent = Utils.findRequiredView(source, R.id.layImagesContent, "field 'layImagesContent'");
    target.laySwipeRefresh = Utils.findRequiredViewAsType(source, R.id.laySwipeRefresh, "field 'laySwipeRefresh'", SwipeRefreshLayout.class);
    target.layAlternativeContacts = Utils.findRequiredView(source, R.id.layAlternativeContacts, "field 'layAlternativeContacts'");
  }

  @Override
  public void unbind() {
    InstitutionDetailsFragment target = this.target;
    // A second call finds target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvClinicName = null;
    target.tvDistance = null;
    target.rlLocationItem = null;
    target.tvAddress = null;
    target.tvAlternativeAddress = null;
    target.tvAddressHint = null;
    target.rlWorkTimeItem = null;
    target.tvWorkTime = null;
    target.rlDescriptionItem = null;
    target.tvDescription = null;
    target.btnExpand = null;
    target.mDoctorsLayout = null;
    target.layImagesContent = null;
    target.laySwipeRefresh = null;
    target.layAlternativeContacts = null;
  }
}
