/*
 * Binds the dashboard fragment's swipe-refresh layout and doctors panel from the inflated view
 * into the fragment's fields, and clears them again on unbind.
 */
package com.peldalia.ui.fragments.personal.dashboard;

import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.peldalia.R;
import com.peldalia.ui.view.panels.doctors.DoctorsPanel;

public class PersonalDashboardFragment_ViewBinding implements Unbinder {
  private PersonalDashboardFragment target;

  public PersonalDashboardFragment_ViewBinding(PersonalDashboardFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, so the layout must
    // hold both views.
    target.laySwipeRefresh = Utils.findRequiredViewAsType(source, R.id.laySwipeRefresh, "field 'laySwipeRefresh'", SwipeRefreshLayout.class);
    target.dpDoctors = Utils.findRequiredViewAsType(source, R.id.dpDoctors, "field 'dpDoctors'", DoctorsPanel.class);
  }

  @Override
  public void unbind() {
    PersonalDashboardFragment target = this.target;
    // unbind may run only once; a second call throws because the target reference is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.laySwipeRefresh = null;
    target.dpDoctors = null;
  }
}
