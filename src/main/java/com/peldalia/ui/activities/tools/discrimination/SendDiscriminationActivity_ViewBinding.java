/*
 * Connects SendDiscriminationActivity to its layout. The constructor looks up each view by id,
 * assigns it to the matching activity field, and attaches listeners that forward taps and checkbox
 * changes to the activity's handler methods. Each view carrying a listener is also kept in its own
 * field here. unbind then clears the activity's fields and removes those listeners, and it may run
 * only once.
 */
package com.peldalia.ui.activities.tools.discrimination;

import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.peldalia.R;

public class SendDiscriminationActivity_ViewBinding implements Unbinder {
  /**
   * Becomes null in unbind, which is how a repeated unbind is detected.
   */
  private SendDiscriminationActivity target;

  /**
   * Views with listeners are remembered so unbind can detach them after the activity fields are
   * cleared.
   */
  private View viewSend;

  private View viewIAgree;

  private View viewProblem;

  private View viewCountry;

  private View viewDate;

  public SendDiscriminationActivity_ViewBinding(SendDiscriminationActivity target) {
    // The window's decor view is used as the search root, so any view in the activity's layout can
    // be found.
    this(target, target.getWindow().getDecorView());
  }

  public SendDiscriminationActivity_ViewBinding(final SendDiscriminationActivity target,
      View source) {
    this.target = target;

    View view;
    // Throws if the id is missing or the view has another type; the quoted text names the field in
    // that error.
    target.tvProblem = Utils.findRequiredViewAsType(source, R.id.tvProblem, "field 'tvProblem'", TextView.class);
    target.tvProblemHint = Utils.findRequiredViewAsType(source, R.id.tvProblemHint, "field 'tvProblemHint'", TextView.class);
    target.imgProblemError = Utils.findRequiredView(source, R.id.imgProblemError, "field 'imgProblemError'");
    target.tvCountryHint = Utils.findRequiredViewAsType(source, R.id.tvCountryHint, "field 'tvCountryHint'", TextView.class);
    target.tvCountry = Utils.findRequiredViewAsType(source, R.id.tvCountry, "field 'tvCountry'", TextView.class);
    target.etCustomCity = Utils.findRequiredViewAsType(source, R.id.etCustomCity, "field 'etCustomCity'", EditText.class);
    target.etEmail = Utils.findRequiredViewAsType(source, R.id.etEmail, "field 'etEmail'", EditText.class);
    target.etName = Utils.findRequiredViewAsType(source, R.id.etName, "field 'etName'", EditText.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tvDate, "field 'tvDate'", TextView.class);
    target.etMessage = Utils.findRequiredViewAsType(source, R.id.etMessage, "field 'etMessage'", EditText.class);
    target.imgMessageError = Utils.findRequiredView(source, R.id.imgMessageError, "field 'imgMessageError'");
    target.imgEmailError = Utils.findRequiredView(source, R.id.imgEmailError, "field 'imgEmailError'");
    target.imgCountryError = Utils.findRequiredView(source, R.id.imgCountryError, "field 'imgCountryError'");
    target.imgCityError = Utils.findRequiredView(source, R.id.imgCityError, "field 'imgCityError'");
    // The send button is looked up once and serves as both the field and the click target.
    view = Utils.findRequiredView(source, R.id.btnSend, "field 'btnSend' and method 'send'");
    target.btnSend = Utils.castView(view, R.id.btnSend, "field 'btnSend'", Button.class);
    viewSend = view;
    // The debouncing listener ignores a click that arrives before it re-enables itself, so a quick
    // double tap runs send once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.send(v);
      }
    });
    view = source;
    // The agreement view must be a CompoundButton, because it is cast to one to attach the check
    // listener.
    view = Utils.findRequiredView(source, R.id.cbIAgree, "method 'onIAgreeChecked'");
    viewIAgree = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onIAgreeChecked(buttonView, isChecked);
      }
    });
    view = source;
    view = Utils.findRequiredView(source, R.id.layProblem, "method 'onProblemClick'");
    viewProblem = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onProblemClick();
      }
    });
    view = source;
    view = Utils.findRequiredView(source, R.id.layCountry, "method 'onCountryClick'");
    viewCountry = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCountryClick();
      }
    });
    view = source;
    view = Utils.findRequiredView(source, R.id.layDate, "method 'onDateClicked'");
    viewDate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDateClicked();
      }
    });
  }

  @Override
  public void unbind() {
    SendDiscriminationActivity target = this.target;
    // A second unbind fails here instead of dereferencing fields already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops the activity's references to the views.
    target.tvProblem = null;
    target.tvProblemHint = null;
    target.imgProblemError = null;
    target.tvCountryHint = null;
    target.tvCountry = null;
    target.etCustomCity = null;
    target.etEmail = null;
    target.etName = null;
    target.tvDate = null;
    target.etMessage = null;
    target.imgMessageError = null;
    target.imgEmailError = null;
    target.imgCountryError = null;
    target.imgCityError = null;
    target.btnSend = null;

    // Removing the listeners keeps the views from calling back into the activity after unbinding.
    viewSend.setOnClickListener(null);
    viewSend = null;
    ((CompoundButton) viewIAgree).setOnCheckedChangeListener(null);
    viewIAgree = null;
    viewProblem.setOnClickListener(null);
    viewProblem = null;
    viewCountry.setOnClickListener(null);
    viewCountry = null;
    viewDate.setOnClickListener(null);
    viewDate = null;
  }
}
