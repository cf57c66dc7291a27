/*
 * Connects the settings activity to its layout: each constructor looks up views by id, casts them
 * into the activity's fields, and attaches click listeners that call the activity's handler
 * methods. References to the clickable views are kept here so unbind can detach their listeners
 * later. unbind clears the activity's fields and may run only once; a second call throws.
 */
package com.peldalia.ui.activities.settings;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.peldalia.R;

public class DrugExpirationDateSettingsActivity_ViewBinding implements Unbinder {
    private DrugExpirationDateSettingsActivity target;

    private View tvOffsetTimeView;
    private View tvRingtoneView;
    private View tvCbTextView;
    private View btnSaveView;

    private View layAddToWhiteListView;

    /**
     * Binds against the window's decor view, so the content view must already be set; onCreate
     * calls setContentView before ButterKnife.bind.
     */
    public DrugExpirationDateSettingsActivity_ViewBinding(DrugExpirationDateSettingsActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public DrugExpirationDateSettingsActivity_ViewBinding(final DrugExpirationDateSettingsActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView fails with the quoted description when the id is missing from the
        // layout, so a removed view shows up at bind time rather than as a later null.
        view = Utils.findRequiredView(source, R.id.tvOffsetTime, "field 'tvOffsetTime' and method 'onOffsetTimeClicked'");
        target.tvOffsetTime = Utils.castView(view, R.id.tvOffsetTime, "field 'tvOffsetTime'", TextView.class);
        tvOffsetTimeView = view;
        // DebouncingOnClickListener ignores further clicks until it resets on the main thread, so
        // a fast double tap runs the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onOffsetTimeClicked();
            }
        });

        // Views without click handlers are only assigned; findRequiredViewAsType also checks the
        // view's type.
        target.spOffsetDay = Utils.findRequiredViewAsType(source, R.id.spOffsetDay, "field 'spOffsetDay'", Spinner.class);
        target.spMessage = Utils.findRequiredViewAsType(source, R.id.spMessage, "field 'spMessage'", Spinner.class);
        target.etCustomMessage = Utils.findRequiredViewAsType(source, R.id.etCustomMessage, "field 'etCustomMessage'", EditText.class);
        target.layCustomMessage = Utils.findRequiredView(source, R.id.layCustomMessage, "field 'layCustomMessage'");

        // The container row itself is the clickable view, so it is kept as a plain View.
        view = Utils.findRequiredView(source, R.id.layAddToWhiteList, "field 'layAddToWhiteList' and method 'onAddToWhiteListView'");
        target.layAddToWhiteList = view;
        layAddToWhiteListView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onAddToWhiteListView();
            }
        });

        target.cbEnableVibro = Utils.findRequiredViewAsType(source, R.id.cbEnableVibro, "field 'cbEnableVibro'", CheckBox.class);

        view = Utils.findRequiredView(source, R.id.tvRingtone, "field 'tvRingtone' and method 'onRingtoneClicked'");
        target.tvRingtone = Utils.castView(view, R.id.tvRingtone, "field 'tvRingtone'", TextView.class);
        tvRingtoneView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onRingtoneClicked();
            }
        });

        target.imgError = Utils.findRequiredView(source, R.id.imgError, "field 'imgError'");

        view = Utils.findRequiredView(source, R.id.tvCbText, "field 'tvCbText' and method 'onVibroClicked'");
        target.tvCbText = Utils.castView(view, R.id.tvCbText, "field 'tvCbText'", TextView.class);
        tvCbTextView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onVibroClicked();
            }
        });

        // The save button has no field in the activity; only its listener is bound, and the view
        // is kept for unbind.
        view = Utils.findRequiredView(source, R.id.btnSave, "method 'onSaveClicked'");
        btnSaveView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSaveClicked();
            }
        });
    }

    @Override
    public void unbind() {
        // Reading target into a local first lets the field be nulled before the view fields are
        // cleared; a null target means unbind already ran.
        DrugExpirationDateSettingsActivity target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        target.tvOffsetTime = null;
        target.spOffsetDay = null;
        target.spMessage = null;
        target.etCustomMessage = null;
        target.layCustomMessage = null;
        target.layAddToWhiteList = null;
        target.cbEnableVibro = null;
        target.tvRingtone = null;
        target.imgError = null;
        target.tvCbText = null;

        // Removing the listeners drops the anonymous classes that hold the activity, so the views
        // no longer reach it.
        tvOffsetTimeView.setOnClickListener(null);
        tvOffsetTimeView = null;

        layAddToWhiteListView.setOnClickListener(null);
        layAddToWhiteListView = null;

        tvRingtoneView.setOnClickListener(null);
        tvRingtoneView = null;
        tvCbTextView.setOnClickListener(null);
        tvCbTextView = null;
        btnSaveView.setOnClickListener(null);
        btnSaveView = null;
    }
}
