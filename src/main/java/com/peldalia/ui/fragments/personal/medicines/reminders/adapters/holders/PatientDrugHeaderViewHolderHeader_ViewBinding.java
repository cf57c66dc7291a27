/*
 * Finds the required title view in a PatientDrugHeaderViewHolderHeader's item view and assigns it
 * to the holder's field. unbind clears that field once, and a second call throws
 * IllegalStateException.
 */
package com.peldalia.ui.fragments.personal.medicines.reminders.adapters.holders;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.peldalia.R;

public class PatientDrugHeaderViewHolderHeader_ViewBinding implements Unbinder {
    private PatientDrugHeaderViewHolderHeader target;

    public PatientDrugHeaderViewHolderHeader_ViewBinding(PatientDrugHeaderViewHolderHeader target, View source) {
        this.target = target;

        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    }

    @Override
    public void unbind() {
        PatientDrugHeaderViewHolderHeader target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target marks the binding as released for the check above.
        this.target = null;

        target.tvTitle = null;
    }
}
