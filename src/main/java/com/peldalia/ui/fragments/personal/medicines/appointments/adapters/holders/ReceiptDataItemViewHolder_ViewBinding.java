/*
 * Connects the four view fields of ReceiptDataItemViewHolder to views found by id in the row
 * layout, and clears them again on unbind.
 */
package com.peldalia.ui.fragments.personal.medicines.appointments.adapters.holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.peldalia.R;

public class ReceiptDataItemViewHolder_ViewBinding implements Unbinder {

    private ReceiptDataItemViewHolder target;

    /**
     * Each lookup is a required one. A missing id or a view of another type fails here, and the
     * quoted field name identifies which field it was.
     */
    public ReceiptDataItemViewHolder_ViewBinding(ReceiptDataItemViewHolder target, View source) {
        this.target = target;

        target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
        target.tvDoctorName = Utils.findRequiredViewAsType(source, R.id.tvDoctorName, "field 'tvDoctorName'", TextView.class);
        target.tvDate = Utils.findRequiredViewAsType(source, R.id.tvDate, "field 'tvDate'", TextView.class);
        target.imgDoctorsPhoto = Utils.findRequiredViewAsType(source, R.id.imgDoctorsPhoto, "field 'imgDoctorsPhoto'", ImageView.class);
    }

    @Override
    public void unbind() {
        // unbind may run only once. The first call nulls target, so a second call throws. Nulling
        // the holder's fields drops its references to the row's views.
        ReceiptDataItemViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.tvName = null;
        target.tvDoctorName = null;
        target.tvDate = null;
        target.imgDoctorsPhoto = null;
    }

}
