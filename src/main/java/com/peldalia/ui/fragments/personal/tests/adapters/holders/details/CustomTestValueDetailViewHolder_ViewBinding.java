/*
 * Binds the custom detail holder's tvDate and tvValue fields to views in the row by id. The edit
 * and delete buttons get debouncing listeners that call onEditClicked and onDeleteClicked on the
 * holder, and the buttons are remembered so that unbind can detach them. After unbind, the
 * holder's fields and this object's references are all null.
 */
package com.peldalia.ui.fragments.personal.tests.adapters.holders.details;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.peldalia.R;

public class CustomTestValueDetailViewHolder_ViewBinding implements Unbinder {

  private CustomTestValueDetailViewHolder target;

  private View btnEditView;

  private View btnDeleteView;

  public CustomTestValueDetailViewHolder_ViewBinding(final CustomTestValueDetailViewHolder target, View source) {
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
    CustomTestValueDetailViewHolder target = this.target;
    // This object can be unbound only once; the cleared target makes any repeat call throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvDate = null;
    target.tvValue = null;

    // Detaching each listener releases the anonymous class that captured the holder.
    btnEditView.setOnClickListener(null);
    btnEditView = null;
    btnDeleteView.setOnClickListener(null);
    btnDeleteView = null;
  }
}
