/*
 * Connects the languages layout to LanguagesFragment. The constructor assigns five required views
 * to the fragment's fields, failing if any is missing or of the wrong type. It also attaches
 * debounced click listeners that forward four clickable views to the fragment's handlers. unbind
 * runs once only: it clears the target first, so a second call throws IllegalStateException, then
 * nulls the fragment's view fields and detaches each listener.
 */
package com.peldalia.ui.fragments.base.settings;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.peldalia.R;

public class LanguagesFragment_ViewBinding implements Unbinder {
  private LanguagesFragment target;

  private View view7f0a01ec;

  private View view7f0a01cb;

  private View view7f0a01ee;

  private View view7f0a0028;

  public LanguagesFragment_ViewBinding(final LanguagesFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType checks both that the id exists and that the view has the given class;
    // imgLoginError is used as a plain View, so findRequiredView is enough.
    target.imgLogo = Utils.findRequiredViewAsType(source, R.id.imgLogo, "field 'imgLogo'", ImageView.class);
    target.tvAppLanguage = Utils.findRequiredViewAsType(source, R.id.tvAppLanguage, "field 'tvAppLanguage'", TextView.class);
    target.tvContentLanguage = Utils.findRequiredViewAsType(source, R.id.tvContentLanguage, "field 'tvContentLanguage'", TextView.class);
    target.tvCountry = Utils.findRequiredViewAsType(source, R.id.tvCountry, "field 'tvCountry'", TextView.class);
    target.imgLoginError = Utils.findRequiredView(source, R.id.imgLoginError, "field 'imgLoginError'");
    view = Utils.findRequiredView(source, R.id.layCountry, "method 'onLayCountryClicked'");
    view7f0a01ec = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLayCountryClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.layAppLanguage, "method 'onLayAppLanguageClicked'");
    view7f0a01cb = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLayAppLanguageClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.layContentLanguage, "method 'onLayContentLanguageClicked'");
    view7f0a01ee = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLayContentLanguageClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnContinue, "method 'onBtnContinueClicked'");
    view7f0a0028 = view;
    // The debounce ignores a click that arrives before the previous one has been re-enabled, so a
    // fast double tap on Continue starts only one save.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnContinueClicked();
      }
    });
  }

  @Override
  public void unbind() {
    // target is copied to a local before the field is cleared, so the fragment's view fields can
    // still be nulled afterwards.
    LanguagesFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgLogo = null;
    target.tvAppLanguage = null;
    target.tvContentLanguage = null;
    target.tvCountry = null;
    target.imgLoginError = null;

    view7f0a01ec.setOnClickListener(null);
    view7f0a01ec = null;
    view7f0a01cb.setOnClickListener(null);
    view7f0a01cb = null;
    view7f0a01ee.setOnClickListener(null);
    view7f0a01ee = null;
    view7f0a0028.setOnClickListener(null);
    view7f0a0028 = null;
  }
}
