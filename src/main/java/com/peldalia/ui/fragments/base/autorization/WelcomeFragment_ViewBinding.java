/*
 * Connects WelcomeFragment to its layout: the constructor finds the logo and both buttons and
 * keeps the buttons so unbind can detach their listeners. Clicks are routed to the fragment's two
 * handlers. Calling unbind a second time throws IllegalStateException, because the first call
 * clears target.
 */
package com.peldalia.ui.fragments.base.autorization;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.peldalia.R;

public class WelcomeFragment_ViewBinding implements Unbinder {
  private WelcomeFragment target;

  private View view7f0900b3;

  private View view7f090098;

  public WelcomeFragment_ViewBinding(final WelcomeFragment target, View source) {
    this.target = target;

    View view;
    // Required lookups throw if the layout lacks the id, and the description string names the
    // field or method in that error.
    target.imgLogo = Utils.findRequiredViewAsType(source, R.id.imgLogo, "field 'imgLogo'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.btnWithoutRegistration, "method 'onWithoutRegistrationClicked'");
    view7f0900b3 = view;
    // The debouncing listener filters rapid repeated clicks, so a double tap does not start two
    // guest requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onWithoutRegistrationClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnHasAccount, "method 'onHasAccount'");
    view7f090098 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHasAccount();
      }
    });
  }

  @Override
  public void unbind() {
    WelcomeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgLogo = null;

    view7f0900b3.setOnClickListener(null);
    view7f0900b3 = null;
    view7f090098.setOnClickListener(null);
    view7f090098 = null;
  }
}
