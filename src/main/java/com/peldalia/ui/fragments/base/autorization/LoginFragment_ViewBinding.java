/*
 * Connects LoginFragment to its layout: the constructor looks up each view, stores it in the
 * fragment's fields and wires the three buttons to the fragment's click methods. unbind reverses
 * this by clearing the fields and listeners, and it may run only once.
 */
package com.peldalia.ui.fragments.base.autorization;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.peldalia.R;

public class LoginFragment_ViewBinding implements Unbinder {
  private LoginFragment target;

  /**
   * Each of these fields keeps a button so unbind can remove its listener later.
   */
  private View view2131296413;

  private View view2131296419;

  private View view2131296424;

  public LoginFragment_ViewBinding(final LoginFragment target, View source) {
    this.target = target;

    View view;
    // Every lookup is required, so a view missing from the layout makes binding fail at once, and
    // the quoted string names the field or method involved.
    target.imgLogo = Utils.findRequiredViewAsType(source, R.id.imgLogo, "field 'imgLogo'", ImageView.class);
    target.etAlias = Utils.findRequiredViewAsType(source, R.id.etAlias, "field 'etAlias'", EditText.class);
    target.etPassword = Utils.findRequiredViewAsType(source, R.id.etPassword, "field 'etPassword'", EditText.class);
    target.imgLoginError = Utils.findRequiredView(source, R.id.imgLoginError, "field 'imgLoginError'");
    target.imgPasswordError = Utils.findRequiredView(source, R.id.imgPasswordError, "field 'imgPasswordError'");
    view = Utils.findRequiredView(source, R.id.btnLogin, "method 'onLoginClicked'");
    view2131296413 = view;
    // The debouncing listener ignores a second click in quick succession, so a double tap cannot
    // start two sign-ins.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLoginClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnPasswordRecovery, "method 'onPasswordRecovery'");
    view2131296419 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPasswordRecovery();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnRegistration, "method 'onRegistrationClick'");
    view2131296424 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRegistrationClick();
      }
    });
  }

  @Override
  public void unbind() {
    LoginFragment target = this.target;
    // Calling unbind twice throws; target is set to null first, so the second call fails this
    // check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgLogo = null;
    target.etAlias = null;
    target.etPassword = null;
    target.imgLoginError = null;
    target.imgPasswordError = null;

    // Listeners are removed before the references are dropped, so the buttons no longer point at
    // the fragment.
    view2131296413.setOnClickListener(null);
    view2131296413 = null;
    view2131296419.setOnClickListener(null);
    view2131296419 = null;
    view2131296424.setOnClickListener(null);
    view2131296424 = null;
  }
}
