/*
 * Shows the user's stored preferences (app and content language, protection mode, news and
 * receipt-tracking notifications, attachment loading and storage, PDF viewer, measurement units
 * and, for guests, a default country) and writes back values that differ when the screen is left.
 * onCreate reads the stored values into member fields through loadCurrentSettings, and the init
 * methods then set the radio groups, switches and texts from those fields. Chooser screens started
 * for a result update the language and country fields in onActivityResult, while the controls hold
 * the other edits until saveResult compares them with the fields. saveResult runs on both the
 * toolbar home button and back press, and it sets RESULT_OK with boolean extras that the static
 * helpers read, or RESULT_CANCELED when none of the tracked settings changed. Turning on news or
 * receipt notifications also asks for the notification and exact-alarm permissions on platform
 * versions that need them.
 */
package com.peldalia.ui.activities.settings;

import android.Manifest;
import android.app.AlarmManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.peldalia.App;
import com.peldalia.R;
import com.peldalia.datalayer.analytics.Screen;
import com.peldalia.datalayer.models.measurements.Measure;
import com.peldalia.datalayer.models.roles.LocalUser;
import com.peldalia.datalayer.models.roles.Patient;
import com.peldalia.datalayer.preferences.PreferencesManager;
import com.peldalia.datalayer.rest.RestCallback;
import com.peldalia.datalayer.services.sync.SynchronizationCommandService;
import com.peldalia.settings.AppLanguage;
import com.peldalia.settings.AppUtils;
import com.peldalia.settings.ContentLanguage;
import com.peldalia.ui.activities.base.BaseActivity;
import com.peldalia.ui.activities.choosers.activities.AppLanguageChooserActivity;
import com.peldalia.ui.activities.choosers.activities.ContentLanguageChooserActivity;
import com.peldalia.ui.activities.choosers.activities.CountryChooserActivity;
import com.peldalia.ui.activities.registration.ChangePasswordActivity;
import com.peldalia.ui.activities.registration.RegistrationActivity;
import com.peldalia.ui.dialogs.DialogUtils;
import com.peldalia.ui.utils.Country;
import com.peldalia.ui.utils.ErrorHandler;
import com.peldalia.ui.utils.UiUtils;
import com.peldalia.ui.utils.UnitsUtils;
import com.peldalia.utils.ActionUtils;
import com.peldalia.utils.NetworkUtils;
import com.peldalia.utils.Protector;
import com.peldalia.utils.StorageUtils;

/**
 * Listens on compound buttons, but in practice it receives events only from the
 * attachments-loading switch, because onCreate replaces the receipt-tracking switch's listener
 * with its own lambda.
 */
