/*
 * Connects AddEditInvitationActivity to its layout. The constructor looks up each annotated view
 * by id, stores it in the activity's fields, and attaches click listeners that call the six click
 * handlers. Each view that gets a listener is kept in its own field so unbind can detach the
 * listener later. unbind clears the activity's view fields and every listener, and may be called
 * only once.
 */
package com.peldalia.ui.activities.invitation;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.peldalia.R;

public class AddEditInvitationActivity_ViewBinding implements Unbinder {
  private AddEditInvitationActivity target;

  private View view7f0900ab;

  private View view7f0901ea;

  private View view7f090226;

  private View view7f0901ed;

  private View view7f09021c;

  private View view7f09022a;

  /**
   * Uses the window's decor view as the root, so lookups search the whole activity layout.
   */
  public AddEditInvitationActivity_ViewBinding(AddEditInvitationActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AddEditInvitationActivity_ViewBinding(final AddEditInvitationActivity target,
      View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the layout lacks the id or the view has another type, so a
    // mismatched layout fails at bind time in onCreate rather than at first use.
    target.etDescription = Utils.findRequiredViewAsType(source, R.id.etDescription, "field 'etDescription'", EditText.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tvDate, "field 'tvDate'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tvTime, "field 'tvTime'", TextView.class);
    target.tvProvidedBy = Utils.findRequiredViewAsType(source, R.id.tvProvidedBy, "field 'tvProvidedBy'", TextView.class);
    target.tvProvidedByHint = Utils.findRequiredViewAsType(source, R.id.tvProvidedByHint, "field 'tvProvidedByHint'", TextView.class);
    target.tvTypeHint = Utils.findRequiredViewAsType(source, R.id.tvTypeHint, "field 'tvTypeHint'", TextView.class);
    target.tvType = Utils.findRequiredViewAsType(source, R.id.tvType, "field 'tvType'", TextView.class);
    target.tvSettings = Utils.findRequiredViewAsType(source, R.id.tvSettings, "field 'tvSettings'", TextView.class);
    // btnSave is both a field and a click source, so one lookup serves both uses and the view is
    // cast separately.
    view = Utils.findRequiredView(source, R.id.btnSave, "field 'btnSave' and method 'onBtnSaveClicked'");
    target.btnSave = Utils.castView(view, R.id.btnSave, "field 'btnSave'", Button.class);
    view7f0900ab = view;
    // The debouncing listener drops clicks that follow right after an accepted one, so a double
    // tap does not call onBtnSaveClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnSaveClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.layDate, "method 'onDateClicked'");
    view7f0901ea = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDateClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.layTime, "method 'onTimeClicked'");
    view7f090226 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTimeClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.layDoctor, "method 'onLayDoctorClicked'");
    view7f0901ed = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLayDoctorClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.laySettings, "method 'onSettingsClicked'");
    view7f09021c = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSettingsClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.layType, "method 'onTypeClicked'");
    view7f09022a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTypeClicked();
      }
    });
  }

  @Override
  public void unbind() {
    AddEditInvitationActivity target = this.target;
    // A second call throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etDescription = null;
    target.tvDate = null;
    target.tvTime = null;
    target.tvProvidedBy = null;
    target.tvProvidedByHint = null;
    target.tvTypeHint = null;
    target.tvType = null;
    target.tvSettings = null;
    target.btnSave = null;

    // Listeners are removed before the view references are dropped, so the views no longer point
    // back at the activity through them.
    view7f0900ab.setOnClickListener(null);
    view7f0900ab = null;
    view7f0901ea.setOnClickListener(null);
    view7f0901ea = null;
    view7f090226.setOnClickListener(null);
    view7f090226 = null;
    view7f0901ed.setOnClickListener(null);
    view7f0901ed = null;
    view7f09021c.setOnClickListener(null);
    view7f09021c = null;
    view7f09022a.setOnClickListener(null);
    view7f09022a = null;
  }
}
