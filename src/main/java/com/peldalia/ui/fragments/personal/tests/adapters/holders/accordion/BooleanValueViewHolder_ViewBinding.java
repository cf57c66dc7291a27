/*
 * Attaches a BooleanValueViewHolder to its row layout. The constructor looks up four views under
 * source and stores them in the holder, then wires the add button and the row to the holder's
 * onAddClicked and onItemClicked. unbind reverses this and may run only once per instance.
 */
package com.peldalia.ui.fragments.personal.tests.adapters.holders.accordion;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.peldalia.R;

public class BooleanValueViewHolder_ViewBinding implements Unbinder {
  private BooleanValueViewHolder target;

  /**
   * Kept only so unbind can take the listener off the add button.
   */
  private View view2131296387;

  private View view2131296771;

  public BooleanValueViewHolder_ViewBinding(final BooleanValueViewHolder target, View source) {
    this.target = target;

    View view;
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
    target.tvValue = Utils.findRequiredViewAsType(source, R.id.tvValue, "field 'tvValue'", TextView.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tvDate, "field 'tvDate'", TextView.class);
    target.layDivider = Utils.findRequiredView(source, R.id.layDivider, "field 'layDivider'");
    view = Utils.findRequiredView(source, R.id.btnAdd, "method 'onAddClicked'");
    view2131296387 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.layItem, "method 'onItemClicked'");
    view2131296771 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onItemClicked();
      }
    });
  }

  @Override
  public void unbind() {
    BooleanValueViewHolder target = this.target;
    // A second unbind call fails here, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvName = null;
    target.tvValue = null;
    target.tvDate = null;
    target.layDivider = null;

    // Removing the listeners drops the anonymous classes that hold the final target, so these
    // views no longer reach the holder.
    view2131296387.setOnClickListener(null);
    view2131296387 = null;
    view2131296771.setOnClickListener(null);
    view2131296771 = null;
  }
}
