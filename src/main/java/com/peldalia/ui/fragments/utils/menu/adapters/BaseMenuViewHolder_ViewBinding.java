/*
 * Binding class used by ButterKnife.bind for BaseMenuViewHolder: the constructor looks up each
 * annotated view in the row and assigns it to the holder's fields, and unbind clears them again.
 */
package com.peldalia.ui.fragments.utils.menu.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.peldalia.R;

public class BaseMenuViewHolder_ViewBinding implements Unbinder {
  private BaseMenuViewHolder target;

  @UiThread
  public BaseMenuViewHolder_ViewBinding(BaseMenuViewHolder target, View source) {
    this.target = target;

    // Each lookup is required, so a row layout missing one of these ids fails here instead of at
    // the first setter call.
    target.imgIcon = Utils.findRequiredViewAsType(source, R.id.imgIcon, "field 'imgIcon'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.tvInfo = Utils.findRequiredViewAsType(source, R.id.tvInfo, "field 'tvInfo'", TextView.class);
    target.layCount = Utils.findRequiredView(source, R.id.layCount, "field 'layCount'");
    target.tvCount = Utils.findRequiredViewAsType(source, R.id.tvCount, "field 'tvCount'", TextView.class);
  }

  @Override
  public void unbind() {
    BaseMenuViewHolder target = this.target;
    // unbind can run only once; a second call throws because the target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgIcon = null;
    target.tvTitle = null;
    target.tvInfo = null;
    target.layCount = null;
    target.tvCount = null;
  }
}
