/*
 * Binds a FloatBooleanValueViewHolder to its layout. Five views are looked up under source and
 * copied into the holder's fields, and the add button and row get listeners that call onAddClicked
 * and onItemClicked. unbind clears all of this and can run just once.
 */
package com.peldalia.ui.fragments.personal.tests.adapters.holders.accordion;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.peldalia.R;

public class FloatBooleanValueViewHolder_ViewBinding implements Unbinder {
  private FloatBooleanValueViewHolder target;

  /**
   * The two view fields keep the clicked views so unbind can remove their listeners.
   */
  private View view2131296387;

  private View view2131296771;

  public FloatBooleanValueViewHolder_ViewBinding(final FloatBooleanValueViewHolder target,
      View source) {
    this.target = target;

    View view;
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
    target.tvValue = Utils.findRequiredViewAsType(source, R.id.tvValue, "field 'tvValue'", TextView.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tvDate, "field 'tvDate'", TextView.class);
    // tvMeasure is required here, so the layout bound to this holder must contain that id.
    target.tvMeasure = Utils.findRequiredViewAsType(source, R.id.tvMeasure, "field 'tvMeasure'", TextView.class);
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
    FloatBooleanValueViewHolder target = this.target;
    // target doubles as the bound flag: null means unbind already ran, and a repeat call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvName = null;
    target.tvValue = null;
    target.tvDate = null;
    target.tvMeasure = null;
    target.layDivider = null;

    // These fields are the only references to the clicked views here, so each listener is cleared
    // before its field is nulled.
    view2131296387.setOnClickListener(null);
    view2131296387 = null;
    view2131296771.setOnClickListener(null);
    view2131296771 = null;
  }
}
