/*
 * Connects an IpppTestView to the views in its layout. The constructor finds each required view by
 * id, assigns the seven bound fields and routes taps on side A, the history button and the
 * add-test button to onSideAClicked, onHistoryClicked and onAddTestClicked. The three clicked
 * views are also kept here so that unbind() can remove their listeners after clearing the target's
 * fields.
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

public class IpppTestView_ViewBinding implements Unbinder {
  private IpppTestView target;

  private View view2131297310;

  private View view2131296409;

  private View view2131296389;

  @UiThread
  public IpppTestView_ViewBinding(IpppTestView target) {
    // The target is also the root that is searched, because the custom view inflates its own
    // layout into itself.
    this(target, target);
  }

  @UiThread
  public IpppTestView_ViewBinding(final IpppTestView target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with an error that names the quoted field or method when the id is
    // missing from source, so the layout must contain every id looked up here.
    view = Utils.findRequiredView(source, R.id.viewSideA, "field 'viewSideA' and method 'onSideAClicked'");
    target.viewSideA = view;
    view2131297310 = view;
    // DebouncingOnClickListener drops a tap that arrives before the previous click has been
    // released, so a quick double tap reaches the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSideAClicked();
      }
    });
    target.viewSideB = Utils.findRequiredView(source, R.id.viewSideB, "field 'viewSideB'");
    target.imgBackground = Utils.findRequiredViewAsType(source, R.id.imgBackground, "field 'imgBackground'", ImageView.class);
    target.imgStatus = Utils.findRequiredViewAsType(source, R.id.imgStatus, "field 'imgStatus'", ImageView.class);
    target.imgIcon = Utils.findRequiredViewAsType(source, R.id.imgIcon, "field 'imgIcon'", ImageView.class);
    target.tvState = Utils.findRequiredViewAsType(source, R.id.tvState, "field 'tvState'", TextView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
    // btnHistory has no field on the target, so it is only kept in this binding for unbind().
    view = Utils.findRequiredView(source, R.id.btnHistory, "method 'onHistoryClicked'");
    view2131296409 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHistoryClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnAddTest, "method 'onAddTestClicked'");
    view2131296389 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddTestClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    IpppTestView target = this.target;
    // target is nulled on the first call, so a second call throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewSideA = null;
    target.viewSideB = null;
    target.imgBackground = null;
    target.imgStatus = null;
    target.imgIcon = null;
    target.tvState = null;
    target.tvName = null;

    // Listeners are removed through the stored views rather than the target's fields, because the
    // two buttons have no fields there.
    view2131297310.setOnClickListener(null);
    view2131297310 = null;
    view2131296409.setOnClickListener(null);
    view2131296409 = null;
    view2131296389.setOnClickListener(null);
    view2131296389 = null;
  }
}
