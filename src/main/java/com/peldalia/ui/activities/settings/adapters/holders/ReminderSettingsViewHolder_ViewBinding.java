/*
 * Connects the views of a reminder row holder to its fields and routes taps on the start and end
 * time views to its two click methods. The constructor looks up each view by id from the row's
 * root view. unbind clears those fields and the click listeners once, and a second call throws.
 */
package com.peldalia.ui.activities.settings.adapters.holders;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.peldalia.R;

public class ReminderSettingsViewHolder_ViewBinding implements Unbinder {
  private ReminderSettingsViewHolder target;

  private View tvStartPeriodView;
  private View tvEndPeriodView;

  /**
   * Each required lookup fails with an exception naming the field when the id is missing or has
   * the wrong view type.
   */
  @UiThread
  public ReminderSettingsViewHolder_ViewBinding(final ReminderSettingsViewHolder target,
      View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tvStartPeriod, "field 'tvStartPeriod' and method 'onStartPeriodClicked'");
    target.tvStartPeriod = Utils.castView(view, R.id.tvStartPeriod, "field 'tvStartPeriod'", TextView.class);
    // The view is kept so unbind can remove its click listener.
    tvStartPeriodView = view;
    // A debounced listener, so rapid repeated taps do not fire the handler more than once at a
    // time.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onStartPeriodClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvEndPeriod, "field 'tvEndPeriod' and method 'onEndPeriodClicked'");
    target.tvEndPeriod = Utils.castView(view, R.id.tvEndPeriod, "field 'tvEndPeriod'", TextView.class);
    tvEndPeriodView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEndPeriodClicked();
      }
    });
    target.spMessage = Utils.findRequiredViewAsType(source, R.id.spMessage, "field 'spMessage'", Spinner.class);
    target.layCustomMessage = Utils.findRequiredView(source, R.id.layCustomMessage, "field 'layCustomMessage'");
    target.etCustomMessage = Utils.findRequiredViewAsType(source, R.id.etCustomMessage, "field 'etCustomMessage'", EditText.class);
    target.tvInterval = Utils.findRequiredViewAsType(source, R.id.tvInterval, "field 'tvInterval'", TextView.class);
    target.imgError = Utils.findRequiredView(source, R.id.imgError, "field 'imgError'");
  }

  @Override
  public void unbind() {
    ReminderSettingsViewHolder target = this.target;
    // Guards against a double unbind, since target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvStartPeriod = null;
    target.tvEndPeriod = null;
    target.spMessage = null;
    target.layCustomMessage = null;
    target.etCustomMessage = null;
    target.tvInterval = null;
    target.imgError = null;

    // Listeners are removed so the views no longer hold a reference to the holder.
    tvStartPeriodView.setOnClickListener(null);
    tvStartPeriodView = null;
    tvEndPeriodView.setOnClickListener(null);
    tvEndPeriodView = null;
  }
}
