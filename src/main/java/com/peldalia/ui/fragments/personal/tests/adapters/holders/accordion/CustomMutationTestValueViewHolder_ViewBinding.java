/*
 * Stores the three views a CustomMutationTestValueViewHolder uses and wires its edit button to
 * onEditClicked. unbind clears them again and may run only once.
 */
package com.peldalia.ui.fragments.personal.tests.adapters.holders.accordion;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.peldalia.R;

public class CustomMutationTestValueViewHolder_ViewBinding implements Unbinder {
  private CustomMutationTestValueViewHolder target;

  /**
   * Held so unbind can remove the click listener from the edit button.
   */
  private View view2131296406;

  public CustomMutationTestValueViewHolder_ViewBinding(final CustomMutationTestValueViewHolder target,
      View source) {
    this.target = target;

    View view;
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
    target.tvValue = Utils.findRequiredViewAsType(source, R.id.tvValue, "field 'tvValue'", TextView.class);
    target.layDivider = Utils.findRequiredView(source, R.id.layDivider, "field 'layDivider'");
    view = Utils.findRequiredView(source, R.id.btnEdit, "method 'onEditClicked'");
    view2131296406 = view;
    // The debouncing listener ignores taps that come before it re-enables itself, so a quick
    // double tap does not call onEditClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEditClicked();
      }
    });
  }

  @Override
  public void unbind() {
    CustomMutationTestValueViewHolder target = this.target;
    // Throws on a repeated call, since the first call sets target to null before anything else.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvName = null;
    target.tvValue = null;
    target.layDivider = null;

    // Detaching the listener releases the anonymous class that refers to the holder.
    view2131296406.setOnClickListener(null);
    view2131296406 = null;
  }
}
