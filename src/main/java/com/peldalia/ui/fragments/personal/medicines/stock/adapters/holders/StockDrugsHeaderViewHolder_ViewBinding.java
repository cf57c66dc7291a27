/*
 * Assigns the header's single title view from the row and nulls it on unbind; a missing tvTitle id
 * fails at construction, and a second unbind throws.
 */
package com.peldalia.ui.fragments.personal.medicines.stock.adapters.holders;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.peldalia.R;

public class StockDrugsHeaderViewHolder_ViewBinding implements Unbinder {
  private StockDrugsHeaderViewHolder target;

  public StockDrugsHeaderViewHolder_ViewBinding(StockDrugsHeaderViewHolder target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    StockDrugsHeaderViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
  }
}
