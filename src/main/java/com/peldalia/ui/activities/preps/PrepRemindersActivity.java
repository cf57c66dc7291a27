/*
 * Lets the user choose the drug for one PREP-group patient drug record, set its expiration date
 * and turn its reminder types on or off. In onCreate the reminder list is combined with one of two
 * sources. If the intent carries a drug-name id, the source is a receipt drug. Otherwise it is the
 * stored prep patient drug. Each emission rebuilds mPatientDrug and pushes it into the adapter,
 * the date view and the switch. After that, the switch, the reminder checkboxes, the drug chooser
 * and the date picker all change mPatientDrug in place. Save checks that a drug name is set,
 * writes the record on a background task, then starts reminder sync and the expiration-alarm
 * update before finishing with RESULT_OK.
 */
package com.peldalia.ui.activities.preps;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Pair;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.peldalia.App;
import com.peldalia.R;
import com.peldalia.datalayer.analytics.Screen;
import com.peldalia.datalayer.models.drugs.DrugName;
import com.peldalia.datalayer.models.drugs.PatientDrug;
import com.peldalia.datalayer.models.drugs.PrepDrug;
import com.peldalia.datalayer.models.reminders.Reminder;
import com.peldalia.datalayer.models.rx.RxWrapper;
import com.peldalia.datalayer.preferences.PreferencesManager;
import com.peldalia.datalayer.services.alarms.AlarmsProcessingService;
import com.peldalia.datalayer.services.sync.SynchronizationCommandService;
import com.peldalia.settings.AppLanguage;
import com.peldalia.ui.activities.base.BaseActivity;
import com.peldalia.ui.activities.choosers.activities.PrepChooserActivity;
import com.peldalia.ui.activities.preps.adapters.PrepRemindersAdapter;
import com.peldalia.ui.activities.preps.adapters.holders.PrepReminderViewHolder;
import com.peldalia.ui.activities.preps.tasks.PrepPatientDrugSavingAsyncTask;
import com.peldalia.ui.activities.settings.DrugExpirationDateSettingsActivity;
import com.peldalia.ui.activities.settings.ReminderSettingsActivity;
import com.peldalia.ui.dialogs.DialogUtils;
import com.peldalia.ui.fragments.personal.medicines.appointments.models.PatientDrugData;
import com.peldalia.ui.fragments.personal.medicines.appointments.models.ReceiptDrugData;
import com.peldalia.ui.view.DateEditView;
import com.peldalia.utils.BitwiseUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.joda.time.DateTime;

/**
 * The activity itself listens to the enable switch, the adapter's reminder rows, the date picker
 * dialog and the date view, so all edits land in the same mPatientDrug.
 */
