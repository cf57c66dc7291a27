/*
 * Connects a FloatValueViewHolder to its row layout. tvName, tvValue, tvDate, tvMeasure and
 * layDivider are found under source and written into the holder, and btnAdd and layItem get
 * listeners that call onAddClicked and onItemClicked. unbind undoes both and may be called once.
 */
package com.peldalia.ui.fragments.personal.tests.adapters.holders.accordion;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.peldalia.R;

public class FloatValueViewHolder_ViewBinding implements Unbinder {
  private FloatValueViewHolder target;

  /**
   * Kept for the add button so unbind can take its listener off.
   */
  private View view2131296387;

  private View view2131296771;

  public FloatValueViewHolder_ViewBinding(final FloatValueViewHolder target, View source) {
    this.target = target;

    View view;
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
    target.tvValue = Utils.findRequiredViewAsType(source, R.id.tvValue, "field 'tvValue'", TextView.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tvDate, "field 'tvDate'", TextView.class);
    target.tvMeasure = Utils.findRequiredViewAsType(source, R.id.tvMeasure, "field 'tvMeasure'", TextView.class);
    target.layDivider = Utils.findRequiredView(source, R.id.layDivider, "field 'layDivider'");
    view = Utils.findRequiredView(source, R.id.btnAdd, "method 'onAddClicked'");
    view2131296387 = view;
    // The debouncing listener ignores taps that arrive before it re-enables itself, so a fast
    // burst of taps yields one onAddClicked call.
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
    FloatValueViewHolder target = this.target;
    // Fails fast on a second unbind, because the first call nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the holder's fields lets the views be released even if the holder object lives on.
    target.tvName = null;
    target.tvValue = null;
    target.tvDate = null;
    target.tvMeasure = null;
    target.layDivider = null;

    view2131296387.setOnClickListener(null);
    view2131296387 = null;
    view2131296771.setOnClickListener(null);
    view2131296771 = null;
  }
}
