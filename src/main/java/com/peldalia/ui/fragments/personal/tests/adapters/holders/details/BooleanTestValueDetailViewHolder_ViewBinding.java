/*
 * Wires the boolean detail holder's tvDate and tvValue fields to views found by id in the row. It
 * also attaches debouncing click listeners that route btnEdit to onEditClicked and btnDelete to
 * onDeleteClicked. The two button views are kept in fields so that unbind can detach their
 * listeners and release them along with the holder's fields.
 */
package com.peldalia.ui.fragments.personal.tests.adapters.holders.details;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.peldalia.R;

public class BooleanTestValueDetailViewHolder_ViewBinding implements Unbinder {

  private BooleanTestValueDetailViewHolder target;

  private View btnEditView;

  private View btnDeleteView;

  public BooleanTestValueDetailViewHolder_ViewBinding(final BooleanTestValueDetailViewHolder target, View source) {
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
    BooleanTestValueDetailViewHolder target = this.target;
    // Guards against a second unbind: the first one sets target to null, so calling it again
    // throws instead of touching views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvDate = null;
    target.tvValue = null;

    // Removing the listeners drops the anonymous classes, which hold the final target reference
    // captured in the constructor.
    btnEditView.setOnClickListener(null);
    btnEditView = null;
    btnDeleteView.setOnClickListener(null);
    btnDeleteView = null;
  }
}
