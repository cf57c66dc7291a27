/*
 * Connects InvitationsSettingsActivity to its layout. The constructor looks up each view by id
 * under the source view and assigns it to the activity's field. For the clickable views it also
 * attaches listeners that forward taps to the activity's handler methods. The four view fields
 * hold the clickable views so unbind can detach their listeners. unbind clears every field and
 * listener and may run only once per instance.
 */
package com.peldalia.ui.activities.settings;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.peldalia.R;

public class InvitationsSettingsActivity_ViewBinding implements Unbinder {
    private InvitationsSettingsActivity target;

    private View view7f0901d8;
    private View view7f0900ab;
    private View view7f090401;
    private View view7f0903b2;

    @UiThread
    public InvitationsSettingsActivity_ViewBinding(InvitationsSettingsActivity target) {
        // Uses the window's decor view as root, so every id in the activity's layout can be found
        // under it.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public InvitationsSettingsActivity_ViewBinding(final InvitationsSettingsActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws an IllegalStateException naming the field when the id is
        // missing or the view has another type.
        target.spOffsetTime = Utils.findRequiredViewAsType(source, R.id.spOffsetTime, "field 'spOffsetTime'", Spinner.class);
        target.spMessage = Utils.findRequiredViewAsType(source, R.id.spMessage, "field 'spMessage'", Spinner.class);
        target.etCustomMessage = Utils.findRequiredViewAsType(source, R.id.etCustomMessage, "field 'etCustomMessage'", EditText.class);
        target.layCustomMessage = Utils.findRequiredView(source, R.id.layCustomMessage, "field 'layCustomMessage'");
        target.cbEnableVibro = Utils.findRequiredViewAsType(source, R.id.cbEnableVibro, "field 'cbEnableVibro'", CheckBox.class);
        // One lookup serves both the field and the click handler, which is why the description
        // names both.
        view = Utils.findRequiredView(source, R.id.tvRingtone, "field 'tvRingtone' and method 'onRingtoneClicked'");
        target.tvRingtone = Utils.castView(view, R.id.tvRingtone, "field 'tvRingtone'", TextView.class);
        view7f090401 = view;
        // DebouncingOnClickListener drops a repeated click until the main thread has handled the
        // previous one, so a double tap does not open two screens.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onRingtoneClicked();
            }
        });
        target.imgError = Utils.findRequiredView(source, R.id.imgError, "field 'imgError'");
        view = Utils.findRequiredView(source, R.id.tvCbText, "field 'tvCbText' and method 'onVibroClicked'");
        target.tvCbText = Utils.castView(view, R.id.tvCbText, "field 'tvCbText'", TextView.class);
        view7f0903b2 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onVibroClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.layAddToWhiteList, "field 'layAddToWhiteList' and method 'onAddToWhiteListView'");
        target.layAddToWhiteList = view;
        view7f0901d8 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onAddToWhiteListView();
            }
        });
        // The save button has no field; it is looked up only to attach its click handler.
        view = Utils.findRequiredView(source, R.id.btnSave, "method 'onSaveClicked'");
        view7f0900ab = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSaveClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        InvitationsSettingsActivity target = this.target;
        // A second unbind call throws instead of failing on views that are already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared first so this binding stops referencing the activity.
        this.target = null;

        target.spOffsetTime = null;
        target.spMessage = null;
        target.etCustomMessage = null;
        target.layCustomMessage = null;
        target.cbEnableVibro = null;
        target.tvRingtone = null;
        target.imgError = null;
        target.tvCbText = null;
        target.layAddToWhiteList = null;

        // Listeners are removed so the views no longer hold the activity through the anonymous
        // classes.
        view7f090401.setOnClickListener(null);
        view7f090401 = null;
        view7f0903b2.setOnClickListener(null);
        view7f0903b2 = null;
        view7f0901d8.setOnClickListener(null);
        view7f0901d8 = null;
        view7f0900ab.setOnClickListener(null);
        view7f0900ab = null;
    }
}
