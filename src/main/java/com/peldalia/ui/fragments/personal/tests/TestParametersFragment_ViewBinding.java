/*
 * Fills the two bound views of TestParametersFragment from its layout and sets them back to null
 * on unbind. A missing id, or a laySwipeRefresh view that is not a SwipeRefreshLayout, makes
 * construction throw with the quoted field name. Unbind can run only once per binding.
 */
package com.peldalia.ui.fragments.personal.tests;

import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.peldalia.R;

public class TestParametersFragment_ViewBinding implements Unbinder {
  private TestParametersFragment target;

  public TestParametersFragment_ViewBinding(TestParametersFragment target, View source) {
    this.target = target;

    target.layNoResultIconLayout = Utils.findRequiredView(source, R.id.layNoResultIconLayout, "field 'layNoResultIconLayout'");
    target.laySwipeRefresh = Utils.findRequiredViewAsType(source, R.id.laySwipeRefresh, "field 'laySwipeRefresh'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    TestParametersFragment target = this.target;
    // A second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layNoResultIconLayout = null;
    target.laySwipeRefresh = null;
  }
}
