/*
 * Binds the list activity's swipe-refresh layout and empty-state view to its fields, searching
 * under the decor view unless a root view is given. A missing view, or a view of another type,
 * makes the lookup fail. unbind nulls both fields and throws if it is called a second time.
 */
package com.peldalia.ui.activities.mutations;

import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.peldalia.R;

public class CustomMutationsListActivity_ViewBinding implements Unbinder {
  private CustomMutationsListActivity target;

  public CustomMutationsListActivity_ViewBinding(CustomMutationsListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CustomMutationsListActivity_ViewBinding(CustomMutationsListActivity target, View source) {
    this.target = target;

    target.laySwipeRefresh = Utils.findRequiredViewAsType(source, R.id.laySwipeRefresh, "field 'laySwipeRefresh'", SwipeRefreshLayout.class);
    target.layNoResultIconLayout = Utils.findRequiredView(source, R.id.layNoResultIconLayout, "field 'layNoResultIconLayout'");
  }

  @Override
  public void unbind() {
    CustomMutationsListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.laySwipeRefresh = null;
    target.layNoResultIconLayout = null;
  }
}
