/*
 * Looks up the swipe-refresh layout and the tests list by their ids in the given view and stores
 * them in the fragment's fields. unbind clears both fields and may run only once.
 */
package com.peldalia.ui.fragments.personal.tests;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.peldalia.R;

public class TestsFragment_ViewBinding implements Unbinder {
    private TestsFragment target;

    public TestsFragment_ViewBinding(TestsFragment target, View source) {
        this.target = target;

        target.laySwipeRefresh = Utils.findRequiredViewAsType(source, R.id.laySwipeRefresh, "field 'laySwipeRefresh'", SwipeRefreshLayout.class);
        target.rvTests = Utils.findRequiredViewAsType(source, R.id.rvTests, "field 'rvTests'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        TestsFragment target = this.target;
        // A second unbind fails here because the first one has already set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.laySwipeRefresh = null;
        target.rvTests = null;
    }
}
