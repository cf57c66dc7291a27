/*
 * Binds the adherence details fragment's list, refresh layout and empty-state view by resource id
 * with ButterKnife. The unbind method clears those same three fields again.
 */
package com.peldalia.ui.fragments.personal.medicines.adherence;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.peldalia.R;

public class AdherenceDrugDetailsFragment_ViewBinding implements Unbinder {
  private AdherenceDrugDetailsFragment target;

  @UiThread
  public AdherenceDrugDetailsFragment_ViewBinding(AdherenceDrugDetailsFragment target,
      View source) {
    this.target = target;

    // Each lookup is required, so a layout that lacks one of these ids fails here, when binding
    // happens, rather than later when the field is used.
    target.rvLogs = Utils.findRequiredViewAsType(source, R.id.rvLogs, "field 'rvLogs'", RecyclerView.class);
    target.refresh = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refresh'", SwipeRefreshLayout.class);
    target.layNoResultIcon = Utils.findRequiredView(source, R.id.layNoResultIcon, "field 'layNoResultIcon'");
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is cleared first, so a second unbind call throws instead of nulling the fields
    // again.
    AdherenceDrugDetailsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvLogs = null;
    target.refresh = null;
    target.layNoResultIcon = null;
  }
}
