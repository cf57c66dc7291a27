/*
 * Connects InstitutionDoctorDetailsFragment's annotated view fields to the views of an inflated
 * layout, and releases them again. The constructor resolves each field from the source view by
 * resource id and casts it to the field's type where needed. unbind nulls the same fields and
 * forgets the target, and it may succeed only once. ButterKnife.bind(this, rootView) in the
 * fragment reaches this class through the target's class name plus the _ViewBinding suffix.
 */
package com.peldalia.ui.fragments.clinics;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.peldalia.R;
import com.peldalia.ui.view.ExpandButton;

public class InstitutionDoctorDetailsFragment_ViewBinding implements Unbinder {
    /**
     * The bound fragment. It becomes null after unbind, which marks the binding as cleared.
     */
    private InstitutionDoctorDetailsFragment target;

    /**
     * Every lookup is required. The quoted field description is used in the error that is raised
     * when the id is missing from source or the view has the wrong type.
     */
    public InstitutionDoctorDetailsFragment_ViewBinding(
            InstitutionDoctorDetailsFragment target,
            View source) {
        this.target = target;

        // Fields declared as a concrete widget type use the typed lookup, which checks and casts
        // the view.
        target.rvInstitutionImages = Utils.findRequiredViewAsType(source,
                R.id.rvInstitutionImages, "field 'rvInstitutionImages'", RecyclerView.class);
        target.imgPhoto = Utils.findRequiredViewAsType(source,
                R.id.imgPhoto, "field 'imgPhoto'", ImageView.class);
        target.tvDoctorName = Utils.findRequiredViewAsType(source,
                R.id.tvDoctorName, "field 'tvDoctorName'", TextView.class);
        target.tvSpecialization = Utils.findRequiredViewAsType(source,
                R.id.tvSpecialization, "field 'tvSpecialization'", TextView.class);
        target.tvPhone = Utils.findRequiredViewAsType(source,
                R.id.tvPhone, "field 'tvPhone'", TextView.class);
        // Fields declared as plain View need no cast, so the untyped lookup is used.
        target.rlPhoneItem = Utils.findRequiredView(source,
                R.id.rlPhoneItem, "field 'rlPhoneItem'");
        target.rlDescriptionItem = Utils.findRequiredViewAsType(source,
                R.id.rlDescriptionItem, "field 'rlDescriptionItem'", RelativeLayout.class);
        target.tvEmail = Utils.findRequiredViewAsType(source,
                R.id.tvEmail, "field 'tvEmail'", TextView.class);
        target.rlEmailItem = Utils.findRequiredView(source,
                R.id.rlEmailItem, "field 'rlEmailItem'");
        target.rlDoctorWorkTimeItem = Utils.findRequiredView(source,
                R.id.rlDoctorWorkTimeItem, "field 'rlDoctorWorkTimeItem'");
        target.tvDoctorWorkTime = Utils.findRequiredViewAsType(source,
                R.id.tvDoctorWorkTime, "field 'tvDoctorWorkTime'", TextView.class);
        target.tvDescription = Utils.findRequiredViewAsType(source,
                R.id.tvDescription, "field 'tvDescription'", TextView.class);
        target.tvClinicName = Utils.findRequiredViewAsType(source,
                R.id.tvClinicName, "field 'tvClinicName'", TextView.class);
        target.rlLocationItem = Utils.findRequiredView(source,
                R.id.rlLocationItem, "field 'rlLocationItem'");
        target.tvAddress = Utils.findRequiredViewAsType(source,
                R.id.tvAddress, "field 'tvAddress'", TextView.class);
        target.tvAlternativeAddress = Utils.findRequiredViewAsType(source,
                R.id.tvAlternativeAddress, "field 'tvAlternativeAddress'", TextView.class);
        target.tvAddressHint = Utils.findRequiredViewAsType(source,
                R.id.tvAddressHint, "field 'tvAddressHint'", TextView.class);
        target.rlWorkTimeItem = Utils.findRequiredView(source,
                R.id.rlWorkTimeItem, "field 'rlWorkTimeItem'");
        target.tvWorkTime = Utils.findRequiredViewAsType(source,
                R.id.tvWorkTime, "field 'tvWorkTime'", TextView.class);
        target.rlWebsiteItem = Utils.findRequiredView(source,
                R.id.rlWebsiteItem, "field 'rlWebsiteItem'");
        target.tvWebsite = Utils.findRequiredViewAsType(source,
                R.id.tvWebsite, "field 'tvWebsite'", TextView.class);
        // The id is btnExpand while the field is btnExpend. The description string uses the field
        // name, not the id.
        target.btnExpend = Utils.findRequiredViewAsType(source,
                R.id.btnExpand, "field 'btnExpend'", ExpandButton.class);
        target.laySwipeRefresh = Utils.findRequiredViewAsType(source,
                R.id.laySwipeRefresh, "field 'laySwipeRefresh'", SwipeRefreshLayout.class);
    }

    @Override
    public void unbind() {
        InstitutionDoctorDetailsFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared before the fields are, so a later call fails at the null check
        // above.
        this.target = null;

        target.rvInstitutionImages = null;
        target.imgPhoto = null;
        target.tvDoctorName = null;
        target.tvSpecialization = null;
        target.tvPhone = null;
        target.rlPhoneItem = null;
        target.rlDescriptionItem = null;
        target.tvEmail = null;
        target.rlEmailItem = null;
        target.rlDoctorWorkTimeItem = null;
        target.tvDoctorWorkTime = null;
        target.tvDescription = null;
        target.tvClinicName = null;
        target.rlLocationItem = null;
        target.tvAddress = null;
        target.tvAlternativeAddress = null;
        target.tvAddressHint = null;
        target.rlWorkTimeItem = null;
        target.tvWorkTime = null;
        target.rlWebsiteItem = null;
        target.tvWebsite = null;
        target.btnExpend = null;
        target.laySwipeRefresh = null;
    }
}
