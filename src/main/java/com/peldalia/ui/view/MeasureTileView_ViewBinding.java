/*
 * Connects a MeasureTileView to its inflated layout. The constructor finds each required view by
 * id, assigns the seven bound fields, including tvDate, and routes taps on side A, the history
 * button and the add-measure button to onSideAClicked, onHistoryClicked and onAddMeasureClicked.
 * The three clicked views are kept here so that unbind() can remove their listeners after clearing
 * the target's fields.
 */
package com.peldalia.ui.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.peldalia.R;

public class MeasureTileView_ViewBinding implements Unbinder {
  private MeasureTileView target;

  private View view2131297310;

  private View view2131296409;

  private View view2131296388;

  @UiThread
  public MeasureTileView_ViewBinding(MeasureTileView target) {
    // The tile is both the target and the view searched, because it inflates its own layout into
    // itself.
    this(target, target);
  }

  @UiThread
  public MeasureTileView_ViewBinding(final MeasureTileView target, View source) {
    this.target = target;

    View view;
    // A missing id makes findRequiredView fail with an error naming the quoted field or method, so
    // the layout must define every id used here.
    view = Utils.findRequiredView(source, R.id.viewSideA, "field 'viewSideA' and method 'onSideAClicked'");
    target.viewSideA = view;
    view2131297310 = view;
    // The debouncing listener ignores a tap that arrives before the previous click is released, so
    // a double tap triggers the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSideAClicked();
      }
    });
    target.viewSideB = Utils.findRequiredView(source, R.id.viewSideB, "field 'viewSideB'");
    target.imgBackground = Utils.findRequiredViewAsType(source, R.id.imgBackground, "field 'imgBackground'", ImageView.class);
    target.imgIcon = Utils.findRequiredViewAsType(source, R.id.imgIcon, "field 'imgIcon'", ImageView.class);
    target.tvState = Utils.findRequiredViewAsType(source, R.id.tvState, "field 'tvState'", TextView.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tvDate, "field 'tvDate'", TextView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnHistory, "method 'onHistoryClicked'");
    view2131296409 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHistoryClicked();
      }
    });
    // btnAddMeasure has no field on the tile, so its reference lives only here for unbind().
    view = Utils.findRequiredView(source, R.id.btnAddMeasure, "method 'onAddMeasureClicked'");
    view2131296388 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddMeasureClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MeasureTileView target = this.target;
    // The first call nulls target, so calling unbind() twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewSideA = null;
    target.viewSideB = null;
    target.imgBackground = null;
    target.imgIcon = null;
    target.tvState = null;
    target.tvDate = null;
    target.tvName = null;

    // Listeners are cleared through the stored references because the two buttons are not fields
    // on the tile.
    view2131297310.setOnClickListener(null);
    view2131297310 = null;
    view2131296409.setOnClickListener(null);
    view2131296409 = null;
    view2131296388.setOnClickListener(null);
    view2131296388 = null;
  }
}