public class SettingsActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    /**
     * Keys of the boolean extras placed on the result intent. They are read back with
     * getBooleanExtra defaulting to false, so a key that was never put reads as "not changed".
     */
    public static final String COUNTRY_CHANGED_ARG = "country_changed_arg";
    public static final String APP_LANGUAGE_CHANGED_ARG = "app_language_changed_arg";
    public static final String CONTENT_LANGUAGE_CHANGED_ARG = "content_language_changed_arg";
    public static final String ATTACHMENTS_LOADING_SETTING_CHANGED_ARG = "attachments_loading_setting_changed_arg";
    public static final String ATTACHMENTS_STORE_SETTING_CHANGED_ARG = "attachments_store_setting_changed_arg";
    public static final String IS_LOGGED_OUT_ARG = "is_logged_out_arg";
    public static final String ENABLE_ARTICLES_NOTIFICATIONS_ARG = "enable_articles_notifications_arg";

    /**
     * Request codes for screens started for a result. onActivityResult switches on them, so each
     * value must stay distinct from the others and from codes that the base class handles.
     */
    private static final int APP_LANGUAGE_ACTIVITY_REQUEST_CODE = 105;
    private static final int CONTENT_LANGUAGE_ACTIVITY_REQUEST_CODE = 106;
    private static final int PIN_CODE_SETTINGS_REQUEST_CODE = 101;
    private static final int PROFILE_SETTINGS_REQUEST_CODE = 102;
    private static final int REGISTRATION_ACTIVITY_REQUEST_CODE = 103;
    private static final int DEFAULT_COUNTRY_ACTIVITY_REQUEST_CODE = 104;

    @BindView(R.id.layChangePassword)
    View layChangePassword;
    @BindView(R.id.layCreatePassword)
    View layCreatePassword;
    @BindView(R.id.layChangeCountry)
    View layChangeCountry;
    @BindView(R.id.btnProtection)
    View btnProtection;
    @BindView(R.id.layEditUserProfile)
    View layEditUserProfile;
    @BindView(R.id.layLogin)
    View layLogin;
    @BindView(R.id.rgAttachmentsStorage)
    RadioGroup rgAttachmentsStorage;
    @BindView(R.id.rgWeightUnit)
    RadioGroup rgWeightUnit;
    @BindView(R.id.rgHeightUnit)
    RadioGroup rgHeightUnit;
    @BindView(R.id.rgBodyParamsUnit)
    RadioGroup rgBodyParamsUnit;
    @BindView(R.id.rgTemperatureUnit)
    RadioGroup rgTemperatureUnit;
    @BindView(R.id.rgPressureUnit)
    RadioGroup rgPressureUnit;
    @BindView(R.id.rgDistanceUnit)
    RadioGroup rgDistanceUnit;
    @BindView(R.id.swAllowAttachmentsLoading)
    Switch swAllowAttachmentsLoading;
    @BindView(R.id.swReceiptTrackingNotification)
    Switch swAllowReceiptTrackingNotification;
    @BindView(R.id.rgProtection)
    RadioGroup rgProtection;
    @BindView(R.id.rgPdfViewer)
    RadioGroup rgPdfViewer;
    @BindView(R.id.rgNews)
    RadioGroup rgNews;
    @BindView(R.id.tvAlias)
    TextView tvAlias;
    @BindView(R.id.tvAppLanguage)
    TextView tvAppLanguage;
    @BindView(R.id.tvContentLanguage)
    TextView tvContentLanguage;
    @BindView(R.id.tvDefaultCountry)
    TextView tvDefaultCountry;

    /**
     * Values loaded when the screen opens. saveResult compares the controls against them to detect
     * edits. The two language fields also take the chooser results, so after a selection they hold
     * the pending choice rather than the stored value.
     */
    private AppLanguage mCurrentAppLanguage;
    private ContentLanguage mCurrentContentLanguage;
    /**
     * These defaults are always overwritten by loadCurrentSettings before any control is
     * initialised.
     */
    private boolean mAllowAutomaticAttachmentsLoading = true;
    private boolean mAllowReceiptTrackingNotification = false;
    private boolean mUseInternalStorage = true;
    private boolean mUseInternalPdfViewer = true;

    private Measure.WeightUnit mWeightUnit;
    private Measure.HeightUnit mHeightUnit;
    private Measure.BodyParamsUnit mBodyParamsUnit;
    private Measure.TemperatureUnit mTemperatureUnit;
    private Measure.PressureUnit mPressureUnit;
    private UnitsUtils.DistanceUnit mDistanceUnit;

    /**
     * Protection mode as read from the local user record. initPinCodeProtectionSettingsControls
     * may lower TOUCH_ID to NO_PROTECTION, and saveResult compares against this adjusted value.
     */
    private LocalUser.ProtectionMode mProtectionMode;
    /**
     * Becomes true when profile settings returns RESULT_OK. saveResult then reports
     * COUNTRY_CHANGED_ARG to the caller.
     */
    private boolean mCountryWasChanged = false;
    private boolean mGuestUser;

    /**
     * Guest users' pending default country. It may be null, which hides the country text, and
     * saveResult persists it only for guests.
     */
    private Country mDefaultCountry;
    PreferencesManager.NewsSettings mNewsSettings;
    /**
     * Kept in fields so that a second tap does not stack a second dialog, and so that onDestroy
     * can dismiss the exact-alarm dialog.
     */
    private AlertDialog mRegistrationDialog;
    private AlertDialog mExactAlarmPermissionDialog;
    /**
     * Registered as a field initialiser, so the launcher exists before the activity starts, as the
     * Activity Result API requires. requestNotificationPermission launches it.
     */
    private final ActivityResultLauncher<String> notificationPermission =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(), new ActivityResultCallback<Boolean>() {
                @Override
                public void onActivityResult(Boolean result) {

                }
            });

    /**
     * Builds the plain intent used to open this screen. Callers read the outcome through the
     * static helpers below.
     */
    public static Intent getIntent(Context context) {
        return new Intent(context, SettingsActivity.class);
    }

    /**
     * Each helper reads one result flag and yields false when the extra is absent, for example
     * after RESULT_CANCELED.
     */
    public static boolean isCountryChanged(Intent intent) {
        return intent.getBooleanExtra(COUNTRY_CHANGED_ARG, false);
    }

    public static boolean isAppLanguageChanged(Intent intent) {
        return intent.getBooleanExtra(APP_LANGUAGE_CHANGED_ARG, false);
    }

    public static boolean isContentLanguageChanged(Intent intent) {
        return intent.getBooleanExtra(CONTENT_LANGUAGE_CHANGED_ARG, false);
    }

    public static boolean isAttachmentLoadingChanged(Intent intent) {
        return intent.getBooleanExtra(ATTACHMENTS_LOADING_SETTING_CHANGED_ARG, false);
    }

    public static boolean isAttachmentStoreChanged(Intent intent) {
        return intent.getBooleanExtra(ATTACHMENTS_STORE_SETTING_CHANGED_ARG, false);
    }

    public static boolean isLoggedOut(Intent intent) {
        return intent.getBooleanExtra(IS_LOGGED_OUT_ARG, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // ButterKnife.bind must run after setContentView, because it looks up the annotated views
        // in the inflated layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        ButterKnife.bind(this);

        initToolbar();
        setTitle(R.string.settings_caption);
        setToolBarHomeButtonIcon(ToolBarIcon.BACK_ICON);

        // Must come before the init calls, because they switch on the loaded fields.
        // initPushNotificationsSettingsControls, for example, reads mNewsSettings.
        loadCurrentSettings();

        TextView tvLogin = findViewById(R.id.tvLogin);
        tvLogin.setText(LocalUser.delimiterLogin(PreferencesManager.getCurrentUserLogin(this)));
        String userAlias = PreferencesManager.getCurrentUserAlias(this);
        tvAlias.setText(userAlias);

        TextView tvVersion = findViewById(R.id.tvVersion);
        tvVersion.setText(getVersion(this));
        initPinCodeProtectionSettingsControls();
        initPushNotificationsSettingsControls();
        initAppLanguageSettingsControls();
        initContentLanguageSettingsControls();
        initPdfViewerSettingsControls();
        initAttachmentsSettingsControls();
        initMeasureUnitsSettingControls();

        mGuestUser = App.getInstance().getSession().isGuestUser();

        // Guests cannot change protection, the password or the profile, so those rows are disabled
        // or hidden. Instead they get the registration prompt button, the create-password row and
        // the country chooser. Registered users see the opposite set.
        if (mGuestUser) {
            UiUtils.setEnabled(rgProtection, false);
            layChangePassword.setVisibility(View.GONE);
            layEditUserProfile.setVisibility(View.GONE);
            layLogin.setVisibility(View.GONE);
            // The country text is filled only for guests, because registered users never see the
            // country row.
            setDefaultCountry(mDefaultCountry);

        } else {
            btnProtection.setVisibility(View.GONE);
            layCreatePassword.setVisibility(View.GONE);
            layChangeCountry.setVisibility(View.GONE);
        }
        App.getInstance().getAnalyticsManager().send(this, Screen.SETTINGS);
        // These listeners are attached after the init methods have restored the stored state, so
        // restoring it does not prompt for permissions. Only choices that enable notifications
        // trigger the checks; selecting "no news" or unchecking the switch does nothing here.
        rgNews.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.rbAllNews || checkedId == R.id.rbOnlyImportantNews) {
                checkNotificationPermission();
                checkAndRequestExactAlarmPermission();
            }});
        // This replaces the listener that initAttachmentsSettingsControls set on the same switch,
        // so onCheckedChanged no longer hears this switch.
        swAllowReceiptTrackingNotification.setOnCheckedChangeListener((button, isChecked) -> {
            if (isChecked) {
                checkNotificationPermission();
                checkAndRequestExactAlarmPermission();
            }
        });
    }

    /**
     * A null country hides the text entirely rather than showing an empty label.
     */
    private void setDefaultCountry(Country defaultCountry) {
        if (defaultCountry != null) {
            tvDefaultCountry.setText(defaultCountry.getStringRes());
            tvDefaultCountry.setVisibility(View.VISIBLE);
        }
        else {
            tvDefaultCountry.setVisibility(View.GONE);
        }
    }

    /**
     * Formats the version as name followed by code in parentheses, so versionName "2.1" with
     * versionCode 45 gives "2.1(45)". If the package lookup fails, the "*" placeholder is
     * returned.
     */
    private static String getVersion(Context context) {
        String version = "*";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = String.format("%s(%s)", packageInfo.versionName, packageInfo.versionCode);
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return version;
    }

    /**
     * Maps the stored news setting onto one of three radio buttons. A value matching no case
     * leaves whatever the layout checked by default.
     */
    private void initPushNotificationsSettingsControls() {
        switch (mNewsSettings) {
            case NO_FOR_ALL:
                rgNews.check(R.id.rbNoNews);
                break;
            case SHOW_FOR_ALL:
                rgNews.check(R.id.rbAllNews);
                break;
            case SHOW_IMPORTANT_ONLY:
                rgNews.check(R.id.rbOnlyImportantNews);
                break;
        }
    }

    /**
     * Most values come from preferences, but the protection mode is read from the local user DAO.
     * saveResult writes it back through the same DAO.
     */
    private void loadCurrentSettings() {
        mCurrentAppLanguage = PreferencesManager.getAppLanguage(this);
        mCurrentContentLanguage = PreferencesManager.getContentLanguage(this);
        mProtectionMode = App.getInstance().getDatabaseManager().daos().getLocalUserDao().getProtectionMode();
        mUseInternalPdfViewer = PreferencesManager.useInternalPdfViewer(this);
        mAllowAutomaticAttachmentsLoading = PreferencesManager.isAllowAutomaticAttachmentsLoading(this);
        mAllowReceiptTrackingNotification = PreferencesManager.isAllowReceiptTrackingPushNotifications(this);
        mUseInternalStorage = PreferencesManager.useInternalStorage(this);
        mWeightUnit = PreferencesManager.getWeightUnit(this);
        mHeightUnit = PreferencesManager.getHeightUnit(this);
        mPressureUnit = PreferencesManager.getPressureUnit(this);
        mBodyParamsUnit = PreferencesManager.getBodyParamsUnit(this);
        mTemperatureUnit = PreferencesManager.getTemperatureUnit(this);
        mDistanceUnit = PreferencesManager.getDistanceUnit(this);
        mDefaultCountry = PreferencesManager.getDefaultCountry(this);
        mNewsSettings = PreferencesManager.getNewsPushNotifications(this);
    }

    /**
     * The storage choice is enabled only when automatic loading is on and external storage is
     * available. Without external storage, internal storage is forced as the checked option, so
     * saveResult may then record a switch to internal storage.
     */
    private void initAttachmentsSettingsControls() {
        boolean available = StorageUtils.isAvailableExternalStorage(this);

        // Looks up the same views that ButterKnife already bound, reassigning the fields to them.
        rgAttachmentsStorage = findViewById(R.id.rgAttachmentsStorage);
        UiUtils.setEnabled(rgAttachmentsStorage, mAllowAutomaticAttachmentsLoading && available);
        if (available) {
            rgAttachmentsStorage.check(mUseInternalStorage ? R.id.rbInternalStorage : R.id.rbExternalStorage);
        } else {
            rgAttachmentsStorage.check(R.id.rbInternalStorage);
        }
        rgAttachmentsStorage.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
            }
        });

        swAllowAttachmentsLoading = findViewById(R.id.swAllowAttachmentsLoading);
        // The listener is set before setChecked, so a restored value that differs from the
        // layout's initial state also passes through onCheckedChanged and updates the storage
        // group's enabled state.
        swAllowAttachmentsLoading.setOnCheckedChangeListener(this);
        swAllowAttachmentsLoading.setChecked(mAllowAutomaticAttachmentsLoading);

        swAllowReceiptTrackingNotification = findViewById(R.id.swReceiptTrackingNotification);
        swAllowReceiptTrackingNotification.setOnCheckedChangeListener(this);
        swAllowReceiptTrackingNotification.setChecked(mAllowReceiptTrackingNotification);
    }

    /**
     * Rereads the language from preferences, so the label reflects the stored language, not a
     * pending selection.
     */
    private void initAppLanguageSettingsControls() {
        mCurrentAppLanguage = PreferencesManager.getAppLanguage(this);
        tvAppLanguage.setText(mCurrentAppLanguage.getTitleRes());
    }

    private void initContentLanguageSettingsControls() {
        mCurrentContentLanguage = PreferencesManager.getContentLanguage(this);
        tvContentLanguage.setText(mCurrentContentLanguage.getTitleRes());
    }

    /**
     * When fingerprint is unavailable, the Touch ID option is disabled and a stored TOUCH_ID is
     * shown as no protection. Since mProtectionMode is lowered too, saveResult sees no difference
     * unless the user picks another option, and the stored TOUCH_ID stays in the DAO.
     */
    private void initPinCodeProtectionSettingsControls() {
        rgProtection = findViewById(R.id.rgProtection);

        boolean fingerprintAvailable = Protector.checkFingerprintAvailable(this);

        if (!fingerprintAvailable) {
            findViewById(R.id.rbTouchId).setEnabled(fingerprintAvailable);
            if (mProtectionMode == LocalUser.ProtectionMode.TOUCH_ID) {
                mProtectionMode = LocalUser.ProtectionMode.NO_PROTECTION;
            }
        }

        switch (mProtectionMode) {
            case PIN_CODE:
                rgProtection.check(R.id.rbPinCode);
                break;
            case TOUCH_ID:
                rgProtection.check(R.id.rbTouchId);
                break;
            case NO_PROTECTION:
                rgProtection.check(R.id.rbNoProtection);
                break;
        }

        // Attached only after the initial check, so restoring PIN_CODE does not relaunch the PIN
        // setup screen.
        rgProtection.setOnCheckedChangeListener(mOnCheckedChangeListener);
    }

    /**
     * Each group is checked from its loaded unit. Two-way groups treat any value other than the
     * first unit as the second unit. For weight and pressure an unmatched value leaves -1, and
     * RadioGroup.check(-1) clears the selection. In that case saveResult falls back to KILOGRAMS
     * for weight and skips pressure.
     */
    private void initMeasureUnitsSettingControls() {
        rgWeightUnit = findViewById(R.id.rgWeightUnit);
        int rbIdWeightUnit = -1;
        switch (mWeightUnit) {
            case KILOGRAMS:
                rbIdWeightUnit = R.id.rbKilograms;
                break;
            case POUNDS:
                rbIdWeightUnit = R.id.rbPounds;
                break;
            case STONE:
                rbIdWeightUnit = R.id.rbStones;
                break;
        }
        rgWeightUnit.check(rbIdWeightUnit);

        rgHeightUnit = findViewById(R.id.rgHeightUnit);
        rgHeightUnit.check(mHeightUnit.equals(Measure.HeightUnit.CENTIMETERS) ?
                        R.id.rbCentimeters : R.id.rbFeetAndInches);

        rgBodyParamsUnit = findViewById(R.id.rgBodyParamsUnit);
        rgBodyParamsUnit.check(mBodyParamsUnit.equals(Measure.BodyParamsUnit.CENTIMETERS) ?
                R.id.rbCentimetersUnit : R.id.rbInches);

        rgTemperatureUnit = findViewById(R.id.rgTemperatureUnit);
        rgTemperatureUnit.check(mTemperatureUnit.equals(Measure.TemperatureUnit.CELSIUS) ?
                R.id.rbCelsiusUnit : R.id.rbFahrenheit);

        rgPressureUnit = findViewById(R.id.rgPressureUnit);
        int rbIdPressureUnit = -1;
        switch (mPressureUnit) {
            case MM_HG:
                rbIdPressureUnit = R.id.rbMmHg;
                break;
            case KPA:
                rbIdPressureUnit = R.id.rbKpa;
                break;
            case IN_HG:
                rbIdPressureUnit = R.id.rbInHg;
                break;
        }
        rgPressureUnit.check(rbIdPressureUnit);

        rgDistanceUnit = findViewById(R.id.rgDistanceUnit);
        int rbIdDistanceUnit = mDistanceUnit.equals(UnitsUtils.DistanceUnit.KILOMETERS) ?
                R.id.rbKilometers : R.id.rbMiles;
        rgDistanceUnit.check(rbIdDistanceUnit);
    }

    /**
     * Only reports the logout flag to the caller, which performs the logout. saveResult is not
     * called, so unsaved edits on this screen are discarded.
     */
    @OnClick(R.id.btnLogOut)
    void onLogOutClicked() {
        Intent result = new Intent();
        result.putExtra(IS_LOGGED_OUT_ARG, true);
        setResult(RESULT_OK, result);
        finish();
    }

    /**
     * Returns early while a previous registration dialog is still showing. Tapping register starts
     * RegistrationActivity for a result, which onActivityResult handles by syncing and closing
     * this screen.
     */
    private void showRegistrationDialog(int descriptionResId) {
        if (mRegistrationDialog != null && mRegistrationDialog.isShowing()) {
            return;
        }

        mRegistrationDialog = DialogUtils.createRegistrationDialog(
                this,
                descriptionResId,
                new DialogUtils.RegistrationDialogCallback() {
                    @Override
                    public void onRegistrationClick() {
                        String guestUserIdentifier = App.getInstance().getSession().getIdentifier();
                        startActivityForResult(
                                RegistrationActivity.getIntent(SettingsActivity.this, guestUserIdentifier),
                                REGISTRATION_ACTIVITY_REQUEST_CODE
                        );
                    }
                }
        );

        mRegistrationDialog.show();

        App.getInstance().getAnalyticsManager().send(this, Screen.RECOMMENDATION_TO_REGISTER);
    }

    /**
     * One handler serves every navigation row and button. Rows whose outcome matters (profile,
     * registration, country, languages) start their screen for a result. The rest use
     * startActivity and report nothing back.
     */
    @OnClick({
            R.id.laySynchronization,
            R.id.layEditUserProfile,
            R.id.layEditReminders,
            R.id.layDrugExpiration,
            R.id.layEditInvitations,
            R.id.layEditPendingReminders,
            R.id.layChangePassword,
            R.id.layCreatePassword,
            R.id.btnProtection,
            R.id.layAppLanguage,
            R.id.layContentLanguage,
            R.id.layTermsOfUse,
            R.id.layChangeCountry,
            R.id.layAutoNotifications,
            R.id.btnRate,
            2131297126,
            2131297133})
    void onButtonClicked(View view) {
        switch (view.getId()) {
            case R.id.laySynchronization:
                startActivity(SynchronizationSettingsActivity.getIntent(this));
                break;
            case R.id.layEditUserProfile:
                Intent intent = ProfileSettingsActivity.getIntent(this);
                startActivityForResult(intent, PROFILE_SETTINGS_REQUEST_CODE);
                break;
            case R.id.layEditReminders:
                Intent reminder = ReminderSettingsActivity.getIntent(this);
                startActivity(reminder);
                break;
            case R.id.layDrugExpiration:
                Intent intentDrug = DrugExpirationDateSettingsActivity.getIntent(this);
                startActivity(intentDrug);
                break;
            case R.id.layEditInvitations:
                Intent intentInvitation = InvitationsSettingsActivity.getIntent(this);
                startActivity(intentInvitation);
                break;
            case R.id.layEditPendingReminders:
                Intent pendingReminder = PendingReminderSettingsActivity.getIntent(this);
                startActivity(pendingReminder);
                break;
            case R.id.layChangePassword:
                startActivity(ChangePasswordActivity.getIntent(this));
                break;
            case R.id.layCreatePassword:
                String guestUserIdentifier = App.getInstance().getSession().getIdentifier();
                startActivityForResult(
                        RegistrationActivity.getIntent(this, guestUserIdentifier),
                        REGISTRATION_ACTIVITY_REQUEST_CODE
                );
                break;
            case R.id.layChangeCountry:
                startActivityForResult(
                        CountryChooserActivity.getIntent(this, SettingsActivity.class),
                        DEFAULT_COUNTRY_ACTIVITY_REQUEST_CODE);
                break;
            case R.id.btnProtection:
                showRegistrationDialog(R.string.recommendation_description_inaccessible_function);
                break;
            case R.id.layAutoNotifications:
                startActivity(AutoNotificationsSettingsActivity.getIntent(this));
                break;
            case R.id.layAppLanguage:
                Intent appLanguageIntent = AppLanguageChooserActivity.getIntent(this, SettingsActivity.class);
                startActivityForResult(appLanguageIntent, APP_LANGUAGE_ACTIVITY_REQUEST_CODE);
                break;
            case R.id.layContentLanguage:
                Intent contentLanguageIntent = ContentLanguageChooserActivity.getIntent(this, SettingsActivity.class);
                startActivityForResult(contentLanguageIntent, CONTENT_LANGUAGE_ACTIVITY_REQUEST_CODE);
                break;
            case R.id.layTermsOfUse:
                String termsOfUseUrl = PreferencesManager.getAppLanguage(this).getTermsOfUseUrl();
                ActionUtils.openWebsite(this, termsOfUseUrl);
                break;
            // Rating needs the network. When it is available, the local user is marked as rated
            // and the patient parameters are synced so the server learns of it. Otherwise the
            // shared no-internet error is shown.
            case R.id.btnRate:
                if (NetworkUtils.isNetworkAvailable(this)) {
                    AppUtils.openRateScreen(this);
                    App.getInstance().getDatabaseManager()
                            .daos()
                            .getLocalUserDao()
                            .updateRateStatus(Patient.RateStatus.RATED, true);
                    App.getInstance().getSyncManager().syncPatientParams();

                } else {
                    ErrorHandler.showRestError(
                            SettingsActivity.this,
                            RestCallback.StatusCode.NO_INTERNET_ERROR,
                            ErrorHandler.Target.SETTINGS
                    );
                }
                break;
        }
    }

    /**
     * The stored flag picks the internal or external viewer button. Any change is saved in
     * saveResult.
     */
    public void initPdfViewerSettingsControls() {
        rgPdfViewer = findViewById(R.id.rgPdfViewer);
        rgPdfViewer.check(mUseInternalPdfViewer ? R.id.rbUseInternal : R.id.rbUseExternal);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // The toolbar home button calls finish directly, bypassing onBackPressed, so it must call
        // saveResult itself or edits would be lost.
        if (item.getItemId() == android.R.id.home) {
            saveResult();
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // saveResult must run before super.onBackPressed, which finishes the activity, so that
        // setResult takes effect.
        saveResult();
        super.onBackPressed();
    }

    /**
     * Compares each control with the value loaded at start, persists every difference, and counts
     * most of them as a change. A PDF viewer change or a protection mode change is saved but
     * leaves "changed" unset, so either alone still yields RESULT_CANCELED. Example: if the user
     * only switches weight from kilograms to pounds, POUNDS differs from KILOGRAMS, so it is saved
     * and "changed" becomes true. The result is RESULT_OK with no extras, and the push
     * subscription is refreshed.
     */
    private void saveResult() {
        Intent resultIntent = new Intent();
        boolean changed = false;

        // Compares against the stored language rather than the loaded field, because
        // mCurrentAppLanguage holds the chooser's pending selection. The session is updated as
        // well, so the rest of the app picks up the new language.
        boolean appLanguageChanged = !PreferencesManager.getAppLanguage(this).equals(mCurrentAppLanguage);
        if (appLanguageChanged) {
            changed = true;
            resultIntent.putExtra(APP_LANGUAGE_CHANGED_ARG, true);
            PreferencesManager.saveAppLanguage(this, mCurrentAppLanguage);
            App.getInstance().getSession().setAppLanguage(mCurrentAppLanguage);
        }

        boolean contentLanguageChanged = !PreferencesManager.getContentLanguage(this).equals(mCurrentContentLanguage);
        if (contentLanguageChanged) {
            changed = true;
            resultIntent.putExtra(CONTENT_LANGUAGE_CHANGED_ARG, true);
            PreferencesManager.saveContentLanguage(this, mCurrentContentLanguage);
            App.getInstance().getSession().setContentLanguage(mCurrentContentLanguage);
        }

        boolean useInternalPdfViewer = rgPdfViewer.getCheckedRadioButtonId() == R.id.rbUseInternal;

        if (useInternalPdfViewer != mUseInternalPdfViewer) {
            PreferencesManager.setUseInternalPdfViewer(this, useInternalPdfViewer);
        }

        boolean allowAutomaticAttachmentsLoading = swAllowAttachmentsLoading.isChecked();

        if (allowAutomaticAttachmentsLoading != mAllowAutomaticAttachmentsLoading) {
            changed = true;
            resultIntent.putExtra(ATTACHMENTS_LOADING_SETTING_CHANGED_ARG, true);
            PreferencesManager.setAllowAutomaticAttachmentsLoading(this, allowAutomaticAttachmentsLoading);
        }

        boolean allowReceiptTrackingPushNotification = swAllowReceiptTrackingNotification.isChecked();

        // Counts as a change but puts no extra on the result, so callers cannot single it out.
        if (allowReceiptTrackingPushNotification != mAllowReceiptTrackingNotification) {
            changed = true;
            PreferencesManager.setAllowReceiptTrackingPushNotifications(this, allowReceiptTrackingPushNotification);
        }

        boolean useInternalStorage = rgAttachmentsStorage.getCheckedRadioButtonId() == R.id.rbInternalStorage;

        if (useInternalStorage != mUseInternalStorage) {
            changed = true;
            resultIntent.putExtra(ATTACHMENTS_STORE_SETTING_CHANGED_ARG, true);
            PreferencesManager.setUseInternalStorage(this, useInternalStorage);
        }

        // Starts from the loaded value, so if no news button is checked the setting is left as it
        // was.
        PreferencesManager.NewsSettings newsSettings = mNewsSettings;
        switch (rgNews.getCheckedRadioButtonId()){
            case R.id.rbAllNews:
                newsSettings = PreferencesManager.NewsSettings.SHOW_FOR_ALL;
                break;
            case R.id.rbOnlyImportantNews:
                newsSettings = PreferencesManager.NewsSettings.SHOW_IMPORTANT_ONLY;
                break;
            case R.id.rbNoNews:
                newsSettings = PreferencesManager.NewsSettings.NO_FOR_ALL;
                break;
        }

        if (mNewsSettings != newsSettings){
            changed = true;
            PreferencesManager.setNewsPushNotifications(this, newsSettings);
        }

        if (mCountryWasChanged) {
            changed = true;
            resultIntent.putExtra(COUNTRY_CHANGED_ARG, true);
        }

        // Defaults to kilograms when neither pounds nor stones is checked.
        Measure.WeightUnit weightUnit = Measure.WeightUnit.KILOGRAMS;
        switch (rgWeightUnit.getCheckedRadioButtonId()) {
            case R.id.rbPounds:
                weightUnit = Measure.WeightUnit.POUNDS;
                break;
            case R.id.rbStones:
                weightUnit = Measure.WeightUnit.STONE;
                break;
        }
        if (!weightUnit.equals(mWeightUnit)) {
            changed = true;
            PreferencesManager.setWeightUnit(this, weightUnit);
        }

        Measure.HeightUnit heightUnit = rgHeightUnit.getCheckedRadioButtonId() == R.id.rbCentimeters ?
                Measure.HeightUnit.CENTIMETERS : Measure.HeightUnit.FEET_AND_INCHES;
        if (!heightUnit.equals(mHeightUnit)) {
            changed = true;
            PreferencesManager.setHeightUnit(this, heightUnit);
        }

        Measure.BodyParamsUnit bodyParamsUnit = rgBodyParamsUnit.getCheckedRadioButtonId() ==
                R.id.rbCentimetersUnit ? Measure.BodyParamsUnit.CENTIMETERS : Measure.BodyParamsUnit.INCHES;
        if (!bodyParamsUnit.equals(mBodyParamsUnit)) {
            changed = true;
            PreferencesManager.setBodyParamsUnit(this, bodyParamsUnit);
        }

        Measure.TemperatureUnit temperatureUnit = rgTemperatureUnit.getCheckedRadioButtonId() ==
                R.id.rbCelsiusUnit ? Measure.TemperatureUnit.CELSIUS : Measure.TemperatureUnit.FAHRENHEIT;
        if (!temperatureUnit.equals(mTemperatureUnit)) {
            changed = true;
            PreferencesManager.setTemperatureUnit(this, temperatureUnit);
        }

        // Null when no pressure button is checked, which skips saving instead of storing an
        // arbitrary unit.
        Measure.PressureUnit pressureUnit = null;
        switch (rgPressureUnit.getCheckedRadioButtonId()) {
            case R.id.rbMmHg:
                pressureUnit = Measure.PressureUnit.MM_HG;
                break;
            case R.id.rbKpa:
                pressureUnit = Measure.PressureUnit.KPA;
                break;
            case R.id.rbInHg:
                pressureUnit = Measure.PressureUnit.IN_HG;
                break;
        }
        if (pressureUnit != null && !pressureUnit.equals(mPressureUnit)) {
            changed = true;
            PreferencesManager.setPressureUnit(this, pressureUnit);
        }

        UnitsUtils.DistanceUnit distanceUnit = rgDistanceUnit.getCheckedRadioButtonId() == R.id.rbKilometers ?
                UnitsUtils.DistanceUnit.KILOMETERS : UnitsUtils.DistanceUnit.MILES;
        if (!distanceUnit.equals(mDistanceUnit)) {
            changed = true;
            PreferencesManager.setDistanceUnit(this, distanceUnit);
        }

        // Checks the session again here instead of reusing mGuestUser. The country is written when
        // the stored one is null or differs from the pending choice, which also covers the case
        // where both are null.
        if (App.getInstance().getSession().isGuestUser()){
            Country defaultCountry = PreferencesManager.getDefaultCountry(this);
            if (defaultCountry == null || !defaultCountry.equals(mDefaultCountry)) {
                PreferencesManager.saveDefaultCountry(this, mDefaultCountry);
                changed = true;
            }
        }

        LocalUser.ProtectionMode protectionMode = LocalUser.ProtectionMode.NO_PROTECTION;
        switch (rgProtection.getCheckedRadioButtonId()) {
            case R.id.rbPinCode:
                protectionMode = LocalUser.ProtectionMode.PIN_CODE;
                break;
            case R.id.rbTouchId:
                protectionMode = LocalUser.ProtectionMode.TOUCH_ID;
                break;
        }
        // Written to the local user DAO instead of preferences, and not counted in "changed".
        if (!protectionMode.equals(mProtectionMode)) {
            App.getInstance().getDatabaseManager().daos().getLocalUserDao().updateProtectionMode(protectionMode);
        }

        // After any tracked change, the push subscription is renewed with the current login before
        // the result is set.
        if (changed) {
            String login = PreferencesManager.getCurrentUserLogin(this);
            App.getInstance().getGcmManager().subscribe(this, login);
            setResult(RESULT_OK, resultIntent);
        } else {
            setResult(RESULT_CANCELED);
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Request codes that this screen does not own fall through to the base class.
        switch (requestCode) {
            case PIN_CODE_SETTINGS_REQUEST_CODE:
                // Undoes the PIN selection when setup did not finish. The listener is detached
                // while checking "no protection", so the programmatic check does not pass through
                // it, and it is reattached afterwards.
                if (resultCode != RESULT_OK) {
                    // PIN code hasn't been successfully set
                    rgProtection.setOnCheckedChangeListener(null);
                    rgProtection.check(R.id.rbNoProtection);
                    rgProtection.setOnCheckedChangeListener(mOnCheckedChangeListener);
                }
                break;
            case PROFILE_SETTINGS_REQUEST_CODE:
                // The alias is reread from preferences, as it may change without the country.
                String userAlias = PreferencesManager.getCurrentUserAlias(this);
                tvAlias.setText(userAlias);
                if (resultCode == RESULT_OK) {
                    // An OK result from profile settings means the country changed, and is
                    // reported to the caller.
                    mCountryWasChanged = true;
                }
                break;
            case REGISTRATION_ACTIVITY_REQUEST_CODE:
                // A successful registration starts a full sync and closes the screen without
                // calling saveResult, so edits made here are not persisted.
                if (resultCode == RESULT_OK) {
                    SynchronizationCommandService.syncAll(this);
                    finish();
                }
                break;
            case DEFAULT_COUNTRY_ACTIVITY_REQUEST_CODE:
                // Only updates the pending country and its label. The preference is written later
                // by saveResult.
                if (resultCode == RESULT_OK) {
                    mDefaultCountry = CountryChooserActivity.getCountry(data);
                    setDefaultCountry(mDefaultCountry);
                }
                break;
            case APP_LANGUAGE_ACTIVITY_REQUEST_CODE:
                // Keeps the chosen language pending in the field. saveResult compares it with the
                // stored one and persists it.
                if (resultCode == RESULT_OK) {
                    AppLanguage appLanguage = AppLanguageChooserActivity.getAppLanguageResult(data);
                    mCurrentAppLanguage = appLanguage;
                    tvAppLanguage.setText(appLanguage.getTitleRes());
                }
                break;
            case CONTENT_LANGUAGE_ACTIVITY_REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    ContentLanguage contentLanguage = ContentLanguageChooserActivity.getContentLanguageResult(data);
                    mCurrentContentLanguage = contentLanguage;
                    tvContentLanguage.setText(contentLanguage.getTitleRes());
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * Re-evaluates external storage availability on each toggle, rather than reusing the value
     * from initialisation.
     */
    @Override
    public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
        // Turning automatic loading off disables the storage choice, and turning it on re-enables
        // it when external storage is available.
        switch (buttonView.getId()) {
            case R.id.swAllowAttachmentsLoading:
                UiUtils.setEnabled(rgAttachmentsStorage, isChecked && StorageUtils.isAvailableExternalStorage(this));
                break;
        }
    }

    /**
     * Only the PIN option needs an immediate step. It launches PIN setup for a result, and a
     * failure is reverted in onActivityResult. The Touch ID and no-protection choices are applied
     * only when saveResult runs.
     */
    private final RadioGroup.OnCheckedChangeListener mOnCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(final RadioGroup group, final int checkedId) {
            switch (checkedId) {
                case R.id.rbPinCode:
                    startActivityForResult(PinCodeSettingsActivity.getIntent(SettingsActivity.this),
                            PIN_CODE_SETTINGS_REQUEST_CODE);
                    break;
            }
        }
    };

    /**
     * Skips the request when the permission is already granted, so the system prompt appears only
     * when needed.
     */
    private void requestNotificationPermission() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS)
                != PackageManager.PERMISSION_GRANTED) {
            notificationPermission.launch(Manifest.permission.POST_NOTIFICATIONS);
        }
    }

    /**
     * The notification runtime permission exists only from Android 13 (TIRAMISU). Below that,
     * nothing is asked. From 13 on, the prompt appears only when notifications are currently
     * disabled.
     */
    private void checkNotificationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (!NotificationManagerCompat.from(this).areNotificationsEnabled()) {
                requestNotificationPermission();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The permission dialog is dismissed so its window does not outlive the activity.
        if (mExactAlarmPermissionDialog != null && mExactAlarmPermissionDialog.isShowing()) {
            mExactAlarmPermissionDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * The exact-alarm permission check exists only from Android 12 (S). On older versions no
     * dialog is shown.
     */
    private void checkAndRequestExactAlarmPermission() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
            AlarmManager alarmManager = getSystemService(AlarmManager.class);
            if (!alarmManager.canScheduleExactAlarms()) {
                showExactAlarmPermissionDialog();
            }
        }
    }

    /**
     * Opens the system screen for granting exact alarms, targeted at this app through a "package:"
     * URI.
     */
    private void requestExactAlarmPermission() {
        startActivity(new Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM, Uri.parse("package:" + getPackageName())));
    }

    /**
     * Returns early while the dialog is showing, because both trigger listeners in onCreate can
     * fire in succession. The first click listener dismisses the dialog and opens the system
     * settings; the second only dismisses it.
     */
    private void showExactAlarmPermissionDialog() {
        if(mExactAlarmPermissionDialog != null && mExactAlarmPermissionDialog.isShowing()){
            return;
        }

        mExactAlarmPermissionDialog = DialogUtils.createExactAlarmPermissionDialog(
                SettingsActivity.this,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mExactAlarmPermissionDialog.dismiss();
                        requestExactAlarmPermission();
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mExactAlarmPermissionDialog.dismiss();
                    }
                });

        mExactAlarmPermissionDialog.show();
    }
}
