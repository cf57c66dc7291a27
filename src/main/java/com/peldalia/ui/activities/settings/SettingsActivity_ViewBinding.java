/*
 * Connects the settings screen's layout views to the fields and click handlers of
 * SettingsActivity, and later disconnects them. The constructor looks up each view by id under a
 * root view and stores it on the activity. Tappable views also get a debouncing click listener
 * that forwards to onButtonClicked, or to onLogOutClicked for the logout button. Every view that
 * gets a listener is also kept in a private field here, so unbind can detach listeners even from
 * views the activity holds no field for. unbind works once per instance; a second call throws.
 */
package com.peldalia.ui.activities.settings;

import android.view.View;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.peldalia.R;

public class SettingsActivity_ViewBinding implements Unbinder {

    /**
     * The activity whose fields are filled; unbind sets it to null and uses that null as its
     * already-unbound marker.
     */
    private SettingsActivity target;

    /**
     * Each of these keeps a view that received a click listener, so unbind can remove the
     * listener; several (logout, auto notifications, reminders, invitations, drug expiration,
     * terms, synchronization, languages, rate) exist only here and not as activity fields.
     */
    private View swAllowAttachmentsLoadingView;
    private View swReceiptTrackingNotificationView;
    private View layChangePasswordView;
    private View layEditUserProfileView;
    private View layCreatePasswordView;
    private View layChangeCountryView;
    private View btnProtectionView;
    private View btnLogoutView;
    private View layAutoNotificationsView;
    private View layEditRemindersView;
    private View layEditPendingRemindersView;
    private View layEditInvitationsView;
    private View layDrugExpirationView;
    private View layTermsOfUseView;
    private View laySynchronizationView;
    private View layAppLanguageView;
    private View layContentLanguageView;

    private View btnRateView;

