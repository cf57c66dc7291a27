/*
 * Hooks the single-choice detail holder's tvDate and tvValue fields to views in the row by id, and
 * gives btnEdit and btnDelete debouncing listeners that forward to onEditClicked and
 * onDeleteClicked. The button views stay referenced here so that unbind can remove their listeners
 * and null every reference it set.
 */
package com.peldalia.ui.fragments.personal.tests.adapters.holders.details;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.peldalia.R;

public class SingleChoiceTestValueDetailViewHolder_ViewBinding implements Unbinder {

  private SingleChoiceTestValueDetailViewHolder target;

  private View btnEditView;

  private View btnDeleteView;

  public SingleChoiceTestValueDetailViewHolder_ViewBinding(final SingleChoiceTestValueDetailViewHolder target, View source) {
    this.target = target;

    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tvDate, "field 'tvDate'", TextView.class);
    target.tvValue = Utils.findRequiredViewAsType(source, R.id.tvValue, "field 'tvValue'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btnEdit, "method 'onEditClicked'");
    btnEditView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEditClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnDelete, "method 'onDeleteClicked'");
    btnDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeleteClicked();
      }
    });
  }

  @Override
  public void unbind() {
    SingleChoiceTestValueDetailViewHolder target = this.target;
    // unbind is one-shot: once target is null, any further call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvDate = null;
    target.tvValue = null;

    // Clearing each listener releases the anonymous instance that captured the holder, and nulling
    // the field releases the button view.
    btnEditView.setOnClickListener(null);
    btnEditView = null;
    btnDeleteView.setOnClickListener(null);
    btnDeleteView = null;
  }
}
