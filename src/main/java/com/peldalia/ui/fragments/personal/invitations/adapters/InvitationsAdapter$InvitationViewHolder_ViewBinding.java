/*
 * Connects an InvitationViewHolder to the views in its row layout. The constructor finds each
 * required view by id, stores it in the holder's fields, and attaches debounced click listeners
 * that call the holder's onItemClicked, onEditClicked and onDeleteClicked. The clickable views are
 * also kept in this object's own fields so unbind can detach their listeners. unbind clears the
 * holder's fields and the listeners, and it can run only once.
 */
package com.peldalia.ui.fragments.personal.invitations.adapters;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.peldalia.R;

public class InvitationsAdapter$InvitationViewHolder_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value means the bindings were already cleared.
   */
  private InvitationsAdapter.InvitationViewHolder target;

  private View layItemView;

  private View imgEditView;

  private View btnDeleteView;

  @UiThread
  public InvitationsAdapter$InvitationViewHolder_ViewBinding(
      final InvitationsAdapter.InvitationViewHolder target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the layout; the quoted text names the
    // field in that error.
    target.layMenu = Utils.findRequiredView(source, R.id.layMenu, "field 'layMenu'");
    view = Utils.findRequiredView(source, R.id.layItem, "field 'layItem' and method 'onItemClicked'");
    target.layItem = view;
    layItemView = view;
    // The debouncing listener ignores a second click that comes in quick succession, so a double
    // tap does not open a screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onItemClicked();
      }
    });
    target.imgIcon = Utils.findRequiredView(source, R.id.imgIcon, "field 'imgIcon'");
    target.tvType = Utils.findRequiredViewAsType(source, R.id.tvType, "field 'tvType'", TextView.class);
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tvStatus, "field 'tvStatus'", TextView.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tvDate, "field 'tvDate'", TextView.class);
    target.tvInfo = Utils.findRequiredViewAsType(source, R.id.tvInfo, "field 'tvInfo'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnEdit, "field 'imgEdit' and method 'onEditClicked'");
    target.imgEdit = view;
    imgEditView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEditClicked();
      }
    });
    // The delete button only gets a listener; the holder has no field for it, so nothing is stored
    // on the target.
    view = Utils.findRequiredView(source, R.id.btnDelete, "method 'onDeleteClicked'");
    btnDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeleteClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    InvitationsAdapter.InvitationViewHolder target = this.target;
    // A second unbind throws, because the bindings were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layMenu = null;
    target.layItem = null;
    target.imgIcon = null;
    target.tvType = null;
    target.tvStatus = null;
    target.tvDate = null;
    target.tvInfo = null;
    target.imgEdit = null;

    // Listeners are removed so the views no longer refer to the holder through this binding.
    layItemView.setOnClickListener(null);
    layItemView = null;
    imgEditView.setOnClickListener(null);
    imgEditView = null;
    btnDeleteView.setOnClickListener(null);
    btnDeleteView = null;
  }
}
