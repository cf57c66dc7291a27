/*
 * Finds the title view by id and stores it in the header holder, throwing with the field name if
 * it is missing. unbind clears that field and the reference, and throws if they are already
 * cleared.
 */
package com.peldalia.ui.fragments.personal.preps.adapters.holders;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.peldalia.R;

public class PrepReceiptDrugsHeaderViewHolder_ViewBinding implements Unbinder {
  private PrepReceiptDrugsHeaderViewHolder target;

  public PrepReceiptDrugsHeaderViewHolder_ViewBinding(
      PrepReceiptDrugsHeaderViewHolder target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    PrepReceiptDrugsHeaderViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
  }
}
