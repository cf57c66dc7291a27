/*
 * Connects AddEditPatientDrugActivity to its layout: the constructor looks up each view by id
 * under a root view, assigns it to the activity's fields, and attaches debounced click listeners
 * that call the activity's handler methods. Every view that gets a listener is also kept in one of
 * this object's Click fields so unbind can detach it. unbind clears the activity's view fields and
 * all listeners, and a second call throws.
 */
package com.peldalia.ui.activities.drugs;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.peldalia.R;
import com.peldalia.ui.view.DateEditView;

public class AddEditPatientDrugActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value marks the bindings as already cleared.
   */
  private AddEditPatientDrugActivity target;

  /**
   * References to every view that received a click listener, kept so unbind can remove the
   * listeners even for views the activity holds no field for.
   */
  private View layDosageAndFormClick;
  private View layManufacturerClick;
  private View btnSaveClick;
  private View btnClearEndPeriodClick;
  private View laySettingsClick;
  private View layTypeClick;
  private View layDrugNameClick;
  private View layTradeNameClick;
  private View layIntakeFeatureClick;
  private View layStartDateClick;
  private View layEndDateClick;

  /**
   * Uses the window's decor view as root, so every id is searched in the whole activity window.
   */
  public AddEditPatientDrugActivity_ViewBinding(AddEditPatientDrugActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * source can be any view that contains all the ids below, not only the decor view.
   */
  public AddEditPatientDrugActivity_ViewBinding(final AddEditPatientDrugActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws an IllegalStateException that includes the description string when
    // an id is missing, so a layout lacking any of these views stops construction.
    target.tvTypeHint = Utils.findRequiredView(source, R.id.tvTypeHint, "field 'tvTypeHint'");
    // findRequiredViewAsType also casts to the given class, failing with the description if the
    // view has another type.
    target.tvType = Utils.findRequiredViewAsType(source, R.id.tvType, "field 'tvType'", TextView.class);
    target.tvDrugNameHint = Utils.findRequiredView(source, R.id.tvDrugNameHint, "field 'tvDrugNameHint'");
    target.tvDrugName = Utils.findRequiredViewAsType(source, R.id.tvDrugName, "field 'tvDrugName'", TextView.class);
    target.tvTradeNameHint = Utils.findRequiredView(source, R.id.tvTradeNameHint, "field 'tvTradeNameHint'");
    target.tvTradeName = Utils.findRequiredViewAsType(source, R.id.tvTradeName, "field 'tvTradeName'", TextView.class);
    // The same view is both an activity field and a click target, so it is stored twice: in the
    // activity and in layDosageAndFormClick for unbind.
    view = Utils.findRequiredView(source, R.id.layDosageAndForm, "field 'layDosageAndForm' and method 'onDosageAndFormClicked'");
    target.layDosageAndForm = view;
    layDosageAndFormClick = view;
    // DebouncingOnClickListener suppresses further clicks until a re-enable posted to the main
    // thread runs, so a quick double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDosageAndFormClicked();
      }
    });
    target.tvDosageAndFormHint = Utils.findRequiredView(source, R.id.tvDosageAndFormHint, "field 'tvDosageAndFormHint'");
    target.tvDosageAndForm = Utils.findRequiredViewAsType(source, R.id.tvDosageAndForm, "field 'tvDosageAndForm'", TextView.class);
    view = Utils.findRequiredView(source, R.id.layManufacturer, "field 'layManufacturer' and method 'onManufacturerClicked'");
    target.layManufacturer = view;
    layManufacturerClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onManufacturerClicked();
      }
    });
    target.tvManufacturerHint = Utils.findRequiredView(source, R.id.tvManufacturerHint, "field 'tvManufacturerHint'");
    target.tvManufacturer = Utils.findRequiredViewAsType(source, R.id.tvManufacturer, "field 'tvManufacturer'", TextView.class);
    target.tvIntakeFeatureHint = Utils.findRequiredView(source, R.id.tvIntakeFeatureHint, "field 'tvIntakeFeatureHint'");
    target.tvIntakeFeature = Utils.findRequiredViewAsType(source, R.id.tvIntakeFeature, "field 'tvIntakeFeature'", TextView.class);
    target.etConclusion = Utils.findRequiredViewAsType(source, R.id.etConclusion, "field 'etConclusion'", EditText.class);
    // Field names and ids differ here: tvStartDate is bound to tvPeriodFrom and tvEndDate to
    // tvPeriodTo, so renaming either id in the layout must be matched here.
    target.tvStartDate = Utils.findRequiredViewAsType(source, R.id.tvPeriodFrom, "field 'tvStartDate'", TextView.class);
    target.tvEndDate = Utils.findRequiredViewAsType(source, R.id.tvPeriodTo, "field 'tvEndDate'", TextView.class);
    target.cbMorning = Utils.findRequiredViewAsType(source, R.id.cbMorning, "field 'cbMorning'", CheckBox.class);
    target.cbLunch = Utils.findRequiredViewAsType(source, R.id.cbLunch, "field 'cbLunch'", CheckBox.class);
    target.cbEvening = Utils.findRequiredViewAsType(source, R.id.cbEvening, "field 'cbEvening'", CheckBox.class);
    // The description names both the field and the click method, so a missing btnSave reports
    // both.
    view = Utils.findRequiredView(source, R.id.btnSave, "field 'btnSave' and method 'save'");
    // castView checks that the found view is a Button before assigning it, while btnSaveClick
    // keeps the uncast view for unbind.
    target.btnSave = Utils.castView(view, R.id.btnSave, "field 'btnSave'", Button.class);
    btnSaveClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.save();
      }
    });
    target.imgDrugNameError = Utils.findRequiredView(source, R.id.imgDrugNameError, "field 'imgDrugNameError'");
    target.imgTradeNameError = Utils.findRequiredView(source, R.id.imgTradeNameError, "field 'imgTradeNameError'");
    target.tvSettings = Utils.findRequiredViewAsType(source, R.id.tvSettings, "field 'tvSettings'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnClearEndPeriod, "field 'btnClearEndPeriod' and method 'clearEndDate'");
    target.btnClearEndPeriod = view;
    btnClearEndPeriodClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clearEndDate();
      }
    });
    // devExpirationDate must be a DateEditView; it gets no click handler here.
    target.devExpirationDate = Utils.findRequiredViewAsType(source, R.id.devExpirationDate, "field 'devExpirationDate'", DateEditView.class);
    // From here on the views are bound only for their click handlers: the activity gets no field
    // for them, so these Click fields are the only references used to detach the listeners.
    view = Utils.findRequiredView(source, R.id.laySettings, "method 'onSettingsClicked'");
    laySettingsClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSettingsClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.layType, "method 'onTypeClicked'");
    layTypeClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTypeClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.layDrugName, "method 'onDrugNameClicked'");
    layDrugNameClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDrugNameClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.layTradeName, "method 'onTradeNameClicked'");
    layTradeNameClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTradeNameClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.layIntakeFeature, "method 'onIntakeFeatureClicked'");
    layIntakeFeatureClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onIntakeFeatureClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.layStartDate, "method 'onStartDateClicked'");
    layStartDateClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onStartDateClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.layEndDate, "method 'onEndDateClicked'");
    layEndDateClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEndDateClicked();
      }
    });
  }

  @Override
  public void unbind() {
    AddEditPatientDrugActivity target = this.target;
    // Calling unbind twice is rejected, since the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so a later call sees the bindings as gone.
    this.target = null;

    // Nulling the activity's fields stops it from holding views after unbinding; any access to
    // them afterwards finds null.
    target.tvTypeHint = null;
    target.tvType = null;
    target.tvDrugNameHint = null;
    target.tvDrugName = null;
    target.tvTradeNameHint = null;
    target.tvTradeName = null;
    target.layDosageAndForm = null;
    target.tvDosageAndFormHint = null;
    target.tvDosageAndForm = null;
    target.layManufacturer = null;
    target.tvManufacturerHint = null;
    target.tvManufacturer = null;
    target.tvIntakeFeatureHint = null;
    target.tvIntakeFeature = null;
    target.etConclusion = null;
    target.tvStartDate = null;
    target.tvEndDate = null;
    target.cbMorning = null;
    target.cbLunch = null;
    target.cbEvening = null;
    target.btnSave = null;
    target.imgDrugNameError = null;
    target.imgTradeNameError = null;
    target.tvSettings = null;
    target.btnClearEndPeriod = null;
    target.devExpirationDate = null;

    // Removing each listener breaks the link from the views back to the activity that the
    // anonymous listeners capture through target.
    layDosageAndFormClick.setOnClickListener(null);
    layDosageAndFormClick = null;
    layManufacturerClick.setOnClickListener(null);
    layManufacturerClick = null;
    btnSaveClick.setOnClickListener(null);
    btnSaveClick = null;
    btnClearEndPeriodClick.setOnClickListener(null);
    btnClearEndPeriodClick = null;
    laySettingsClick.setOnClickListener(null);
    laySettingsClick = null;
    layTypeClick.setOnClickListener(null);
    layTypeClick = null;
    layDrugNameClick.setOnClickListener(null);
    layDrugNameClick = null;
    layTradeNameClick.setOnClickListener(null);
    layTradeNameClick = null;
    layIntakeFeatureClick.setOnClickListener(null);
    layIntakeFeatureClick = null;
    layStartDateClick.setOnClickListener(null);
    layStartDateClick = null;
    layEndDateClick.setOnClickListener(null);
    layEndDateClick = null;
  }
}
