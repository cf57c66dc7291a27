/*
 * Connects LogItemViewHolder to its layout. The constructor looks up each view by id, assigns the
 * holder's view fields and attaches click listeners that call its delete, edit and row handlers.
 * unbind undoes this exactly once, clearing those fields and listeners.
 */
package com.peldalia.ui.fragments.utils.logs.adapters.holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.peldalia.R;

public class LogItemViewHolder_ViewBinding implements Unbinder {
  private LogItemViewHolder target;

  /**
   * The clickable views are kept so unbind can detach their listeners.
   */
  private View btnDeleteView;

  private View btnEditView;

  private View layItemView;

  @UiThread
  public LogItemViewHolder_ViewBinding(final LogItemViewHolder target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails with an error naming the field if the id is missing from the
    // layout or the view has a different type.
    target.imgStatus = Utils.findRequiredViewAsType(source, R.id.imgStatus, "field 'imgStatus'", ImageView.class);
    target.imgIsSynchronized = Utils.findRequiredViewAsType(source, R.id.imgIsSynchronized, "field 'imgIsSynchronized'", ImageView.class);
    target.tvDateTime = Utils.findRequiredViewAsType(source, R.id.tvDateTime, "field 'tvDateTime'", TextView.class);
    target.tvReminderType = Utils.findRequiredViewAsType(source, R.id.tvReminderType, "field 'tvReminderType'", TextView.class);
    target.tvNameAndDosage = Utils.findRequiredViewAsType(source, R.id.tvNameAndDosage, "field 'tvNameAndDosage'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnDelete, "method 'onDeleteClicked'");
    btnDeleteView = view;
    // DebouncingOnClickListener drops a click that arrives before the previous one has finished
    // being handled, so a quick double tap triggers a single delete.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeleteClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnEdit, "method 'onEditClicked'");
    btnEditView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEditClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.layItem, "method 'onItemClicked'");
    layItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onItemClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LogItemViewHolder target = this.target;
    // A second call throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgStatus = null;
    target.imgIsSynchronized = null;
    target.tvDateTime = null;
    target.tvReminderType = null;
    target.tvNameAndDosage = null;

    // Removing the listeners stops later clicks from reaching the holder.
    btnDeleteView.setOnClickListener(null);
    btnDeleteView = null;
    btnEditView.setOnClickListener(null);
    btnEditView = null;
    layItemView.setOnClickListener(null);
    layItemView = null;
  }
}
