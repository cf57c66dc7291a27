/*
 * Connects the custom-value holder to its layout. It looks up the three edit fields and three
 * error icons by id and assigns them to the holder's fields, then puts a debouncing click listener
 * on the delete button that calls onDeleteClicked. The button is kept in a field of this class so
 * unbind can remove that listener. unbind also nulls every holder field and throws if it is called
 * twice.
 */
package com.peldalia.ui.activities.tests.adapters.holders;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.peldalia.R;

public class NewTestCustomValueViewHolder_ViewBinding implements Unbinder {
  private NewTestCustomValueViewHolder target;

  /**
   * Holds the delete button so unbind can detach its click listener later. The holder has no field
   * for this button.
   */
  private View view2131296404;

  public NewTestCustomValueViewHolder_ViewBinding(final NewTestCustomValueViewHolder target,
      View source) {
    this.target = target;

    View view;
    target.etName = Utils.findRequiredViewAsType(source, R.id.etName, "field 'etName'", EditText.class);
    target.etValue = Utils.findRequiredViewAsType(source, R.id.etValue, "field 'etValue'", EditText.class);
    target.etMeasure = Utils.findRequiredViewAsType(source, R.id.etMeasure, "field 'etMeasure'", EditText.class);
    target.imgNameError = Utils.findRequiredView(source, R.id.imgNameError, "field 'imgNameError'");
    target.imgValueError = Utils.findRequiredView(source, R.id.imgValueError, "field 'imgValueError'");
    target.imgMeasureError = Utils.findRequiredView(source, R.id.imgMeasureError, "field 'imgMeasureError'");
    view = Utils.findRequiredView(source, R.id.btnDelete, "method 'onDeleteClicked'");
    view2131296404 = view;
    // DebouncingOnClickListener passes taps to doClick and drops clicks that arrive in quick
    // succession. doClick calls the holder's package-private onDeleteClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeleteClicked();
      }
    });
  }

  @Override
  public void unbind() {
    NewTestCustomValueViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etName = null;
    target.etValue = null;
    target.etMeasure = null;
    target.imgNameError = null;
    target.imgValueError = null;
    target.imgMeasureError = null;

    // Removing the listener drops the anonymous class's reference to the holder, which nulling
    // target alone would not release.
    view2131296404.setOnClickListener(null);
    view2131296404 = null;
  }
}
