/*
 * Wires the views of the InvitationTypeActivity layout into that activity's fields and attaches
 * two listeners, then undoes all of it in unbind. The constructor looks up each view by ID under
 * one root view, and the Utils lookups fail with an error naming the field or method when a view
 * is missing or has the wrong type. The two views that carry listeners are kept in this object, so
 * unbind can detach their listeners after the activity's own fields are nulled.
 */
package com.peldalia.ui.activities.invitation;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.peldalia.R;

public class InvitationTypeActivity_ViewBinding implements Unbinder {
  private InvitationTypeActivity target;

  private View cbOtherView;

  private View btnSaveView;

  public InvitationTypeActivity_ViewBinding(InvitationTypeActivity target) {
    // The window's decor view is the search root, so every view in the activity's content can be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  public InvitationTypeActivity_ViewBinding(final InvitationTypeActivity target, View source) {
    this.target = target;

    View view;
    target.cbVisitTheDoctor = Utils.findRequiredViewAsType(source, R.id.cbVisitTheDoctor, "field 'cbVisitTheDoctor'", CheckBox.class);
    target.cbDeliveryOfTests = Utils.findRequiredViewAsType(source, R.id.cbDeliveryOfTests, "field 'cbDeliveryOfTests'", CheckBox.class);
    target.cbGraft = Utils.findRequiredViewAsType(source, R.id.cbGraft, "field 'cbGraft'", CheckBox.class);
    target.cbDressing = Utils.findRequiredViewAsType(source, R.id.cbDressing, "field 'cbDressing'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.cbOther, "field 'cbOther' and method 'onOtherCheckChanged'");
    target.cbOther = Utils.castView(view, R.id.cbOther, "field 'cbOther'", CheckBox.class);
    // This reference is held only so unbind can remove the checked-change listener, because
    // target.cbOther is nulled before that happens.
    cbOtherView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Both checking and unchecking are forwarded, with the new state, to the activity.
        target.onOtherCheckChanged(isChecked);
      }
    });
    target.etOther = Utils.findRequiredViewAsType(source, R.id.etOther, "field 'etOther'", EditText.class);
    target.layOther = Utils.findRequiredView(source, R.id.layOther, "field 'layOther'");
    target.imgOtherError = Utils.findRequiredView(source, R.id.imgOtherError, "field 'imgOtherError'");
    view = Utils.findRequiredView(source, R.id.btnSave, "method 'onSaveClicked'");
    btnSaveView = view;
    // A debouncing listener is used so quick repeat taps on save do not each reach onSaveClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSaveClicked();
      }
    });
  }

  @Override
  public void unbind() {
    InvitationTypeActivity target = this.target;
    // Clearing target first makes a second unbind call fail at once instead of nulling the fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cbVisitTheDoctor = null;
    target.cbDeliveryOfTests = null;
    target.cbGraft = null;
    target.cbDressing = null;
    target.cbOther = null;
    target.etOther = null;
    target.layOther = null;
    target.imgOtherError = null;

    ((CompoundButton) cbOtherView).setOnCheckedChangeListener(null);
    cbOtherView = null;
    btnSaveView.setOnClickListener(null);
    btnSaveView = null;
  }
}
