/*
 * Wires three views in the registration-success layout to the fragment's click handlers, and
 * removes those listeners again on unbind. The constructor finds each view with findRequiredView,
 * which fails if the id is missing. It keeps the view in a field and attaches a
 * DebouncingOnClickListener that forwards the click to the target. unbind detaches each listener
 * and drops each view reference.
 */
package com.peldalia.ui.fragments.base.registration;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.peldalia.R;

public class RegistrationSuccessFragment_ViewBinding implements Unbinder {
  private RegistrationSuccessFragment target;

  private View view7f0a007b;

  private View view7f0a00a6;

  private View view7f0a007a;

  public RegistrationSuccessFragment_ViewBinding(final RegistrationSuccessFragment target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btnConnectDoctor, "method 'onConnectDoctorClicked'");
    view7f0a007b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onConnectDoctorClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSetUpPinCode, "method 'onSetupPinCodeClicked'");
    view7f0a00a6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSetupPinCodeClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnConnectLater, "method 'onConnectLaterClicked'");
    view7f0a007a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onConnectLaterClicked();
      }
    });
  }

  @Override
  public void unbind() {
    // Without this check, a second unbind would hit the already-nulled view fields; instead it
    // fails with a clear IllegalStateException, because target is cleared first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view7f0a007b.setOnClickListener(null);
    view7f0a007b = null;
    view7f0a00a6.setOnClickListener(null);
    view7f0a00a6 = null;
    view7f0a007a.setOnClickListener(null);
    view7f0a007a = null;
  }
}
