/*
 * Looks up the swipe layout and the empty-state view for ReceiptsListFragment when it is
 * constructed, and clears both references on unbind.
 */
package com.peldalia.ui.fragments.personal.medicines.appointments;

import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.peldalia.R;

public class ReceiptsListFragment_ViewBinding implements Unbinder {
    private ReceiptsListFragment target;

    public ReceiptsListFragment_ViewBinding(ReceiptsListFragment target, View source) {
        this.target = target;

        // Fails at once if the id is missing or the view is not a SwipeRefreshLayout.
        target.refresh = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refresh'", SwipeRefreshLayout.class);
        // Only presence is checked here, since the field's type is a plain View.
        target.layNoResultIconLayout = Utils.findRequiredView(source, R.id.layNoResultIcon, "field 'layNoResultIconLayout'");
    }

    @Override
    public void unbind() {
        ReceiptsListFragment target = this.target;
        // A second unbind throws, because target was set to null by the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.refresh = null;
        target.layNoResultIconLayout = null;
    }
}
