/*
 * Connects AdherenceDrugViewHolder's tvDrugName field to its view in the row layout, and clears
 * that field again on unbind.
 */
package com.peldalia.ui.fragments.personal.medicines.adherence.adapters.holders;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.peldalia.R;

public class AdherenceDrugViewHolder_ViewBinding implements Unbinder {
    private AdherenceDrugViewHolder target;

    public AdherenceDrugViewHolder_ViewBinding(AdherenceDrugViewHolder target, View source) {
        this.target = target;

        // ButterKnife's required lookup fails at once if the layout has no tvDrugName view or that
        // view is not a TextView.
        target.tvDrugName = Utils.findRequiredViewAsType(source, R.id.tvDrugName, "field 'tvDrugName'", TextView.class);
    }

    @Override
    public void unbind() {
        AdherenceDrugViewHolder target = this.target;
        // Nulling target first means a second unbind call fails here instead of clearing the
        // fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvDrugName = null;
    }
}
