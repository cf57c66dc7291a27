/*
 * Fills ArchiveStockDrugViewHolder's two text fields from the row view and nulls them on unbind.
 * findRequiredViewAsType fails when an id is missing or has the wrong view type, and its message
 * names the field.
 */
package com.peldalia.ui.fragments.personal.medicines.stock.adapters.holders;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.peldalia.R;

public class ArchiveStockDrugViewHolder_ViewBinding implements Unbinder {
  private ArchiveStockDrugViewHolder target;

  public ArchiveStockDrugViewHolder_ViewBinding(ArchiveStockDrugViewHolder target, View source) {
    this.target = target;

    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
    target.tvTradeName = Utils.findRequiredViewAsType(source, R.id.tvTradeName, "field 'tvTradeName'", TextView.class);
  }

  @Override
  public void unbind() {
    ArchiveStockDrugViewHolder target = this.target;
    // target is nulled on the first unbind, so a second call throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvName = null;
    target.tvTradeName = null;
  }
}
