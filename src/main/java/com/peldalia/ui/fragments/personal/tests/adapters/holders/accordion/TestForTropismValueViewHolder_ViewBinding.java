/*
 * Connects the tropism row holder's annotated fields and edit button to views inside the row
 * layout, and undoes that on unbind. The constructor finds tvName, tvValue and layDivider by id
 * and gives btnEdit a debouncing click listener that calls the holder's onEditClicked. unbind
 * nulls those fields and removes the listener so that the holder no longer points at the views.
 */
package com.peldalia.ui.fragments.personal.tests.adapters.holders.accordion;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.peldalia.R;

public class TestForTropismValueViewHolder_ViewBinding implements Unbinder {

  private TestForTropismValueViewHolder target;

  private View btnEditView;

  public TestForTropismValueViewHolder_ViewBinding(final TestForTropismValueViewHolder target, View source) {
    this.target = target;

    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
    target.tvValue = Utils.findRequiredViewAsType(source, R.id.tvValue, "field 'tvValue'", TextView.class);
    target.layDivider = Utils.findRequiredView(source, R.id.layDivider, "field 'layDivider'");
    View view;
    view = Utils.findRequiredView(source, R.id.btnEdit, "method 'onEditClicked'");
    btnEditView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEditClicked();
      }
    });
  }

  @Override
  public void unbind() {
    TestForTropismValueViewHolder target = this.target;
    // The first unbind sets target to null, so a second call throws here instead of clearing views
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvName = null;
    target.tvValue = null;
    target.layDivider = null;

    btnEditView.setOnClickListener(null);
    btnEditView = null;
  }
}
