/*
 * Connects PrepRemindersActivity's annotated view fields and click methods to the views of a
 * layout, and undoes that again. The constructor looks up each required view by id, casts it where
 * needed and stores it into the target. It also sets debouncing click listeners that call
 * onPrepClick, onSaveClick and onSettingsClicked. unbind nulls the fields and removes those
 * listeners. The constructor must run after setContentView, since every lookup is required.
 */
package com.peldalia.ui.activities.preps;

import android.view.View;
import android.widget.Button;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.peldalia.R;
import com.peldalia.ui.view.DateEditView;

public class PrepRemindersActivity_ViewBinding implements Unbinder {
  private PrepRemindersActivity target;

  /**
   * The three clickable views are kept so that unbind can remove their listeners.
   */
  private View view2131296784;

  private View view2131296427;

  private View view2131296796;

  @UiThread
  public PrepRemindersActivity_ViewBinding(PrepRemindersActivity target) {
    // Uses the window's decor view as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PrepRemindersActivity_ViewBinding(final PrepRemindersActivity target, View source) {
    this.target = target;

    View view;
    // The required lookup throws when the id is missing or has the wrong type, and the quoted text
    // names the field in that error.
    target.swEnabledPreps = Utils.findRequiredViewAsType(source, R.id.swEnabledPreps, "field 'swEnabledPreps'", Switch.class);
    target.tvPrepName = Utils.findRequiredViewAsType(source, R.id.tvPrepName, "field 'tvPrepName'", TextView.class);
    target.tvPrepHint = Utils.findRequiredViewAsType(source, R.id.tvPrepHint, "field 'tvPrepHint'", TextView.class);
    target.rvPreps = Utils.findRequiredViewAsType(source, R.id.rvPreps, "field 'rvPreps'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.layPrep, "field 'layPrep' and method 'onPrepClick'");
    target.layPrep = view;
    view2131296784 = view;
    // The debouncing listener drops clicks that arrive too soon after a handled one, so a double
    // tap does not open the chooser or save twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPrepClick();
      }
    });
    target.layDrugExpiration = Utils.findRequiredView(source, R.id.layDrugExpiration, "field 'layDrugExpiration'");
    target.imgPrepError = Utils.findRequiredView(source, R.id.imgPrepError, "field 'imgPrepError'");
    view = Utils.findRequiredView(source, R.id.btnSave, "field 'btnSave' and method 'onSaveClick'");
    target.btnSave = Utils.castView(view, R.id.btnSave, "field 'btnSave'", Button.class);
    view2131296427 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSaveClick();
      }
    });
    target.devExpirationDate = Utils.findRequiredViewAsType(source, R.id.devExpirationDate, "field 'devExpirationDate'", DateEditView.class);
    target.tvSettings = Utils.findRequiredViewAsType(source, R.id.tvSettings, "field 'tvSettings'", TextView.class);
    // laySettings is bound only for its click; the activity has no field for it.
    view = Utils.findRequiredView(source, R.id.laySettings, "method 'onSettingsClicked'");
    view2131296796 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSettingsClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PrepRemindersActivity target = this.target;
    // A second unbind throws, since the target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swEnabledPreps = null;
    target.tvPrepName = null;
    target.tvPrepHint = null;
    target.rvPreps = null;
    target.layPrep = null;
    target.layDrugExpiration = null;
    target.imgPrepError = null;
    target.btnSave = null;
    target.devExpirationDate = null;
    target.tvSettings = null;

    // Listeners are removed so the views no longer hold the activity through the click callbacks.
    view2131296784.setOnClickListener(null);
    view2131296784 = null;
    view2131296427.setOnClickListener(null);
    view2131296427 = null;
    view2131296796.setOnClickListener(null);
    view2131296796 = null;
  }
}
