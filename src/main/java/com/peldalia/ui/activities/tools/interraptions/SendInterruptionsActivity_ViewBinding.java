/*
 * Connects SendInterruptionsActivity to its layout. The constructor finds each required view in
 * source, stores it in the activity's fields, and attaches listeners. Clicks are forwarded to
 * onMedicinesClicked, send, onDateClicked, onProblemCLick and onCoutryClicked, and checkbox
 * changes to onIAgreeChecked. The six view7f fields keep the views that got listeners so unbind
 * can detach them. unbind nulls the activity's view fields and removes every listener, and it may
 * run only once.
 */
package com.peldalia.ui.activities.tools.interraptions;

import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.peldalia.R;

public class SendInterruptionsActivity_ViewBinding implements Unbinder {
  /**
   * Set to null in unbind, which is how a second unbind is detected.
   */
  private SendInterruptionsActivity target;

  private View view7f090207;

  private View view7f0900ae;

  private View view7f0900c0;

  private View view7f0901ea;

  private View view7f090211;

  private View view7f0901e7;

  public SendInterruptionsActivity_ViewBinding(SendInterruptionsActivity target) {
    // Binds against the window's decor view, so the content view must already be set for the
    // lookups to succeed.
    this(target, target.getWindow().getDecorView());
  }

  public SendInterruptionsActivity_ViewBinding(final SendInterruptionsActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails if the id is missing from the layout or the view has another
    // type.
    target.tvProblem = Utils.findRequiredViewAsType(source, R.id.tvProblem, "field 'tvProblem'", TextView.class);
    target.tvProblemHint = Utils.findRequiredViewAsType(source, R.id.tvProblemHint, "field 'tvProblemHint'", TextView.class);
    target.imgProblemError = Utils.findRequiredView(source, R.id.imgProblemError, "field 'imgProblemError'");
    target.tvCountryHint = Utils.findRequiredViewAsType(source, R.id.tvCountryHint, "field 'tvCountryHint'", TextView.class);
    target.tvCountry = Utils.findRequiredViewAsType(source, R.id.tvCountry, "field 'tvCountry'", TextView.class);
    target.etCustomCity = Utils.findRequiredViewAsType(source, R.id.etCustomCity, "field 'etCustomCity'", EditText.class);
    target.etEmail = Utils.findRequiredViewAsType(source, R.id.etEmail, "field 'etEmail'", EditText.class);
    target.etName = Utils.findRequiredViewAsType(source, R.id.etName, "field 'etName'", EditText.class);
    target.tvMedicines = Utils.findRequiredViewAsType(source, R.id.tvMedicines, "field 'tvMedicines'", TextView.class);
    // layMedicines is both an activity field and a click target; it is kept in view7f090207 so
    // unbind can remove the listener.
    view = Utils.findRequiredView(source, R.id.layMedicines, "field 'layMedicines' and method 'onMedicinesClicked'");
    target.layMedicines = view;
    view7f090207 = view;
    // The debouncing listener ignores further clicks until it re-enables itself on the main
    // thread, so a quick double tap fires one action.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMedicinesClicked();
      }
    });
    target.tvMedicinesHint = Utils.findRequiredViewAsType(source, R.id.tvMedicinesHint, "field 'tvMedicinesHint'", TextView.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tvDate, "field 'tvDate'", TextView.class);
    target.etMessage = Utils.findRequiredViewAsType(source, R.id.etMessage, "field 'etMessage'", EditText.class);
    target.imgMessageError = Utils.findRequiredView(source, R.id.imgMessageError, "field 'imgMessageError'");
    target.imgEmailError = Utils.findRequiredView(source, R.id.imgEmailError, "field 'imgEmailError'");
    // Found as a plain View and then cast; castView fails if btnSend is not a Button.
    view = Utils.findRequiredView(source, R.id.btnSend, "field 'btnSend' and method 'send'");
    target.btnSend = Utils.castView(view, R.id.btnSend, "field 'btnSend'", Button.class);
    view7f0900ae = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is passed through to send.
        target.send(p0);
      }
    });
    target.imgCountryError = Utils.findRequiredView(source, R.id.imgCountryError, "field 'imgCountryError'");
    // cbIAgree has no activity field and gets only a listener, for which the view is cast to
    // CompoundButton.
    view = Utils.findRequiredView(source, R.id.cbIAgree, "method 'onIAgreeChecked'");
    view7f0900c0 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(
        new CompoundButton.OnCheckedChangeListener() {
          @Override
          public void onCheckedChanged(CompoundButton p0, boolean p1) {
            target.onIAgreeChecked(p0, p1);
          }
        });
    // layDate, layProblem and layCountry get listeners only and are not stored in activity fields.
    view = Utils.findRequiredView(source, R.id.layDate, "method 'onDateClicked'");
    view7f0901ea = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDateClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.layProblem, "method 'onProblemCLick'");
    view7f090211 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onProblemCLick();
      }
    });
    view = Utils.findRequiredView(source, R.id.layCountry, "method 'onCoutryClicked'");
    view7f0901e7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCoutryClicked();
      }
    });
  }

  @Override
  public void unbind() {
    SendInterruptionsActivity target = this.target;
    // A second call throws, because target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every bound field so the activity no longer holds its views.
    target.tvProblem = null;
    target.tvProblemHint = null;
    target.imgProblemError = null;
    target.tvCountryHint = null;
    target.tvCountry = null;
    target.etCustomCity = null;
    target.etEmail = null;
    target.etName = null;
    target.tvMedicines = null;
    target.layMedicines = null;
    target.tvMedicinesHint = null;
    target.tvDate = null;
    target.etMessage = null;
    target.imgMessageError = null;
    target.imgEmailError = null;
    target.btnSend = null;
    target.imgCountryError = null;

    // Removing the listeners drops the views' references to target held by the anonymous listener
    // classes.
    view7f090207.setOnClickListener(null);
    view7f090207 = null;
    view7f0900ae.setOnClickListener(null);
    view7f0900ae = null;
    ((CompoundButton) view7f0900c0).setOnCheckedChangeListener(null);
    view7f0900c0 = null;
    view7f0901ea.setOnClickListener(null);
    view7f0901ea = null;
    view7f090211.setOnClickListener(null);
    view7f090211 = null;
    view7f0901e7.setOnClickListener(null);
    view7f0901e7 = null;
  }
}