    /**
     * Uses the activity's window decor view as the search root, so every id below must be
     * somewhere in the activity's content view.
     */
    public SettingsActivity_ViewBinding(SettingsActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Ids are resolved in the order written; the first missing id or wrong view type throws from
     * Utils and aborts binding, leaving later fields unset. The description strings only feed that
     * error message.
     */
    public SettingsActivity_ViewBinding(final SettingsActivity target, View source) {
        this.target = target;

        View view;
        // Display-only text views: bound as typed fields with no listener attached.
        target.tvAppLanguage = Utils.findRequiredViewAsType(source, R.id.tvAppLanguage, "field 'tvAppLanguage'", TextView.class);
        target.tvContentLanguage = Utils.findRequiredViewAsType(source, R.id.tvContentLanguage, "field 'tvContentLanguage'", TextView.class);

        // Views that are both a field and a click target are looked up untyped first and then
        // cast, so the same View object can be kept for listener removal.
        view = Utils.findRequiredView(source, R.id.swAllowAttachmentsLoading, "field 'swAllowAttachmentsLoading' and method 'onButtonClicked'");
        target.swAllowAttachmentsLoading = Utils.castView(view, R.id.swAllowAttachmentsLoading, "field 'swAllowAttachmentsLoading'", Switch.class);
        swAllowAttachmentsLoadingView = view;
        // A click listener, not a checked-change listener, is attached to the switch, so
        // onButtonClicked runs on user taps only; calling setChecked from code does not reach it.
        // The debouncing listener drops a repeat click that arrives before the previous one has
        // been handled.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // Passes the clicked view, so the single onButtonClicked serves every row and must
                // tell them apart by the view's id.
                target.onButtonClicked(p0);
            }
        });

        // The id is swReceiptTrackingNotification but the activity field is
        // swAllowReceiptTrackingNotification; renaming either side must keep this pair in step.
        view = Utils.findRequiredView(source, R.id.swReceiptTrackingNotification, "field 'swAllowReceiptTrackingNotification' and method 'onButtonClicked'");
        target.swAllowReceiptTrackingNotification = Utils.castView(view, R.id.swReceiptTrackingNotification, "field 'swAllowReceiptTrackingNotification'", Switch.class);
        swReceiptTrackingNotificationView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onButtonClicked(p0);
            }
        });

        // Radio groups are bound as fields only; no listener is attached here, so any selection
        // handling has to be set up by the activity itself.
        target.rgPdfViewer = Utils.findRequiredViewAsType(source, R.id.rgPdfViewer, "field 'rgPdfViewer'", RadioGroup.class);
        target.rgAttachmentsStorage = Utils.findRequiredViewAsType(source, R.id.rgAttachmentsStorage, "field 'rgAttachmentsStorage'", RadioGroup.class);
        target.rgWeightUnit = Utils.findRequiredViewAsType(source, R.id.rgWeightUnit, "field 'rgWeightUnit'", RadioGroup.class);
        target.rgHeightUnit = Utils.findRequiredViewAsType(source, R.id.rgHeightUnit, "field 'rgHeightUnit'", RadioGroup.class);
        target.rgBodyParamsUnit = Utils.findRequiredViewAsType(source, R.id.rgBodyParamsUnit, "field 'rgBodyParamsUnit'", RadioGroup.class);
        target.rgPressureUnit = Utils.findRequiredViewAsType(source, R.id.rgPressureUnit, "field 'rgPressureUnit'", RadioGroup.class);
        target.rgTemperatureUnit = Utils.findRequiredViewAsType(source, R.id.rgTemperatureUnit, "field 'rgTemperatureUnit'", RadioGroup.class);
        target.rgDistanceUnit = Utils.findRequiredViewAsType(source, R.id.rgDistanceUnit, "field 'rgDistanceUnit'", RadioGroup.class);
        target.rgProtection = Utils.findRequiredViewAsType(source, R.id.rgProtection, "field 'rgProtection'", RadioGroup.class);

        // Row layouts are stored on the activity as plain View, so no cast step is needed.
        view = Utils.findRequiredView(source, R.id.layChangePassword, "field 'layChangePassword' and method 'onButtonClicked'");
        target.layChangePassword = view;
        layChangePasswordView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onButtonClicked(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.layEditUserProfile, "field 'layEditUserProfile' and method 'onButtonClicked'");
        target.layEditUserProfile = view;
        layEditUserProfileView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onButtonClicked(p0);
            }
        });


        view = Utils.findRequiredView(source, R.id.layCreatePassword, "field 'layCreatePassword' and method 'onButtonClicked'");
        target.layCreatePassword = view;
        layCreatePasswordView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onButtonClicked(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.layChangeCountry, "field 'layChangeCountry' and method 'onButtonClicked'");
        target.layChangeCountry = view;
        layChangeCountryView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onButtonClicked(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.btnProtection, "field 'btnProtection' and method 'onButtonClicked'");
        target.btnProtection = view;
        btnProtectionView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onButtonClicked(p0);
            }
        });

        // layLogin is bound as a field with no listener, so unbind clears the field but has
        // nothing to detach.
        view = Utils.findRequiredView(source, R.id.layLogin, "field 'layLogin'");
        target.layLogin = view;

        target.tvDefaultCountry = Utils.findRequiredViewAsType(source, R.id.tvDefaultCountry, "field 'tvDefaultCountry'", TextView.class);
        target.tvAlias = Utils.findRequiredViewAsType(source, R.id.tvAlias, "field 'tvAlias'", TextView.class);
        target.rgNews = Utils.findRequiredViewAsType(source, R.id.rgNews, "field 'rgNews'", RadioGroup.class);
        // From here on the views are not activity fields; they are found only to attach listeners
        // and stay reachable afterwards only through this binding's private fields.
        view = Utils.findRequiredView(source, R.id.btnLogout, "method 'onLogOutClicked'");

        btnLogoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // Unlike the other handlers, logout receives no view argument.
                target.onLogOutClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.layAutoNotifications, "method 'onButtonClicked'");

        layAutoNotificationsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onButtonClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.layEditReminders, "method 'onButtonClicked'");

        layEditRemindersView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onButtonClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.layEditPendingReminders, "method 'onButtonClicked'");

        layEditPendingRemindersView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onButtonClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.layEditInvitations, "method 'onButtonClicked'");

        layEditInvitationsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onButtonClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.layDrugExpiration, "method 'onButtonClicked'");

        layDrugExpirationView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onButtonClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.layTermsOfUse, "method 'onButtonClicked'");

        layTermsOfUseView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onButtonClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.laySynchronization, "method 'onButtonClicked'");
        laySynchronizationView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onButtonClicked(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.layAppLanguage, "method 'onButtonClicked'");
        layAppLanguageView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onButtonClicked(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.layContentLanguage, "method 'onButtonClicked'");
        layContentLanguageView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onButtonClicked(p0);
            }
        });

        // The rate button shares onButtonClicked with the settings rows, so that handler must
        // recognise its id too.
        view = Utils.findRequiredView(source, R.id.btnRate, "method 'onButtonClicked'");
        btnRateView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onButtonClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        SettingsActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulls every activity field the constructor set, so the activity no longer references its
        // views after unbinding.
        target.tvAppLanguage = null;
        target.tvContentLanguage = null;
        target.swAllowAttachmentsLoading = null;
        target.swAllowReceiptTrackingNotification = null;
        target.rgPdfViewer = null;
        target.rgAttachmentsStorage = null;
        target.rgWeightUnit = null;
        target.rgHeightUnit = null;
        target.rgBodyParamsUnit = null;
        target.rgPressureUnit = null;
        target.rgTemperatureUnit = null;
        target.rgDistanceUnit = null;
        target.rgProtection = null;
        target.layChangePassword = null;
        target.layEditUserProfile = null;
        target.layCreatePassword = null;
        target.layChangeCountry = null;
        target.btnProtection = null;
        target.layLogin = null;
        target.tvDefaultCountry = null;
        target.tvAlias = null;
        target.rgNews = null;

        // Detaching each listener drops the listener's reference to the activity, and nulling the
        // field drops this binding's reference to the view.
        swAllowAttachmentsLoadingView.setOnClickListener(null);
        swAllowAttachmentsLoadingView = null;

        swReceiptTrackingNotificationView.setOnClickListener(null);
        swReceiptTrackingNotificationView = null;

        layChangePasswordView.setOnClickListener(null);
        layChangePasswordView = null;

        layEditUserProfileView.setOnClickListener(null);
        layEditUserProfileView = null;

        layCreatePasswordView.setOnClickListener(null);
        layCreatePasswordView = null;

        layChangeCountryView.setOnClickListener(null);
        layChangeCountryView = null;

        btnProtectionView.setOnClickListener(null);
        btnProtectionView = null;

        btnLogoutView.setOnClickListener(null);
        btnLogoutView = null;

        layAutoNotificationsView.setOnClickListener(null);
        layAutoNotificationsView = null;

        layEditRemindersView.setOnClickListener(null);
        layEditRemindersView = null;

        layEditPendingRemindersView.setOnClickListener(null);
        layEditPendingRemindersView = null;

        layEditInvitationsView.setOnClickListener(null);
        layEditInvitationsView = null;
        layDrugExpirationView.setOnClickListener(null);
        layDrugExpirationView = null;
        layTermsOfUseView.setOnClickListener(null);
        layTermsOfUseView = null;
        laySynchronizationView.setOnClickListener(null);
        laySynchronizationView = null;
        layAppLanguageView.setOnClickListener(null);
        layAppLanguageView = null;
        layContentLanguageView.setOnClickListener(null);
        layContentLanguageView = null;
        btnRateView.setOnClickListener(null);
        btnRateView = null;
    }
}
