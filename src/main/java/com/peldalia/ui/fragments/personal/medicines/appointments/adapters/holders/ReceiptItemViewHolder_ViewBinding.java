/*
 * Connects the view fields of ReceiptItemViewHolder and routes taps on the whole item layout to
 * its onItemClicked method. unbind releases the fields and the listener again.
 */
package com.peldalia.ui.fragments.personal.medicines.appointments.adapters.holders;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.peldalia.R;

public class ReceiptItemViewHolder_ViewBinding implements Unbinder {

    private ReceiptItemViewHolder target;

    /**
     * The item layout view is kept so that unbind can detach the click listener after the holder's
     * field is nulled.
     */
    private View layItemView;

    public ReceiptItemViewHolder_ViewBinding(final ReceiptItemViewHolder target, View source) {
        this.target = target;

        target.imgIcon = Utils.findRequiredView(source, R.id.imgIcon, "field 'imgIcon'");
        // The layItem view serves two purposes: it is the holder's field and the click target.
        // This is why a single lookup fills both the field and the listener.
        View view = Utils.findRequiredView(source, R.id.layItem, "field 'layItem' and method 'onItemClicked'");
        target.layItem = view;
        layItemView = view;
        // The debouncing listener drops rapid repeated taps, so the listener is not fired twice
        // for one quick double tap.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onItemClicked();
            }
        });
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
        target.tvDoctorName = Utils.findRequiredViewAsType(source, R.id.tvDoctorName, "field 'tvDoctorName'", TextView.class);
        target.tvDate = Utils.findRequiredViewAsType(source, R.id.tvDate, "field 'tvDate'", TextView.class);
    }

    @Override
    public void unbind() {
        ReceiptItemViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.imgIcon = null;
        target.layItem = null;
        target.tvName = null;
        target.tvDoctorName = null;
        target.tvDate = null;

        layItemView.setOnClickListener(null);
        layItemView = null;
    }

}
