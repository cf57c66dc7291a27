/*
 * Wires StockDrugViewHolder to its row by assigning four required views to the holder's fields. It
 * routes the edit button's clicks to onEditClicked through ButterKnife's
 * DebouncingOnClickListener, which drops repeat clicks that arrive too quickly. unbind undoes both
 * steps and may run only once.
 */
package com.peldalia.ui.fragments.personal.medicines.stock.adapters.holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.peldalia.R;

public class StockDrugViewHolder_ViewBinding implements Unbinder {
  private StockDrugViewHolder target;

  /**
   * Kept so that unbind can detach the click listener from the button.
   */
  private View viewBtnEdit;

  public StockDrugViewHolder_ViewBinding(final StockDrugViewHolder target, View source) {
    this.target = target;

    View view;
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
    target.tvTradeName = Utils.findRequiredViewAsType(source, R.id.tvTradeName, "field 'tvTradeName'", TextView.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tvDate, "field 'tvDate'", TextView.class);
    target.imgStatus = Utils.findRequiredViewAsType(source, R.id.imgStatus, "field 'imgStatus'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.btnEdit, "method 'onEditClicked'");
    viewBtnEdit = view;
    // The anonymous listener holds target directly, so clicks reach the holder until unbind
    // removes the listener.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEditClicked();
      }
    });
  }

  @Override
  public void unbind() {
    StockDrugViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvName = null;
    target.tvTradeName = null;
    target.tvDate = null;
    target.imgStatus = null;

    // The listener is removed before the reference is dropped; otherwise the button would keep
    // calling into the holder.
    viewBtnEdit.setOnClickListener(null);
    viewBtnEdit = null;
  }
}
