/*
 * Connects the header holder's title field to the tvTitle view in the given root, and clears it
 * again on unbind; the lookup fails if the view is missing or is not a TextView.
 */
package com.peldalia.ui.fragments.personal.medicines.therapy.adapters.holders;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.peldalia.R;

public class TherapyDrugHeaderViewHolderHeader_ViewBinding implements Unbinder {
    private TherapyDrugHeaderViewHolderHeader target;

    public TherapyDrugHeaderViewHolderHeader_ViewBinding(TherapyDrugHeaderViewHolderHeader target, View source) {
        this.target = target;

        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    }

    @Override
    public void unbind() {
        TherapyDrugHeaderViewHolderHeader target = this.target;
        // Calling unbind a second time throws, because the first call sets target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTitle = null;
    }
}
