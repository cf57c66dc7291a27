/*
 * Looks up the five views of a help row by id inside the source view and assigns them to the view
 * holder's fields, then nulls them again on unbind. Each lookup is required, so a missing id or a
 * view of the wrong class fails during binding rather than on first use.
 */
package com.peldalia.ui.activities.help.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.peldalia.R;

public class HelpItemViewHolder_ViewBinding implements Unbinder {

  private HelpItemViewHolder target;

  public HelpItemViewHolder_ViewBinding(HelpItemViewHolder target, View source) {
    this.target = target;

    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
    target.imgIcon = Utils.findRequiredViewAsType(source, R.id.imgIcon, "field 'imgIcon'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.tvValue = Utils.findRequiredViewAsType(source, R.id.tvValue, "field 'tvValue'", TextView.class);
    target.tvAlternativeName = Utils.findRequiredViewAsType(source, R.id.tvAlternativeName, "field 'tvAlternativeName'", TextView.class);
  }

  @Override
  public void unbind() {
    HelpItemViewHolder target = this.target;
    // The target is cleared before the fields, so a second unbind throws here instead of silently
    // repeating.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvName = null;
    target.imgIcon = null;
    target.tvTitle = null;
    target.tvValue = null;
    target.tvAlternativeName = null;
  }
}