@SuppressWarnings("WeakerAccess")
public class PrepRemindersActivity extends BaseActivity
        implements CompoundButton.OnCheckedChangeListener, PrepReminderViewHolder.PrepReminderItemListener,
        DialogUtils.OnDateSetListener, DateEditView.OnDateClickedListener {

    /**
     * Request codes for activity results handled in onActivityResult; the three values must stay
     * distinct so the switch there can tell the results apart.
     */
    private static final int PREP_CHOOSER_ACTIVITY_REQUEST_CODE = 202;
    /**
     * Not used for an activity result: it is passed to the date picker dialog and matched in
     * onDateSet.
     */
    private static final int EXPIRATION_DATE_REQUEST_CODE = 303;
    private static final int DRUG_EXPIRATION_SETTINGS_ACTIVITY_REQUEST_CODE = 404;

    private static final int REMINDERS_SETTINGS_ACTIVITY_REQUEST_CODE = 101;

    /**
     * Intent extra key; whether it is present decides in onCreate between the receipt path and the
     * stored-drug path.
     */
    private static final String DRUG_NAME_ID_ARG = "drug_name_id_arg";

    @BindView(R.id.swEnabledPreps)
    Switch swEnabledPreps;
    @BindView(R.id.tvPrepName)
    TextView tvPrepName;
    @BindView(R.id.tvPrepHint)
    TextView tvPrepHint;
    @BindView(R.id.rvPreps)
    RecyclerView rvPreps;
    /**
     * Its enabled state gates onPrepClick, so the drug chooser opens only while reminders are
     * enabled.
     */
    @BindView(R.id.layPrep)
    View layPrep;
    @BindView(R.id.layDrugExpiration)
    View layDrugExpiration;
    /**
     * Made visible only by a failed validate, and hidden again at the start of every validate.
     */
    @BindView(R.id.imgPrepError)
    View imgPrepError;
    @BindView(R.id.btnSave)
    Button btnSave;
    @BindView(R.id.devExpirationDate)
    DateEditView devExpirationDate;
    @BindView(R.id.tvSettings)
    TextView tvSettings;

    /**
     * Kept only so onDestroy can dismiss a dialog that is still showing.
     */
    private DatePickerDialog mDatePickerDialog;

    /**
     * The record being edited. It is null until the first load emits, and it is replaced by a new
     * or refreshed object on every emission of the combined stream.
     */
    private PatientDrug mPatientDrug;

    /**
     * Holds every load subscription so that onDestroy can drop them together.
     */
    private CompositeDisposable mDisposable = new CompositeDisposable();

    private PrepRemindersAdapter mAdapter;

    /**
     * Language tag passed to the drug DAO queries.
     */
    private AppLanguage mAppLanguage;

    /**
     * Kept so showExactAlarmPermissionDialog does not stack a second dialog and so onDestroy can
     * dismiss it.
     */
    private AlertDialog mExactAlarmPermissionDialog;

    /**
     * With a null drugNameId the extra is left out, so onCreate takes the stored-drug path.
     */
    public static Intent getIntent(Context context, String drugNameId) {
        final Intent intent = new Intent(context, PrepRemindersActivity.class);
        if (drugNameId != null) {
            intent.putExtra(DRUG_NAME_ID_ARG, drugNameId);
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prep_reminders);
        initToolbar();
        setToolBarHomeButtonIcon(ToolBarIcon.BACK_ICON);
        setTitle(R.string.preps_reminder_title);
        // Must run before any bound view is used; the permission checks and the adapter setup
        // below rely on it.
        ButterKnife.bind(this);
        checkNotificationPermission();
        checkAndRequestExactAlarmPermission();
        // Set before the loads below, because getPatientDrugObservable and
        // getReceiptDrugDataObservable read the language tag when they are built.
        mAppLanguage = PreferencesManager.getAppLanguage(this);

        rvPreps.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        mAdapter = new PrepRemindersAdapter(this, this);
        rvPreps.setAdapter(mAdapter);

        devExpirationDate.setListener(this);

        // A present id means the screen starts from a receipt drug; an absent one means it edits
        // the stored prep drug or creates a new one.
        final String drugNameId = getIntent().getStringExtra(DRUG_NAME_ID_ARG);
        if (drugNameId != null) {
            loadCurrentPatientDrugFromReceipt(drugNameId);
        } else {
            loadCurrentPatientDrug();
        }
        showConfigData();
        // The listener is attached only after setup, and enableReminders detaches it while it sets
        // the check state.
        swEnabledPreps.setOnCheckedChangeListener(this);
        // Starts the screen disabled. The loads deliver their results later on the main thread and
        // then call enableReminders with the drug's own active flag.
        enableReminders(false);
        App.getInstance().getAnalyticsManager().send(this, Screen.PREP_REMINDER);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.prep_reminders_menu, menu);
        return true;
    }

    /**
     * Switches both sections between the accent and the main background. It also enables layPrep,
     * which gates the chooser, and the adapter's rows.
     */
    private void enableReminders(boolean enable) {
        final int backColor = enable ? R.color.accentBackground : R.color.mainBackground;

        layPrep.setBackgroundColor(getResources().getColor(backColor));
        layPrep.setEnabled(enable);

        mAdapter.setEnabled(enable);

        layDrugExpiration.setBackgroundColor(getResources().getColor(backColor));

        // The listener is removed around setChecked so that a programmatic change does not
        // re-enter onCheckedChanged and rewrite mPatientDrug's active flag.
        swEnabledPreps.setOnCheckedChangeListener(null);
        swEnabledPreps.setChecked(enable);
        swEnabledPreps.setOnCheckedChangeListener(this);
    }

    /**
     * The DAO result is converted to an Observable and subscribed on the io scheduler, so the
     * database query stays off the main thread.
     */
    private Observable<List<Reminder>> getRemindersObservable() {
        return App.getInstance().getDatabaseManager().daos().getRemindersDao().getRxAllRemindersList()
                .toObservable().subscribeOn(Schedulers.io());
    }

    /**
     * Emits a wrapper that is empty when no prep patient drug is stored for this language.
     */
    public Observable<RxWrapper<PatientDrugData>> getPatientDrugObservable() {
        return App.getInstance().getDatabaseManager().daos().getPatientDrugsDao()
                .getRxPrepPatientDrug(mAppLanguage.getTag()).subscribeOn(Schedulers.io());
    }

    /**
     * It has no subscribeOn of its own, so it runs on the thread that subscribes the combined
     * stream in loadCurrentPatientDrugFromReceipt.
     */
    public Observable<ReceiptDrugData> getReceiptDrugDataObservable(String drugNameId) {
        return App.getInstance().getDatabaseManager().daos().getReceiptDrugDao()
                .getRxReceiptDrug(drugNameId, mAppLanguage.getTag()).toObservable();
    }

    /**
     * combineLatest emits once both sources have emitted, and again whenever either one emits.
     * Every emission rebuilds mPatientDrug, so a later database change replaces unsaved edits.
     */
    private void loadCurrentPatientDrug() {
        final Observable<List<Reminder>> rObservable = getRemindersObservable();
        final Observable<RxWrapper<PatientDrugData>> pdObservable = getPatientDrugObservable();

        Observable<Pair<PatientDrugData, List<Reminder>>> observable =
                Observable.combineLatest(rObservable, pdObservable,
                        new BiFunction<List<Reminder>, RxWrapper<PatientDrugData>,
                                Pair<PatientDrugData, List<Reminder>>>() {

                            @Override
                            public Pair<PatientDrugData, List<Reminder>> apply(List<Reminder> reminders,
                                                                               RxWrapper<PatientDrugData> wrapper) throws Exception {
                                PatientDrugData patientDrugData = null;
                                // Marks each reminder active when its type bit is set in the
                                // stored mask. For example, mask 5 (binary 101) with type masks 1,
                                // 2 and 4 activates the first and third types.
                                if (!wrapper.isEmpty()) {
                                    patientDrugData = wrapper.getValue();
                                    mPatientDrug = patientDrugData.getPatientDrug();
                                    final int reminderMask = patientDrugData.getReminderMask();
                                    for (Reminder reminder : reminders) {
                                        final int mask = reminder.getType().getMask();
                                        final boolean active = BitwiseUtils.check(reminderMask, mask);
                                        reminder.setActive(active);
                                    }
                                } else {
                                    // No stored drug: a fresh, inactive PREP record that expires
                                    // now is created, and every reminder is turned off. pair.first
                                    // stays null, so the subscriber skips setPrepDrug.
                                    mPatientDrug = new PatientDrug();
                                    mPatientDrug.setGroupMask(DrugName.Group.PREP.getMask());
                                    mPatientDrug.setExpirationDate(DateTime.now());
                                    mPatientDrug.setActive(false);
                                    for (Reminder reminder : reminders) {
                                        reminder.setActive(false);
                                    }
                                }

                                return new Pair<>(patientDrugData, reminders);
                            }
                        });

        mDisposable.add(observable.observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(new Consumer<Pair<PatientDrugData, List<Reminder>>>() {
                    @Override
                    public void accept(Pair<PatientDrugData, List<Reminder>> pair) throws Exception {
                        // Reminders go in first. enableReminders then enables or disables the
                        // adapter rows that were just set.
                        mAdapter.setReminders(pair.second);
                        setExpirationDate(mPatientDrug.getExpirationDate());
                        enableReminders(mPatientDrug.isActive());
                        if (pair.first != null) {
                            final PatientDrugData patientDrugData = pair.first;
                            setPrepDrug(patientDrugData.getName(), patientDrugData.getDrugNameId(),
                                    patientDrugData.getDosage(), patientDrugData.getDosageId(), patientDrugData.getDosageForm());
                        }
                    }
                })
        );
    }

    /**
     * Starts a new, already active PREP record linked to the receipt through its server id and
     * drug-name id. Every reminder starts off, so the user chooses them before saving.
     */
    private void loadCurrentPatientDrugFromReceipt(String drugNameId) {
        final Observable<List<Reminder>> rObservable = getRemindersObservable();
        final Observable<ReceiptDrugData> observable = getReceiptDrugDataObservable(drugNameId);

        Observable<Pair<ReceiptDrugData, List<Reminder>>> combined =
                Observable.combineLatest(rObservable, observable,
                        new BiFunction<List<Reminder>, ReceiptDrugData, Pair<ReceiptDrugData, List<Reminder>>>() {
                            @Override
                            public Pair<ReceiptDrugData, List<Reminder>> apply(List<Reminder> reminders,
                                                                               ReceiptDrugData receiptDrugData) throws Exception {
                                mPatientDrug = new PatientDrug();
                                mPatientDrug.setGroupMask(DrugName.Group.PREP.getMask());
                                mPatientDrug.setExpirationDate(DateTime.now());
                                mPatientDrug.setActive(true);
                                mPatientDrug.setReceiptDrugId(receiptDrugData.getServerId());
                                mPatientDrug.setNameId(receiptDrugData.getDrugNameId());
                                for (Reminder reminder : reminders) {
                                    reminder.setActive(false);
                                }

                                return new Pair<>(receiptDrugData, reminders);
                            }
                        });

        // combineLatest subscribes to both sources on the io scheduler, and only the result
        // handling moves to the main thread.
        mDisposable.add(combined.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Pair<ReceiptDrugData, List<Reminder>>>() {
                    @Override
                    public void accept(Pair<ReceiptDrugData, List<Reminder>> pair) throws Exception {
                        mAdapter.setReminders(pair.second);
                        // The record from a receipt is active, so the section opens enabled and
                        // the chooser can still replace the drug.
                        enableReminders(mPatientDrug.isActive());
                        final ReceiptDrugData receiptDrugData = pair.first;
                        setExpirationDate(mPatientDrug.getExpirationDate());
                        setPrepDrug(receiptDrugData.getName(), receiptDrugData.getDrugNameId(),
                                receiptDrugData.getDosage(), receiptDrugData.getDosageId(),
                                receiptDrugData.getDosageForm());
                    }
                })
        );

    }

    /**
     * Runs after the reminder settings screen returns OK. It re-reads the reminder list but takes
     * the active flags from mPatientDrug's current mask, so checkbox edits made on this screen
     * survive the reload.
     */
    private void loadReminders() {
        mDisposable.add(
                getRemindersObservable().map(new Function<List<Reminder>, List<Reminder>>() {
                    @Override
                    public List<Reminder> apply(List<Reminder> reminders) throws Exception {
                        final int remindersMask = mPatientDrug.getRemindersMask();
                        for (Reminder reminder : reminders) {
                            final int mask = reminder.getType().getMask();
                            final boolean active = BitwiseUtils.check(remindersMask, mask);
                            reminder.setActive(active);
                        }
                        return reminders;
                    }
                })
                        .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                        .subscribe(new Consumer<List<Reminder>>() {
                            @Override
                            public void accept(List<Reminder> reminders) throws Exception {
                                mAdapter.setReminders(reminders);
                            }
                        })
        );
    }

    private void setExpirationDate(DateTime date) {
        devExpirationDate.setDate(date);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Before the first load there is no record to mark active, so the switch is forced back
        // off.
        if (mPatientDrug == null) {
            enableReminders(false);
            return;
        }
        enableReminders(isChecked);
        mPatientDrug.setActive(isChecked);
    }

    /**
     * Builds the label from name, dosage and form. For example, "Name", "200 mg" and "tablet" give
     * "Name 200 mg tablet". With no dosage it shows "Name" alone, because the form is appended
     * only after a dosage. It also stores the ids, and validate checks the name id.
     */
    private void setPrepDrug(String name, String drugNameId, String dosage, String dosageId, String dosageForm) {
        final StringBuilder builder = new StringBuilder(name);
        if (dosage != null) {
            builder.append(" ").append(dosage);
            if (dosageForm != null) {
                builder.append(" ").append(dosageForm);
            }
        }
        tvPrepName.setText(builder.toString());
        // Switches the text from its placeholder look to normal text once a drug is chosen, and
        // reveals the hint.
        tvPrepName.setTextColor(getResources().getColor(R.color.blackText));
        tvPrepHint.setVisibility(View.VISIBLE);

        mPatientDrug.setNameId(drugNameId);
        mPatientDrug.setDosageId(dosageId);
    }

    @OnClick(R.id.layPrep)
    void onPrepClick() {
        // Clicks while reminders are disabled are ignored.
        if (layPrep.isEnabled()) {
            startActivityForResult(PrepChooserActivity.getIntent(this), PREP_CHOOSER_ACTIVITY_REQUEST_CODE);
        }
    }

    @OnClick(R.id.btnSave)
    void onSaveClick() {
        save();
    }

    @OnClick(R.id.laySettings)
    public void onSettingsClicked() {
        // On RESULT_OK, onActivityResult reruns showConfigData so that the text shows the new
        // offset.
        startActivityForResult(DrugExpirationDateSettingsActivity.getIntent(this),
                DRUG_EXPIRATION_SETTINGS_ACTIVITY_REQUEST_CODE);
    }

    private void showConfigData() {
        // Inserts the stored expiration offset in days into the template; an offset of 3 fills the
        // template's placeholder with 3.
        final String message = String.format(getString(R.string.remind_drug_expiration_settings_message),
                PreferencesManager.getDrugExpirationOffsetDays(this));
        tvSettings.setText(message);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {

            case PREP_CHOOSER_ACTIVITY_REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    // A drug picked by hand replaces the one from the receipt, so the receipt link
                    // is cleared below.
                    final PrepDrug prepDrug = PrepChooserActivity.getPrepResult(data);
                    setPrepDrug(prepDrug.getDrugName(), prepDrug.getId(), prepDrug.getDosageName(),
                            prepDrug.getDosageId(), prepDrug.getDosageForm());
                    mPatientDrug.setReceiptDrugId(null);
                }
                break;

            case REMINDERS_SETTINGS_ACTIVITY_REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    loadReminders();
                }
                break;

            case DRUG_EXPIRATION_SETTINGS_ACTIVITY_REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    showConfigData();
                }
                break;

            // Any other request code goes to the base activity.
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every item, including items this switch does not handle.
        switch (item.getItemId()) {

            case R.id.action_reminders_settings:
                startActivityForResult(ReminderSettingsActivity.getIntent(this), REMINDERS_SETTINGS_ACTIVITY_REQUEST_CODE);
                break;

            case android.R.id.home:
                finish();
                break;
        }
        return true;
    }

    private void save() {
        // Nothing is written unless validate passes.
        if (validate()) {
            processSaving();
        }
    }

    private void processSaving() {
        // The date view's value is copied in first, so the saved date is whatever the view shows
        // at save time.
        mPatientDrug.setExpirationDate(devExpirationDate.getDate());
        showProgressDialog();
        final PrepPatientDrugSavingAsyncTask task =
                new PrepPatientDrugSavingAsyncTask(mPatientDrug) {
                    @Override
                    protected void onPostExecute(Pair<Long, Boolean> pair) {
                        hideProgressDialog();
                        if (pair.second) {
                            setResult(Activity.RESULT_OK);
                            SynchronizationCommandService.syncReminders(PrepRemindersActivity.this);
                            AlarmsProcessingService.updateExpirationDrug(PrepRemindersActivity.this, pair.first, false);
                            finish();
                        } else {
                            showMessage(R.string.general_error_message);
                        }
                    }
                };
        task.execute();

    }

    /**
     * A record exists and has a drug-name id before the base checks run; an unset name id stops
     * saving and shows the error icon.
     */
    @Override
    protected boolean validate() {
        // Cleared first so an error shown by an earlier failed attempt does not linger after a
        // successful one.
        imgPrepError.setVisibility(View.GONE);

        if (mPatientDrug == null || mPatientDrug.getNameId() == null) {
            showError(R.string.prep_not_selected_error_message);
            imgPrepError.setVisibility(View.VISIBLE);
            return false;
        }

        return super.validate();
    }

    @Override
    protected void onDestroy() {
        // Dialogs still showing are dismissed so their windows do not outlive the activity.
        if (mDatePickerDialog != null && mDatePickerDialog.isShowing()) {
            mDatePickerDialog.dismiss();
        }
        if (mExactAlarmPermissionDialog != null && mExactAlarmPermissionDialog.isShowing()) {
            mExactAlarmPermissionDialog.dismiss();
        }

        // Drops the load subscriptions so that later database emissions do not reach the destroyed
        // views.
        mDisposable.clear();
        super.onDestroy();
    }

    @Override
    public void onReminderCheckChanged(Reminder.ReminderType type, boolean checked) {
        // Sets or clears only this type's bit. For example, mask 1 with type mask 4 becomes 5 when
        // checked, and 5 goes back to 1 when unchecked.
        int remindersMask = mPatientDrug.getRemindersMask();
        final int mask = type.getMask();
        remindersMask = checked ? BitwiseUtils.setBit(remindersMask, mask)
                : BitwiseUtils.resetBit(remindersMask, mask);
        mPatientDrug.setRemindersMask(remindersMask);
    }

    @Override
    public void onDateSet(int requestCode, DateTime date) {
        // Only the expiration date request is handled; any other code is ignored.
        switch (requestCode) {
            case EXPIRATION_DATE_REQUEST_CODE:
                // Keeps the picked day but uses the current time of day. For example, a pick of
                // some day at midnight made at 14:30:05 stores that day at 14:30:05.
                final DateTime today = DateTime.now();
                final int hour = today.hourOfDay().get();
                final int minutes = today.minuteOfHour().get();
                final int seconds = today.secondOfMinute().get();
                final DateTime startDate = date.hourOfDay().setCopy(hour).minuteOfHour().setCopy(minutes)
                        .secondOfMinute().setCopy(seconds);
                mPatientDrug.setExpirationDate(startDate);

                setExpirationDate(startDate);
                break;
        }
    }

    @Override
    public void onDateClicked(DateTime date) {
        // The dialog starts on the date the view currently shows, and it is stored so that
        // onDestroy can dismiss it.
        mDatePickerDialog = DialogUtils.getDatePickerDialog(this, this, EXPIRATION_DATE_REQUEST_CODE,
                date, DateTime.now(), null);
        mDatePickerDialog.show();
    }

    @Override
    public void onDateChanged(DateTime date) {
        // Nothing to do
    }

    /**
     * Registered in a field initializer, because AndroidX requires result launchers to be
     * registered before the activity is started. The grant result is not used.
     */
    private ActivityResultLauncher<String> notificationPermission = registerForActivityResult(new ActivityResultContracts.RequestPermission(), new ActivityResultCallback<Boolean>() {
        @Override
        public void onActivityResult(Boolean o) {

        }
    });

    private void requestNotificationPermission() {
        // Launches the request only when the permission is not already granted.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) !=
                PackageManager.PERMISSION_GRANTED) {
            notificationPermission.launch(Manifest.permission.POST_NOTIFICATIONS);
        }
    }

    private void checkNotificationPermission() {
        // Checked only on Android 13 and later, where posting notifications is a runtime
        // permission; earlier versions skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Verifique se a permissão de notificação está habilitada
            if (!NotificationManagerCompat.from(this).areNotificationsEnabled()) {
                requestNotificationPermission();
            }
        }
    }

    private void checkAndRequestExactAlarmPermission() {
        // Exact alarms can be denied only from Android 12 on, so earlier versions skip the dialog.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            AlarmManager alarmManager = getSystemService(AlarmManager.class);
            if (!alarmManager.canScheduleExactAlarms()) {
                showExactAlarmPermissionDialog();
            }
        }
    }

    private void requestExactAlarmPermission() {
        // Opens the system page where the user can allow exact alarms for this package; the result
        // is not observed.
        Intent intent = new Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM,
                Uri.parse("package:" + getPackageName()));
        startActivity(intent);
    }

    private void showExactAlarmPermissionDialog() {
        // A new dialog is built only when none is showing. Either button dismisses it, and only
        // the positive one opens the settings page.
        if (mExactAlarmPermissionDialog == null || !mExactAlarmPermissionDialog.isShowing()) {
            mExactAlarmPermissionDialog = DialogUtils.createExactAlarmPermissionDialog(this,
                    (dialog, which) -> {
                        mExactAlarmPermissionDialog.dismiss();
                        requestExactAlarmPermission();
                    },
                    (dialog, which) -> mExactAlarmPermissionDialog.dismiss()
            );
            mExactAlarmPermissionDialog.show();
        }
    }


}
