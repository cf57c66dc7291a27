/*
 * Wires a RegistrationFragment to its inflated layout. The constructor looks up the alias and
 * password inputs, their error indicators and the next button in the source view, and assigns them
 * to the fragment's fields; any missing id fails the lookup. It also routes button clicks to
 * goToNextStep through a debouncing listener. unbind reverses this exactly once, nulling the
 * fragment fields and detaching the click listener.
 */
package com.peldalia.ui.fragments.base.registration;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.peldalia.R;

public class RegistrationFragment_ViewBinding implements Unbinder {
  private RegistrationFragment target;

  /**
   * Kept so unbind can remove the listener from the same view it was attached to.
   */
  private View btnNextView;

  public RegistrationFragment_ViewBinding(final RegistrationFragment target, View source) {
    this.target = target;

    View view;
    target.etAlias = Utils.findRequiredViewAsType(source, R.id.etAlias, "field 'etAlias'", EditText.class);
    target.etPassword = Utils.findRequiredViewAsType(source, R.id.etPassword, "field 'etPassword'", EditText.class);
    target.etConfirmPassword = Utils.findRequiredViewAsType(source, R.id.etConfirmPassword, "field 'etConfirmPassword'", EditText.class);
    target.imgConfirmPasswordError = Utils.findRequiredView(source, R.id.imgConfirmPasswordError, "field 'imgConfirmPasswordError'");
    target.imgPasswordError = Utils.findRequiredView(source, R.id.imgPasswordError, "field 'imgPasswordError'");
    target.imgAliasError = Utils.findRequiredView(source, R.id.imgAliasError, "field 'imgAliasError'");
    view = Utils.findRequiredView(source, R.id.btnNext, "method 'goToNextStep'");
    btnNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goToNextStep();
      }
    });
  }

  @Override
  public void unbind() {
    RegistrationFragment target = this.target;
    // Clearing target right after this check makes unbind one-shot, so a repeated call throws
    // here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etAlias = null;
    target.etPassword = null;
    target.etConfirmPassword = null;
    target.imgConfirmPasswordError = null;
    target.imgPasswordError = null;
    target.imgAliasError = null;

    // Detaching the listener drops its reference to the fragment, so a stray click no longer
    // reaches goToNextStep.
    btnNextView.setOnClickListener(null);
    btnNextView = null;
  }
}
