/*
 * Connects the fragment's layNoResultIcon field to its view in the inflated layout, failing if
 * that view is absent. unbind() sets the field back to null.
 */
package com.peldalia.ui.fragments.personal.medicines.adherence;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.peldalia.R;

public class AdherenceListFragment_ViewBinding implements Unbinder {
  private AdherenceListFragment target;

  public AdherenceListFragment_ViewBinding(AdherenceListFragment target, View source) {
    this.target = target;

    target.layNoResultIcon = Utils.findRequiredView(source, R.id.layNoResultIcon, "field 'layNoResultIcon'");
  }

  @Override
  public void unbind() {
    AdherenceListFragment target = this.target;
    // A second unbind throws, because target is set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layNoResultIcon = null;
  }
}
