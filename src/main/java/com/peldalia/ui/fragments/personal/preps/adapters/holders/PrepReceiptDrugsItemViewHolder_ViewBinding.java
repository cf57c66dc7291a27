/*
 * Connects the drug row holder's views by id and puts a debounced click listener on the add button
 * that calls onAddClicked, so quick repeated taps are collapsed. unbind nulls every bound field,
 * detaches that listener and drops the button reference. It throws if called a second time.
 */
package com.peldalia.ui.fragments.personal.preps.adapters.holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.peldalia.R;

public class PrepReceiptDrugsItemViewHolder_ViewBinding implements Unbinder {
  private PrepReceiptDrugsItemViewHolder target;

  /**
   * Kept so unbind can remove the click listener after the holder's own btnAdd field is cleared.
   */
  private View btnAddView;

  public PrepReceiptDrugsItemViewHolder_ViewBinding(final PrepReceiptDrugsItemViewHolder target,
      View source) {
    this.target = target;

    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
    target.tvTradeName = Utils.findRequiredViewAsType(source, R.id.tvTradeName, "field 'tvTradeName'", TextView.class);
    target.tvManufacturer = Utils.findRequiredViewAsType(source, R.id.tvManufacturer, "field 'tvManufacturer'", TextView.class);
    target.tvDosage = Utils.findRequiredViewAsType(source, R.id.tvDosage, "field 'tvDosage'", TextView.class);
    target.tvIntakeFeature = Utils.findRequiredViewAsType(source, R.id.tvIntakeFeature, "field 'tvIntakeFeature'", TextView.class);
    target.tvNotes = Utils.findRequiredViewAsType(source, R.id.tvNotes, "field 'tvNotes'", TextView.class);
    target.rootView = Utils.findRequiredView(source, R.id.layItem, "field 'rootView'");
    // One lookup serves both the field and the click handler, so the error message names both.
    View view = Utils.findRequiredView(source, R.id.btnAdd, "field 'btnAdd' and method 'onAddClicked'");
    // castView checks that the found view is an ImageView, throwing with the field name otherwise.
    target.btnAdd = Utils.castView(view, R.id.btnAdd, "field 'btnAdd'", ImageView.class);
    btnAddView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onAddClicked();
      }
    });
  }

  @Override
  public void unbind() {
    PrepReceiptDrugsItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvName = null;
    target.tvTradeName = null;
    target.tvManufacturer = null;
    target.tvDosage = null;
    target.tvIntakeFeature = null;
    target.tvNotes = null;
    target.rootView = null;
    target.btnAdd = null;

    // Removing the listener stops the button from keeping the anonymous listener, which refers
    // back to the holder.
    btnAddView.setOnClickListener(null);
    btnAddView = null;
  }
}
