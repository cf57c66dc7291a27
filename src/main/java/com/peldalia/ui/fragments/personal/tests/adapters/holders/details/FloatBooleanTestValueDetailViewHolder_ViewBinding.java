/*
 * Links the float-or-undefined detail holder to its row views: tvDate and tvValue are looked up by
 * id, and btnEdit and btnDelete get debouncing listeners that forward to onEditClicked and
 * onDeleteClicked. Both button views are held here so that unbind can remove their listeners, then
 * clear them and the holder's text fields.
 */
package com.peldalia.ui.fragments.personal.tests.adapters.holders.details;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.peldalia.R;

public class FloatBooleanTestValueDetailViewHolder_ViewBinding implements Unbinder {

  private FloatBooleanTestValueDetailViewHolder target;

  private View btnEditView;

  private View btnDeleteView;

  public FloatBooleanTestValueDetailViewHolder_ViewBinding(final FloatBooleanTestValueDetailViewHolder target, 
                                                           View source) {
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
    FloatBooleanTestValueDetailViewHolder target = this.target;
    // A null target means unbind already ran once; calling it again throws rather than touching
    // views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvDate = null;
    target.tvValue = null;

    // Without this step, each button would keep its listener, and through it the captured holder.
    btnEditView.setOnClickListener(null);
    btnEditView = null;
    btnDeleteView.setOnClickListener(null);
    btnDeleteView = null;
  }
}
