/*
 * Binds the invitation details screen's views to fields of an InvitationDetailsFragment and routes
 * clicks on four of them to its handler methods. The constructor resolves every view by id inside
 * the given root view and attaches click listeners. unbind reverses this by nulling the fragment's
 * fields and detaching those listeners. unbind must be called only once per binding.
 */
package com.peldalia.ui.fragments.personal.invitations;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.peldalia.R;

public class InvitationDetailsFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind and checked there, so a null value means the bindings are already released.
   */
  private InvitationDetailsFragment target;

  /**
   * These four views are kept so unbind can detach their listeners; only btnChangeStatus also
   * lands in a fragment field.
   */
  private View btnChangeStatusView;
  private View btnAcceptView;
  private View btnDeclineView;
  private View laySettingsView;

  /**
   * Each ButterKnife findRequiredView lookup throws if the id is absent from source, naming the
   * field or method from the description string.
   */
  public InvitationDetailsFragment_ViewBinding(final InvitationDetailsFragment target, View source) {
    this.target = target;

    View view;
    target.imgDoctorPhoto = Utils.findRequiredViewAsType(source, R.id.imgDoctorPhoto, "field 'imgDoctorPhoto'", ImageView.class);
    target.tvDoctorName = Utils.findRequiredViewAsType(source, R.id.tvDoctorName, "field 'tvDoctorName'", TextView.class);
    target.layDoctorInfo = Utils.findRequiredView(source, R.id.layDoctorInfo, "field 'layDoctorInfo'");
    target.tvInvitationDate = Utils.findRequiredViewAsType(source, R.id.tvInvitationDate, "field 'tvInvitationDate'", TextView.class);
    target.tvInvitationTime = Utils.findRequiredViewAsType(source, R.id.tvInvitationTime, "field 'tvInvitationTime'", TextView.class);
    target.tvDescription = Utils.findRequiredViewAsType(source, R.id.tvDescription, "field 'tvDescription'", TextView.class);
    target.tvSettings = Utils.findRequiredViewAsType(source, R.id.tvSettings, "field 'tvSettings'", TextView.class);
    target.layButtons = Utils.findRequiredView(source, R.id.layButtons, "field 'layButtons'");
    target.layResultButton = Utils.findRequiredView(source, R.id.layResultButton, "field 'layResultButton'");
    target.layStatus = Utils.findRequiredView(source, R.id.layStatus, "field 'layStatus'");
    target.layDescription = Utils.findRequiredView(source, R.id.layDescription, "field 'layDescription'");
    // The single lookup serves both the field assignment and the click listener; castView fails if
    // the view is not a Button.
    view = Utils.findRequiredView(source, R.id.btnChangeStatus, "field 'btnChangeStatus' and method 'onChangeStatusClicked'");
    target.btnChangeStatus = Utils.castView(view, R.id.btnChangeStatus, "field 'btnChangeStatus'", Button.class);
    btnChangeStatusView = view;
    // The debouncing listener ignores further clicks arriving before the current one finishes its
    // frame, so a quick double tap runs onChangeStatusClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChangeStatusClicked();
      }
    });
    target.tvType = Utils.findRequiredViewAsType(source, R.id.tvType, "field 'tvType'", TextView.class);
    // btnAccept gets no fragment field, so btnAcceptView is its only reference, needed for unbind.
    view = Utils.findRequiredView(source, R.id.btnAccept, "method 'onAcceptClicked'");
    btnAcceptView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAcceptClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnDecline, "method 'onDeclineClicked'");
    btnDeclineView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeclineClicked();
      }
    });
    // laySettings is a layout, not a button, yet acts as the settings tap target.
    view = Utils.findRequiredView(source, R.id.laySettings, "method 'onSettingsClicked'");
    laySettingsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSettingsClicked();
      }
    });
  }

  @Override
  public void unbind() {
    InvitationDetailsFragment target = this.target;
    // A second unbind call fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgDoctorPhoto = null;
    target.tvDoctorName = null;
    target.layDoctorInfo = null;
    target.tvInvitationDate = null;
    target.tvInvitationTime = null;
    target.tvDescription = null;
    target.tvSettings = null;
    target.layButtons = null;
    target.layResultButton = null;
    target.layStatus = null;
    target.layDescription = null;
    target.btnChangeStatus = null;
    target.tvType = null;

    // The listeners capture target, so clearing them removes the views' references back to the
    // fragment.
    btnChangeStatusView.setOnClickListener(null);
    btnChangeStatusView = null;
    btnAcceptView.setOnClickListener(null);
    btnAcceptView = null;
    btnDeclineView.setOnClickListener(null);
    btnDeclineView = null;
    laySettingsView.setOnClickListener(null);
    laySettingsView = null;
  }
}
