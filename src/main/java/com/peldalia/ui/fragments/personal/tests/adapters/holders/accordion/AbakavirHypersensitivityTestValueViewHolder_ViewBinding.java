/*
 * Binds the name, value and divider views of the abacavir row holder and wires the btnEdit view to
 * its onEditClicked method. A reference to that button is kept so that unbind can remove the
 * listener. Every lookup is required, so a layout that lacks one of these ids fails at bind time.
 */
package com.peldalia.ui.fragments.personal.tests.adapters.holders.accordion;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.peldalia.R;

public class AbakavirHypersensitivityTestValueViewHolder_ViewBinding implements Unbinder {

    private AbakavirHypersensitivityTestValueViewHolder target;

    private View btnEditView;

    public AbakavirHypersensitivityTestValueViewHolder_ViewBinding(final AbakavirHypersensitivityTestValueViewHolder target, View source) {
        this.target = target;
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
        target.tvValue = Utils.findRequiredViewAsType(source, R.id.tvValue, "field 'tvValue'", TextView.class);
        target.layDivider = Utils.findRequiredView(source, R.id.layDivider, "field 'layDivider'");
        View view;
        view = Utils.findRequiredView(source, R.id.btnEdit, "method 'onEditClicked'");
        btnEditView = view;
        // DebouncingOnClickListener drops clicks that arrive while an earlier one is still
        // pending, so a fast double tap calls onEditClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onEditClicked();
            }
        });
    }

    @Override
    public void unbind() {
        AbakavirHypersensitivityTestValueViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvName = null;
        target.tvValue = null;
        target.layDivider = null;

        // Detaches the edit listener so the button no longer refers to the holder.
        btnEditView.setOnClickListener(null);
        btnEditView = null;
    }
}
