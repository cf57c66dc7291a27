/*
 * Binds RegistrationAnswersFragment's annotated fields to views in the inflated layout and routes
 * clicks on the two question rows and the save button to the fragment's onClick. The constructor
 * resolves every view by id. The findRequired lookups throw if a view is missing or, for the typed
 * fields, if it has the wrong type. Clickable views are kept in fields, so unbind can detach their
 * listeners and drop all references to the fragment's views.
 */
package com.peldalia.ui.fragments.base.registration;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.peldalia.R;

public class RegistrationAnswersFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, and that null is what makes a second unbind throw.
   */
  private RegistrationAnswersFragment target;

  private View view7f0901fd;

  private View view7f09021a;

  private View view7f0900ab;

  public RegistrationAnswersFragment_ViewBinding(final RegistrationAnswersFragment target,
      View source) {
    this.target = target;

    View view;
    // The description strings appear in the error raised when a required view is absent.
    target.tvFirstQuestion = Utils.findRequiredViewAsType(source, R.id.tvFirstQuestion, "field 'tvFirstQuestion'", TextView.class);
    target.layFirstCustomQuestion = Utils.findRequiredView(source, R.id.layFirstCustomQuestion, "field 'layFirstCustomQuestion'");
    target.etFirstCustomQuestion = Utils.findRequiredViewAsType(source, R.id.etFirstCustomQuestion, "field 'etFirstCustomQuestion'", EditText.class);
    target.etFirstAnswer = Utils.findRequiredViewAsType(source, R.id.etFirstAnswer, "field 'etFirstAnswer'", EditText.class);
    target.imgFirstCustomQuestionError = Utils.findRequiredView(source, R.id.imgFirstCustomQuestionError, "field 'imgFirstCustomQuestionError'");
    target.tvSecondQuestion = Utils.findRequiredViewAsType(source, R.id.tvSecondQuestion, "field 'tvSecondQuestion'", TextView.class);
    target.laySecondCustomQuestion = Utils.findRequiredView(source, R.id.laySecondCustomQuestion, "field 'laySecondCustomQuestion'");
    target.etSecondCustomQuestion = Utils.findRequiredViewAsType(source, R.id.etSecondCustomQuestion, "field 'etSecondCustomQuestion'", EditText.class);
    target.etSecondAnswer = Utils.findRequiredViewAsType(source, R.id.etSecondAnswer, "field 'etSecondAnswer'", EditText.class);
    target.imgSecondCustomQuestionError = Utils.findRequiredView(source, R.id.imgSecondCustomQuestionError, "field 'imgSecondCustomQuestionError'");
    view = Utils.findRequiredView(source, R.id.layFirstQuestion, "method 'onClick'");
    view7f0901fd = view;
    // ButterKnife's debouncing listener ignores a click arriving right after one just handled, so
    // a double tap does not open a picker or submit twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.laySecondQuestion, "method 'onClick'");
    view7f09021a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSave, "method 'onClick'");
    view7f0900ab = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    RegistrationAnswersFragment target = this.target;
    // Unbinding twice is treated as an error rather than ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvFirstQuestion = null;
    target.layFirstCustomQuestion = null;
    target.etFirstCustomQuestion = null;
    target.etFirstAnswer = null;
    target.imgFirstCustomQuestionError = null;
    target.tvSecondQuestion = null;
    target.laySecondCustomQuestion = null;
    target.etSecondCustomQuestion = null;
    target.etSecondAnswer = null;
    target.imgSecondCustomQuestionError = null;

    // Listeners are removed so the views no longer hold the binding's anonymous listeners, which
    // capture the fragment.
    view7f0901fd.setOnClickListener(null);
    view7f0901fd = null;
    view7f09021a.setOnClickListener(null);
    view7f09021a = null;
    view7f0900ab.setOnClickListener(null);
    view7f0900ab = null;
  }
}
