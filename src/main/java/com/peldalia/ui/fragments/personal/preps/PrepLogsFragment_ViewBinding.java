/*
 * Binds PrepLogsFragment's three annotated view fields to views found by id in the inflated
 * layout, and unbind() nulls them again. The constructor does the lookups, and unbind() must come
 * after it, only once.
 */
package com.peldalia.ui.fragments.personal.preps;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.peldalia.R;

public class PrepLogsFragment_ViewBinding implements Unbinder {
    private PrepLogsFragment target;

    public PrepLogsFragment_ViewBinding(PrepLogsFragment target, View source) {
        this.target = target;

        // Required lookups fail with an exception naming the field when the id is missing from the
        // layout or the view has a different type.
        target.refresh = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refresh'", SwipeRefreshLayout.class);
        target.layNoResultIcon = Utils.findRequiredView(source, R.id.layNoResultIcon, "field 'layNoResultIcon'");
        target.rvLogs = Utils.findRequiredViewAsType(source, R.id.rvLogs, "field 'rvLogs'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        PrepLogsFragment target = this.target;
        // A second unbind() throws because the target reference has already been cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.refresh = null;
        target.layNoResultIcon = null;
        target.rvLogs = null;
    }
}
