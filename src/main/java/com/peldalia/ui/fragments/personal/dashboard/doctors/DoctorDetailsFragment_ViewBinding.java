/*
 * Connects DoctorDetailsFragment's view fields to the views of a given layout and later releases
 * them. The constructor looks up each id in the source view and assigns it to the matching field,
 * failing if a required view is missing or, for typed lookups, of the wrong type. unbind nulls
 * every field so the fragment no longer holds the views.
 */
package com.peldalia.ui.fragments.personal.dashboard.doctors;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.peldalia.R;

public class DoctorDetailsFragment_ViewBinding implements Unbinder {
  /**
   * Non-null between construction and unbind; unbind uses it to detect a second call.
   */
  private DoctorDetailsFragment target;

  public DoctorDetailsFragment_ViewBinding(DoctorDetailsFragment target, View source) {
    this.target = target;

    // The string argument names the field in the error raised when the id cannot be found.
    target.imgPhoto = Utils.findRequiredViewAsType(source, R.id.imgPhoto, "field 'imgPhoto'", ImageView.class);
    target.tvDoctorName = Utils.findRequiredViewAsType(source, R.id.tvDoctorName, "field 'tvDoctorName'", TextView.class);
    target.tvSpecialization = Utils.findRequiredViewAsType(source, R.id.tvSpecialization, "field 'tvSpecialization'", TextView.class);
    // Row containers are looked up as plain View, since the fragment only changes their visibility
    // and click listener.
    target.rlAcademicTitleItem = Utils.findRequiredView(source, R.id.rlAcademicTitleItem, "field 'rlAcademicTitleItem'");
    target.tvAcademicTitle = Utils.findRequiredViewAsType(source, R.id.tvAcademicTitle, "field 'tvAcademicTitle'", TextView.class);
    target.rlAcademicDegreeItem = Utils.findRequiredView(source, R.id.rlAcademicDegreeItem, "field 'rlAcademicDegreeItem'");
    target.tvAcademicDegree = Utils.findRequiredViewAsType(source, R.id.tvAcademicDegree, "field 'tvAcademicDegree'", TextView.class);
    target.rlInstitutionItem = Utils.findRequiredView(source, R.id.rlInstitutionItem, "field 'rlInstitutionItem'");
    target.tvInstitution = Utils.findRequiredViewAsType(source, R.id.tvInstitution, "field 'tvInstitution'", TextView.class);
    target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tvAddress, "field 'tvAddress'", TextView.class);
    target.rlAddressItem = Utils.findRequiredView(source, R.id.rlAddressItem, "field 'rlAddressItem'");
    target.tvEmail = Utils.findRequiredViewAsType(source, R.id.tvEmail, "field 'tvEmail'", TextView.class);
    target.rlEmailItem = Utils.findRequiredView(source, R.id.rlEmailItem, "field 'rlEmailItem'");
    target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tvPhone, "field 'tvPhone'", TextView.class);
    target.rlPhoneItem = Utils.findRequiredView(source, R.id.rlPhoneItem, "field 'rlPhoneItem'");
  }

  @Override
  public void unbind() {
    DoctorDetailsFragment target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are nulled, so the binding itself no longer keeps
    // the fragment reachable.
    this.target = null;

    target.imgPhoto = null;
    target.tvDoctorName = null;
    target.tvSpecialization = null;
    target.rlAcademicTitleItem = null;
    target.tvAcademicTitle = null;
    target.rlAcademicDegreeItem = null;
    target.tvAcademicDegree = null;
    target.rlInstitutionItem = null;
    target.tvInstitution = null;
    target.tvAddress = null;
    target.rlAddressItem = null;
    target.tvEmail = null;
    target.rlEmailItem = null;
    target.tvPhone = null;
    target.rlPhoneItem = null;
  }
}
