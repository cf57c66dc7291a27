/*
 * Binds the adherence add/edit screen's views to fields on the activity and routes taps on the
 * drug name, date and time rows and the save button to its handler methods. The constructor looks
 * up every view under the given root, and each lookup fails with its description string if the
 * layout lacks that id. The four clickable views are also kept here, so that unbind can detach
 * their listeners after the activity's own view fields have been nulled. Bind once, then unbind
 * once; a second unbind throws.
 */
package com.peldalia.ui.activities.adherence;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.peldalia.R;

public class AddEditAdherenceActivity_ViewBinding implements Unbinder {
  /**
   * Activity receiving the views; unbind sets it to null, which marks the bindings as cleared.
   */
  private AddEditAdherenceActivity target;

  /**
   * Kept apart from the target's fields, so listeners can still be removed after those fields are
   * nulled.
   */
  private View layDrugNameClickable;
  private View layDateClickable;
  private View layTimeClickable;
  private View btnSaveClickable;

  public AddEditAdherenceActivity_ViewBinding(AddEditAdherenceActivity target) {
    // Uses the window's decor view as the root, so the whole window hierarchy is searched.
    this(target, target.getWindow().getDecorView());
  }

  public AddEditAdherenceActivity_ViewBinding(final AddEditAdherenceActivity target,
      View source) {
    this.target = target;

    View view;
    // The description string appears in the error raised when this id is not in the layout.
    view = Utils.findRequiredView(source, R.id.layDrugName, "field 'layDrugName' and method 'onDrugNameClicked'");
    target.layDrugName = view;
    layDrugNameClickable = view;
    // The debouncing listener drops clicks that arrive before the previous one has been reset, so
    // a quick double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDrugNameClicked();
      }
    });
    target.tvDrugNameHint = Utils.findRequiredViewAsType(source, R.id.tvDrugNameHint, "field 'tvDrugNameHint'", TextView.class);
    target.tvDrugName = Utils.findRequiredViewAsType(source, R.id.tvDrugName, "field 'tvDrugName'", TextView.class);
    target.imgDrugNameError = Utils.findRequiredViewAsType(source, R.id.imgDrugNameError, "field 'imgDrugNameError'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.layDate, "field 'layDate' and method 'onDateClicked'");
    target.layDate = view;
    layDateClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDateClicked();
      }
    });
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tvDate, "field 'tvDate'", TextView.class);
    view = Utils.findRequiredView(source, R.id.layTime, "field 'layTime' and method 'onTimeClicked'");
    target.layTime = view;
    layTimeClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTimeClicked();
      }
    });
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tvTime, "field 'tvTime'", TextView.class);
    target.rgStatus = Utils.findRequiredViewAsType(source, R.id.rgStatus, "field 'rgStatus'", RadioGroup.class);
    target.imgStatusError = Utils.findRequiredViewAsType(source, R.id.imgStatusError, "field 'imgStatusError'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.btnSave, "field 'btnSave' and method 'onSaveClicked'");
    // Checked as a Button for the field, while the untyped view is what keeps the click listener.
    target.btnSave = Utils.castView(view, R.id.btnSave, "field 'btnSave'", Button.class);
    btnSaveClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSaveClicked();
      }
    });
  }

  @Override
  public void unbind() {
    AddEditAdherenceActivity target = this.target;
    // Calling unbind twice throws, so each binding must be undone exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layDrugName = null;
    target.tvDrugNameHint = null;
    target.tvDrugName = null;
    target.imgDrugNameError = null;
    target.layDate = null;
    target.tvDate = null;
    target.layTime = null;
    target.tvTime = null;
    target.rgStatus = null;
    target.imgStatusError = null;
    target.btnSave = null;

    // Removing the listeners drops the anonymous classes that hold the activity.
    layDrugNameClickable.setOnClickListener(null);
    layDrugNameClickable = null;
    layDateClickable.setOnClickListener(null);
    layDateClickable = null;
    layTimeClickable.setOnClickListener(null);
    layTimeClickable = null;
    btnSaveClickable.setOnClickListener(null);
    btnSaveClickable = null;
  }
}
