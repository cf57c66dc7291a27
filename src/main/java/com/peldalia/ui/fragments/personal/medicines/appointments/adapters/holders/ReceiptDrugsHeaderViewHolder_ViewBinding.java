/*
 * Connects the title view field of ReceiptDrugsHeaderViewHolder to the view with id tvTitle, and
 * releases it on unbind.
 */
package com.peldalia.ui.fragments.personal.medicines.appointments.adapters.holders;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.peldalia.R;

public class ReceiptDrugsHeaderViewHolder_ViewBinding implements Unbinder {

    private ReceiptDrugsHeaderViewHolder target;

    public ReceiptDrugsHeaderViewHolder_ViewBinding(ReceiptDrugsHeaderViewHolder target, View source) {
        this.target = target;

        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    }

    @Override
    public void unbind() {
        ReceiptDrugsHeaderViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.tvTitle = null;
    }

}
