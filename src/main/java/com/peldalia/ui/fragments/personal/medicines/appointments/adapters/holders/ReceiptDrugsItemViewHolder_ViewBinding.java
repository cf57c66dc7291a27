/*
 * Connects the view fields of ReceiptDrugsItemViewHolder and routes taps on the add button to its
 * onAddClicked method. unbind releases all of these again.
 */
package com.peldalia.ui.fragments.personal.medicines.appointments.adapters.holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.peldalia.R;

public class ReceiptDrugsItemViewHolder_ViewBinding implements Unbinder {

    private ReceiptDrugsItemViewHolder target;

    /**
     * The button view is kept here so that unbind can remove the click listener after the holder's
     * own btnAdd field has been nulled.
     */
    private View btnAddView;

    public ReceiptDrugsItemViewHolder_ViewBinding(final ReceiptDrugsItemViewHolder target, View source) {
        this.target = target;

        target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
        target.tvTradeName = Utils.findRequiredViewAsType(source, R.id.tvTradeName, "field 'tvTradeName'", TextView.class);
        target.tvManufacturer = Utils.findRequiredViewAsType(source, R.id.tvManufacturer, "field 'tvManufacturer'", TextView.class);
        target.tvDosage = Utils.findRequiredViewAsType(source, R.id.tvDosage, "field 'tvDosage'", TextView.class);
        target.tvIntakeFeature = Utils.findRequiredViewAsType(source, R.id.tvIntakeFeature, "field 'tvIntakeFeature'", TextView.class);
        target.tvNotes = Utils.findRequiredViewAsType(source, R.id.tvNotes, "field 'tvNotes'", TextView.class);
        target.rootView = Utils.findRequiredView(source, R.id.layItem, "field 'rootView'");
        // The view is found once, then cast to ImageView for the field. The same instance gets the
        // click listener, so the field and the listener refer to the same button.
        View view = Utils.findRequiredView(source, R.id.btnAdd, "field 'btnAdd' and method 'onAddClicked'");
        target.btnAdd = Utils.castView(view, R.id.btnAdd, "field 'btnAdd'", ImageView.class);
        btnAddView = view;
        // ButterKnife's debouncing listener drops rapid repeated taps before they reach
        // onAddClicked.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onAddClicked();
            }
        });
    }

    @Override
    public void unbind() {
        ReceiptDrugsItemViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.tvName = null;
        target.tvTradeName = null;
        target.tvManufacturer = null;
        target.tvDosage = null;
        target.tvIntakeFeature = null;
        target.tvNotes = null;
        target.rootView = null;
        target.btnAdd = null;

        btnAddView.setOnClickListener(null);
        btnAddView = null;
    }

}
