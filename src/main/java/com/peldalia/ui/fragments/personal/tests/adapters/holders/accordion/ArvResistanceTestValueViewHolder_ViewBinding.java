/*
 * Binds the name, value and divider views of the ARV resistance row holder and points the btnEdit
 * click at its onEditClicked method. The button is kept so that unbind can detach its listener.
 * Every lookup is required, so each id must exist in the row layout.
 */
package com.peldalia.ui.fragments.personal.tests.adapters.holders.accordion;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.peldalia.R;

public class ArvResistanceTestValueViewHolder_ViewBinding implements Unbinder {

    private ArvResistanceTestValueViewHolder target;

    private View btnEditView;

    public ArvResistanceTestValueViewHolder_ViewBinding(final ArvResistanceTestValueViewHolder target, View source) {
        this.target = target;
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
        target.tvValue = Utils.findRequiredViewAsType(source, R.id.tvValue, "field 'tvValue'", TextView.class);
        target.layDivider = Utils.findRequiredView(source, R.id.layDivider, "field 'layDivider'");
        View view;
        view = Utils.findRequiredView(source, R.id.btnEdit, "method 'onEditClicked'");
        btnEditView = view;
        // The listener is debounced, so a burst of taps leads to one onEditClicked.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onEditClicked();
            }
        });
    }

    @Override
    public void unbind() {
        ArvResistanceTestValueViewHolder target = this.target;
        // A second unbind throws; after the first, the holder's fields are null and the edit
        // button has no listener.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvName = null;
        target.tvValue = null;
        target.layDivider = null;

        btnEditView.setOnClickListener(null);
        btnEditView = null;
    }
}
