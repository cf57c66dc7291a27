/*
 * Binds AddTestsGroupActivity's views. It assigns the RecyclerView with id rvTests to the rvTests
 * field and sends clicks on the save button to onSaveClicked through a debouncing listener. The
 * button is kept so unbind can detach that listener. unbind clears these references and works only
 * once; a second call throws IllegalStateException.
 */
package com.peldalia.ui.activities.tests;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.peldalia.R;

public class AddTestsGroupActivity_ViewBinding implements Unbinder {
  private AddTestsGroupActivity target;

  private View view7f0900ab;

  @UiThread
  public AddTestsGroupActivity_ViewBinding(AddTestsGroupActivity target) {
    // Looks views up in the activity window's decor view, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddTestsGroupActivity_ViewBinding(final AddTestsGroupActivity target, View source) {
    this.target = target;

    View view;
    target.rvTests = Utils.findRequiredViewAsType(source, R.id.rvTests, "field 'rvTests'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.btnSave, "method 'onSaveClicked'");
    view7f0900ab = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSaveClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AddTestsGroupActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvTests = null;

    view7f0900ab.setOnClickListener(null);
    view7f0900ab = null;
  }
}
