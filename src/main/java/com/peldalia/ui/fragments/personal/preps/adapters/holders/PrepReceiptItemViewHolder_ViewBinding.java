/*
 * Binds the views of one row to PrepReceiptItemViewHolder fields and wires a click on the row's
 * item layout to the holder's onItemClicked. The constructor looks up each required view in
 * source. unbind clears those fields and removes the click listener, and it can run only once per
 * binding.
 */
package com.peldalia.ui.fragments.personal.preps.adapters.holders;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.peldalia.R;

public class PrepReceiptItemViewHolder_ViewBinding implements Unbinder {
  private PrepReceiptItemViewHolder target;

  /**
   * Kept apart from target.layItem so that unbind can still detach the click listener after the
   * holder's fields have been nulled.
   */
  private View layItemView;

  public PrepReceiptItemViewHolder_ViewBinding(final PrepReceiptItemViewHolder target, View source) {
    this.target = target;

    View view;
    target.imgIcon = Utils.findRequiredView(source, R.id.imgIcon, "field 'imgIcon'");
    view = Utils.findRequiredView(source, R.id.layItem, "field 'layItem' and method 'onItemClicked'");
    target.layItem = view;
    layItemView = view;
    // ButterKnife's debouncing listener ignores a click that follows another too closely, so a
    // double tap does not call onItemClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onItemClicked();
      }
    });
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
    target.tvDoctorName = Utils.findRequiredViewAsType(source, R.id.tvDoctorName, "field 'tvDoctorName'", TextView.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tvDate, "field 'tvDate'", TextView.class);
  }

  @Override
  public void unbind() {
    PrepReceiptItemViewHolder target = this.target;
    // A second unbind fails here because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgIcon = null;
    target.layItem = null;
    target.tvName = null;
    target.tvDoctorName = null;
    target.tvDate = null;

    layItemView.setOnClickListener(null);
    layItemView = null;
  }
}
