/*
 * Attaches HelpActivity's view fields to the views with the matching ids inside a source view, and
 * routes clicks on the region and country layouts to the activity's handlers through debouncing
 * listeners. The one-argument constructor uses the activity window's decor view as that source.
 * unbind undoes the work: it nulls every bound field, detaches both click listeners and forgets
 * the target, so a second call throws instead of running twice.
 */
package com.peldalia.ui.activities.help;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.peldalia.R;

public class HelpActivity_ViewBinding implements Unbinder {
  private HelpActivity target;

  /**
   * Kept only so that unbind can remove the click listener; the activity's own field is nulled
   * separately.
   */
  private View layRegionView;

  private View layCountryView;

  /**
   * Searches the whole window, so this must run after the activity's content view is set or the
   * required lookups fail.
   */
  public HelpActivity_ViewBinding(HelpActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public HelpActivity_ViewBinding(final HelpActivity target, View source) {
    this.target = target;

    View view;
    target.rvHelpItems = Utils.findRequiredViewAsType(source, R.id.rvHelpItems, "field 'rvHelpItems'", RecyclerView.class);
    target.tvCountryHint = Utils.findRequiredView(source, R.id.tvCountryHint, "field 'tvCountryHint'");
    target.tvCountry = Utils.findRequiredViewAsType(source, R.id.tvCountry, "field 'tvCountry'", TextView.class);
    // This view is both stored on the activity and given the region click listener, so it is held
    // twice.
    view = Utils.findRequiredView(source, R.id.layRegion, "field 'layRegion' and method 'onRegionClicked'");
    target.layRegion = view;
    layRegionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRegionClicked();
      }
    });
    target.tvRegionHint = Utils.findRequiredView(source, R.id.tvRegionHint, "field 'tvRegionHint'");
    target.tvRegion = Utils.findRequiredViewAsType(source, R.id.tvRegion, "field 'tvRegion'", TextView.class);
    target.laySwipeRefresh = Utils.findRequiredViewAsType(source, R.id.laySwipeRefresh, "field 'laySwipeRefresh'", SwipeRefreshLayout.class);
    target.layNoResultIconLayout = Utils.findRequiredView(source, R.id.layNoResultIcon, "field 'layNoResultIconLayout'");
    // The country layout gets a click handler but no activity field, so it is reached later only
    // through layCountryView.
    view = Utils.findRequiredView(source, R.id.layCountry, "method 'onCountryClicked'");
    layCountryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCountryClicked();
      }
    });
  }

  @Override
  public void unbind() {
    HelpActivity target = this.target;
    // Clearing target first makes any repeated unbind fail here before touching the already-nulled
    // views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvHelpItems = null;
    target.tvCountryHint = null;
    target.tvCountry = null;
    target.layRegion = null;
    target.tvRegionHint = null;
    target.tvRegion = null;
    target.laySwipeRefresh = null;
    target.layNoResultIconLayout = null;

    layRegionView.setOnClickListener(null);
    layRegionView = null;
    layCountryView.setOnClickListener(null);
    layCountryView = null;
  }
}
