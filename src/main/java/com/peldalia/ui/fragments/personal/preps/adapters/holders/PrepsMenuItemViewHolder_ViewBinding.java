/*
 * Fills the five bound fields of PrepsMenuItemViewHolder from the row view and sets them back to
 * null on unbind. A lookup throws, with the quoted field name in the message, if its id is missing
 * from the layout or if a typed lookup finds a view of another class. No click is wired here,
 * because the holder registers its own listener.
 */
package com.peldalia.ui.fragments.personal.preps.adapters.holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.peldalia.R;

public class PrepsMenuItemViewHolder_ViewBinding implements Unbinder {
  private PrepsMenuItemViewHolder target;

  public PrepsMenuItemViewHolder_ViewBinding(PrepsMenuItemViewHolder target, View source) {
    this.target = target;

    target.imgIcon = Utils.findRequiredViewAsType(source, R.id.imgIcon, "field 'imgIcon'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.tvInfo = Utils.findRequiredViewAsType(source, R.id.tvInfo, "field 'tvInfo'", TextView.class);
    target.layCount = Utils.findRequiredView(source, R.id.layCount, "field 'layCount'");
    target.tvCount = Utils.findRequiredViewAsType(source, R.id.tvCount, "field 'tvCount'", TextView.class);
  }

  @Override
  public void unbind() {
    PrepsMenuItemViewHolder target = this.target;
    // Unbinding twice throws, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgIcon = null;
    target.tvTitle = null;
    target.tvInfo = null;
    target.layCount = null;
    target.tvCount = null;
  }
}
