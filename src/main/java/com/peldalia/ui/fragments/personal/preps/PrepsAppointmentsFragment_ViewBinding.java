/*
 * Binds the fragment's refresh and placeholder fields to views found by id in the inflated layout,
 * and nulls them again on unbind.
 */
package com.peldalia.ui.fragments.personal.preps;

import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.peldalia.R;

public class PrepsAppointmentsFragment_ViewBinding implements Unbinder {
  private PrepsAppointmentsFragment target;

  public PrepsAppointmentsFragment_ViewBinding(PrepsAppointmentsFragment target, View source) {
    this.target = target;

    // Throws if the layout has no view with this id or if that view is not a SwipeRefreshLayout.
    target.refresh = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refresh'", SwipeRefreshLayout.class);
    target.layNoResultIconLayout = Utils.findRequiredView(source, R.id.layNoResultIcon, "field 'layNoResultIconLayout'");
  }

  @Override
  public void unbind() {
    PrepsAppointmentsFragment target = this.target;
    // A second unbind throws because the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refresh = null;
    target.layNoResultIconLayout = null;
  }
}
