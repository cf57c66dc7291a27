/*
 * Connects a NewTestSingleChoiceValueViewHolder to its layout: the constructor finds tvName,
 * rgVariants and btnClear by resource id, stores them in the holder and routes btnClear clicks to
 * onClearClicked, while unbind undoes all of this once.
 */
package com.peldalia.ui.activities.tests.adapters.holders;

import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.peldalia.R;

public class NewTestSingleChoiceValueViewHolder_ViewBinding implements Unbinder {
  private NewTestSingleChoiceValueViewHolder target;

  private View btnClearView;

  public NewTestSingleChoiceValueViewHolder_ViewBinding(
      final NewTestSingleChoiceValueViewHolder target, View source) {
    this.target = target;

    View view;
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
    target.rgVariants = Utils.findRequiredViewAsType(source, R.id.rgVariants, "field 'rgVariants'", RadioGroup.class);
    // Fails with an exception naming the field and method when R.id.btnClear is missing from the
    // layout.
    view = Utils.findRequiredView(source, R.id.btnClear, "field 'btnClear' and method 'onClearClicked'");
    target.btnClear = view;
    // Kept here so unbind can still remove the click listener after the holder's own field is set
    // to null.
    btnClearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClearClicked();
      }
    });
  }

  @Override
  public void unbind() {
    NewTestSingleChoiceValueViewHolder target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvName = null;
    target.rgVariants = null;
    target.btnClear = null;

    btnClearView.setOnClickListener(null);
    btnClearView = null;
  }
}
