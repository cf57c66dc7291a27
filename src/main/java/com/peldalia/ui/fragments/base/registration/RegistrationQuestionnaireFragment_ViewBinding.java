/*
 * Connects a RegistrationQuestionnaireFragment to its layout. It looks up the five answer views
 * and three error icons and assigns them to the fragment, failing on any missing id. It then
 * attaches debouncing click listeners that call the four picker handlers and onSaveClicked. Each
 * clickable view is also kept in a field so unbind can detach exactly those listeners. unbind
 * works once: it clears target, nulls the fragment's view fields and removes the listeners, and a
 * second call throws.
 */
package com.peldalia.ui.fragments.base.registration;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.peldalia.R;

public class RegistrationQuestionnaireFragment_ViewBinding implements Unbinder {
  /**
   * Non-null between construction and unbind; its null state is what makes unbind reject a
   * repeated call.
   */
  private RegistrationQuestionnaireFragment target;

  /**
   * The clickable views are held only so unbind can clear their listeners; the fragment itself
   * does not keep them.
   */
  private View layGenderView;

  private View laySocialGenderView;

  private View layYerOfBirthView;

  private View layCountryView;

  private View btnNextView;

  public RegistrationQuestionnaireFragment_ViewBinding(final RegistrationQuestionnaireFragment target,
      View source) {
    this.target = target;

    // One local is reused for each clickable lookup, and each result is copied into its field
    // before the next lookup overwrites it.
    View view;
    target.tvGender = Utils.findRequiredViewAsType(source, R.id.tvGender, "field 'tvGender'", TextView.class);
    target.cbIntersex = Utils.findRequiredViewAsType(source, R.id.cbIntersex, "field 'cbIntersex'", CheckBox.class);
    target.tvSocialGender = Utils.findRequiredViewAsType(source, R.id.tvSocialGender, "field 'tvSocialGender'", TextView.class);
    target.tvYearOfBirth = Utils.findRequiredViewAsType(source, R.id.tvYearOfBirth, "field 'tvYearOfBirth'", TextView.class);
    target.tvCountry = Utils.findRequiredViewAsType(source, R.id.tvCountry, "field 'tvCountry'", TextView.class);
    target.imgGenderError = Utils.findRequiredView(source, R.id.imgGenderError, "field 'imgGenderError'");
    target.imgBirthYearError = Utils.findRequiredView(source, R.id.imgBirthYearError, "field 'imgBirthYearError'");
    target.imgCountryError = Utils.findRequiredView(source, R.id.imgCountryError, "field 'imgCountryError'");
    view = Utils.findRequiredView(source, R.id.layGender, "method 'onLayGenderClicked'");
    layGenderView = view;
    // The debouncing listener suppresses repeated clicks in quick succession, so a double tap does
    // not open two choosers or submit twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLayGenderClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.laySocialGender, "method 'onLaySocialGenderClicked'");
    laySocialGenderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLaySocialGenderClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.layYerOfBirth, "method 'onLayYerOfBirthClicked'");
    layYerOfBirthView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLayYerOfBirthClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.layCountry, "method 'onLayCountryClicked'");
    layCountryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLayCountryClicked();
      }
    });
    // btnNext leads to onSaveClicked, the handler the fragment marks with @OnClick(R.id.btnNext).
    view = Utils.findRequiredView(source, R.id.btnNext, "method 'onSaveClicked'");
    btnNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSaveClicked();
      }
    });
  }

  @Override
  public void unbind() {
    RegistrationQuestionnaireFragment target = this.target;
    // Target is cleared before the fields, so even if a later step fails, unbind cannot run a
    // second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the fragment's view fields are null, so applyData, validate or onActivityResult
    // must not touch views until the fragment is bound again.
    target.tvGender = null;
    target.cbIntersex = null;
    target.tvSocialGender = null;
    target.tvYearOfBirth = null;
    target.tvCountry = null;
    target.imgGenderError = null;
    target.imgBirthYearError = null;
    target.imgCountryError = null;

    // Removing each listener drops its reference to the fragment, so a late click cannot reach a
    // handler that uses the nulled fields.
    layGenderView.setOnClickListener(null);
    layGenderView = null;
    laySocialGenderView.setOnClickListener(null);
    laySocialGenderView = null;
    layYerOfBirthView.setOnClickListener(null);
    layYerOfBirthView = null;
    layCountryView.setOnClickListener(null);
    layCountryView = null;
    btnNextView.setOnClickListener(null);
    btnNextView = null;
  }
}
