/*
 * Binds the fragment's swipe-refresh layout and measurement tiles from an inflated view into its
 * fields, and clears them again on unbind. The constructor looks each view up by id and casts it
 * to the field's type; if a view is absent or of another type, it throws with a message naming the
 * field. unbind nulls every field and the target so the fragment no longer holds the view tree;
 * each binding can be unbound only once.
 */
package com.peldalia.ui.fragments.diary.measurements;

import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.peldalia.R;
import com.peldalia.ui.view.MeasureTileView;

public class MeasuresFragment_ViewBinding implements Unbinder {
  private MeasuresFragment target;

  public MeasuresFragment_ViewBinding(MeasuresFragment target, View source) {
    this.target = target;

    target.laySwipeRefresh = Utils.findRequiredViewAsType(source, R.id.laySwipeRefresh, "field 'laySwipeRefresh'", SwipeRefreshLayout.class);
    target.mtvWeight = Utils.findRequiredViewAsType(source, R.id.mtvWeight, "field 'mtvWeight'", MeasureTileView.class);
    target.mtvBloodPressure = Utils.findRequiredViewAsType(source, R.id.mtvBloodPressure, "field 'mtvBloodPressure'", MeasureTileView.class);
    target.mtvNeck = Utils.findRequiredViewAsType(source, R.id.mtvNeck, "field 'mtvNeck'", MeasureTileView.class);
    target.mtvBreast = Utils.findRequiredViewAsType(source, R.id.mtvBreast, "field 'mtvBreast'", MeasureTileView.class);
    target.mtvWaist = Utils.findRequiredViewAsType(source, R.id.mtvWaist, "field 'mtvWaist'", MeasureTileView.class);
    target.mtvHips = Utils.findRequiredViewAsType(source, R.id.mtvHips, "field 'mtvHips'", MeasureTileView.class);
    target.mtvHeight = Utils.findRequiredViewAsType(source, R.id.mtvHeight, "field 'mtvHeight'", MeasureTileView.class);
    target.mtvTemperature = Utils.findRequiredViewAsType(source, R.id.mtvTemperature, "field 'mtvTemperature'", MeasureTileView.class);
  }

  @Override
  public void unbind() {
    MeasuresFragment target = this.target;
    // A second call finds the target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so this binding also drops its own reference to the fragment.
    this.target = null;

    target.laySwipeRefresh = null;
    target.mtvWeight = null;
    target.mtvBloodPressure = null;
    target.mtvNeck = null;
    target.mtvBreast = null;
    target.mtvWaist = null;
    target.mtvHips = null;
    target.mtvHeight = null;
    target.mtvTemperature = null;
  }
}
