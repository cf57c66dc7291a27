/*
 * Fills the four view fields of a SingleChoiceValueViewHolder from source and wires the add button
 * and the row to onAddClicked and onItemClicked. unbind releases them and is valid once.
 */
package com.peldalia.ui.fragments.personal.tests.adapters.holders.accordion;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.peldalia.R;

public class SingleChoiceValueViewHolder_ViewBinding implements Unbinder {
  private SingleChoiceValueViewHolder target;

  private View view2131296387;

  /**
   * Holds the row view so unbind can remove its listener.
   */
  private View view2131296771;

  public SingleChoiceValueViewHolder_ViewBinding(final SingleChoiceValueViewHolder target,
      View source) {
    this.target = target;

    View view;
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
    target.tvValue = Utils.findRequiredViewAsType(source, R.id.tvValue, "field 'tvValue'", TextView.class);
    // tvDate must exist in this layout, since each lookup here is required.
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
    // The same local view variable is reused for the second view; the field copies keep both
    // references.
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
    SingleChoiceValueViewHolder target = this.target;
    // A repeat call throws instead of passing silently, because the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvName = null;
    target.tvValue = null;
    target.tvDate = null;
    target.layDivider = null;

    view2131296387.setOnClickListener(null);
    view2131296387 = null;
    view2131296771.setOnClickListener(null);
    view2131296771 = null;
  }
}
