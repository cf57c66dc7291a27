/*
 * Attaches the float detail holder's tvDate and tvValue fields to views looked up by id in the
 * row, and gives btnEdit and btnDelete debouncing listeners that call the matching holder methods.
 * The button views are held so that unbind can take their listeners off and null them along with
 * the holder's fields.
 */
package com.peldalia.ui.fragments.personal.tests.adapters.holders.details;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.peldalia.R;

public class FloatTestValueDetailViewHolder_ViewBinding implements Unbinder {

  private FloatTestValueDetailViewHolder target;

  private View btnEditView;

  private View btnDeleteView;

  public FloatTestValueDetailViewHolder_ViewBinding(final FloatTestValueDetailViewHolder target, View source) {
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
    FloatTestValueDetailViewHolder target = this.target;
    // A repeat unbind throws because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvDate = null;
    target.tvValue = null;

    // Each listener is removed before its view reference is dropped; otherwise the button would
    // keep the listener, which captured the holder.
    btnEditView.setOnClickListener(null);
    btnEditView = null;
    btnDeleteView.setOnClickListener(null);
    btnDeleteView = null;
  }
}
