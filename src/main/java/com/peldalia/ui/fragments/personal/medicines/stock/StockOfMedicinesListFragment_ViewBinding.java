/*
 * Binds the fragment's no-result layout from the inflated view and clears it again. The
 * constructor fails if the view lacks that id, and unbind nulls both the field and the target, so
 * a second unbind throws.
 */
package com.peldalia.ui.fragments.personal.medicines.stock;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.peldalia.R;

public class StockOfMedicinesListFragment_ViewBinding implements Unbinder {
    private StockOfMedicinesListFragment target;

    public StockOfMedicinesListFragment_ViewBinding(StockOfMedicinesListFragment target, View source) {
        this.target = target;

        target.layNoResultIcon = Utils.findRequiredView(source, R.id.layNoResultIcon, "field 'layNoResultIcon'");
    }

    @Override
    public void unbind() {
        StockOfMedicinesListFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.layNoResultIcon = null;
    }
}
