/*
 * Lets the user add a drug to their intake list or edit one already there, through a form whose
 * values live in one PatientDrug model while matching views display them. readMode picks one of
 * three modes from the launch intent. loadData then either fills defaults, or loads a stored
 * patient drug or receipt drug on a background thread and copies it into the model and views. Each
 * form row opens a chooser screen, and onActivityResult writes the choice back, clearing the rows
 * that depend on it; date rows open date dialogs that report through one shared listener keyed by
 * request tag. Saving validates the model and may ask whether to archive a drug that ends today or
 * earlier. It then reads the reminder boxes and notes and writes the model in an async task, after
 * which reminder sync and the expiration alarm update are triggered.
 */
package com.peldalia.ui.activities.drugs;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.peldalia.App;
import com.peldalia.R;
import com.peldalia.datalayer.analytics.Screen;
import com.peldalia.datalayer.database.daos.drugs.PatientDrugsDao;
import com.peldalia.datalayer.database.daos.drugs.ReceiptDrugDao;
import com.peldalia.datalayer.models.drugs.Drug;
import com.peldalia.datalayer.models.drugs.DrugDosage;
import com.peldalia.datalayer.models.drugs.DrugManufacturer;
import com.peldalia.datalayer.models.drugs.DrugName;
import com.peldalia.datalayer.models.drugs.DrugTradeName;
import com.peldalia.datalayer.models.drugs.PatientDrug;
import com.peldalia.datalayer.models.reminders.Reminder;
import com.peldalia.datalayer.preferences.PreferencesManager;
import com.peldalia.datalayer.services.alarms.AlarmsProcessingService;
import com.peldalia.datalayer.services.sync.SynchronizationCommandService;
import com.peldalia.settings.AppLanguage;
import com.peldalia.ui.activities.base.BaseActivity;
import com.peldalia.ui.activities.choosers.ChooseActivity;
import com.peldalia.ui.activities.choosers.activities.DrugDosageChooseActivity;
import com.peldalia.ui.activities.choosers.activities.DrugManufacturerChooserActivity;
import com.peldalia.ui.activities.choosers.activities.DrugNameChooserActivity;
import com.peldalia.ui.activities.choosers.activities.DrugTradeNameChooserActivity;
import com.peldalia.ui.activities.choosers.activities.GroupChooserActivity;
import com.peldalia.ui.activities.choosers.activities.IntakeFeatureChooserActivity;
import com.peldalia.ui.activities.drugs.loader.PatientDrugSavingAsyncTask;
import com.peldalia.ui.activities.settings.DrugExpirationDateSettingsActivity;
import com.peldalia.ui.dialogs.DialogUtils;
import com.peldalia.ui.fragments.personal.medicines.appointments.models.PatientDrugData;
import com.peldalia.ui.fragments.personal.medicines.appointments.models.ReceiptDrugData;
import com.peldalia.ui.view.DateEditView;
import com.peldalia.utils.BitwiseUtils;
import com.peldalia.utils.DateUtils;
import com.peldalia.utils.Logger;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import org.joda.time.DateTime;

public class AddEditPatientDrugActivity extends BaseActivity implements DateEditView.OnDateClickedListener {

    /**
     * Used as the log tag when loading a record fails.
     */
    private static final String TAG = AddEditPatientDrugActivity.class.getName();

    /**
     * Intent extra keys. getIntentForEdit and getIntentForAddReceiptDrug each set one of the first
     * two, and readMode reads them to pick the mode.
     */
    private static final String RECEIPT_DRUG_ID_ARG = "receipt_drug_id_arg";
    private static final String PATIENT_DRUG_ID_ARG = "patient_drug_id_arg";
    private static final String REMINDER_TYPE_ARG = "reminder_type_arg";

    /**
     * Request codes for startActivityForResult, each matched by one case in onActivityResult.
     */
    private static final int GROUP_CHOOSE_ACTIVITY_REQUEST_CODE = 101;
    private static final int DRUG_NAME_ACTIVITY_REQUEST_CODE = 202;
    private static final int TRADE_NAME_ACTIVITY_REQUEST_CODE = 303;
    private static final int MANUFACTURER_ACTIVITY_REQUEST_CODE = 404;
    private static final int DOSAGE_AND_FORM_ACTIVITY_REQUEST_CODE = 505;
    private static final int INTAKE_FEATURE_ACTIVITY_REQUEST_CODE = 606;
    private static final int DRUG_EXPIRATION_SETTINGS_ACTIVITY_REQUEST_CODE = 707;


    /**
     * Tags for the date dialogs. They are handed to mOnDateSetListener rather than to
     * startActivityForResult, so sharing the values 101, 202 and 303 with the chooser codes above
     * causes no clash.
     */
    private static final int START_DATE_REQUEST_CODE = 101;
    private static final int END_DATE_REQUEST_CODE = 202;
    private static final int EXPIRATION_DATE_REQUEST_CODE = 303;


    /**
     * Each value row pairs a text view with a hint view; the set* helpers below show the hint only
     * while the row has a value.
     */
    @BindView(R.id.tvType)
    TextView tvType;

    @BindView(R.id.tvTypeHint)
    View tvTypeHint;

    @BindView(R.id.tvDrugName)
    TextView tvDrugName;

    @BindView(R.id.tvDrugNameHint)
    View tvDrugNameHint;

    @BindView(R.id.tvTradeName)
    TextView tvTradeName;

    @BindView(R.id.tvTradeNameHint)
    View tvTradeNameHint;

    @BindView(R.id.tvManufacturer)
    TextView tvManufacturer;

    @BindView(R.id.tvManufacturerHint)
    View tvManufacturerHint;

    @BindView(R.id.tvDosageAndForm)
    TextView tvDosageAndForm;

    @BindView(R.id.tvDosageAndFormHint)
    View tvDosageAndFormHint;

    @BindView(R.id.tvIntakeFeature)
    TextView tvIntakeFeature;

    @BindView(R.id.tvIntakeFeatureHint)
    View tvIntakeFeatureHint;

    @BindView(R.id.tvPeriodFrom)
    TextView tvStartDate;

    @BindView(R.id.tvPeriodTo)
    TextView tvEndDate;

    /**
     * Expiration date editor; this activity listens to it both for taps, which open a picker, and
     * for typed changes.
     */
    @BindView(R.id.devExpirationDate)
    DateEditView devExpirationDate;

    @BindView(R.id.tvSettings)
    TextView tvSettings;

    @BindView(R.id.cbMorning)
    CheckBox cbMorning;

    @BindView(R.id.cbLunch)
    CheckBox cbLunch;

    @BindView(R.id.cbEvening)
    CheckBox cbEvening;

    @BindView(R.id.etConclusion)
    EditText etConclusion;

    @BindView(R.id.btnSave)
    Button btnSave;

    /**
     * Visible only while an end date is set; setEndDate shows it and clearEndDate hides it.
     */
    @BindView(R.id.btnClearEndPeriod)
    View btnClearEndPeriod;

    /**
     * Rows that can be disabled; their click handlers check isEnabled before opening a chooser.
     */
    @BindView(R.id.layManufacturer)
    View layManufacturer;

    @BindView(R.id.layDosageAndForm)
    View layDosageAndForm;

    /**
     * Error markers beside the trade name and name rows, hidden and shown by validate.
     */
    @BindView(R.id.imgTradeNameError)
    View imgTradeNameError;

    @BindView(R.id.imgDrugNameError)
    View imgDrugNameError;

    /**
     * Kept so onDestroy can dismiss whichever dialog is still open.
     */
    private DatePickerDialog mDatePickerDialog;
    private AlertDialog mAddToArchiveConfirmDialog;

    /**
     * Read from the launch intent; mPatientDrugId is -1 when no edit extra was given.
     */
    private String mReceiptDrugId;
    private long mPatientDrugId;
    /**
     * Working model for the form. Every chooser result, date change and save step writes into it,
     * and processSaving hands it to the saving task.
     */
    private PatientDrug mPatientDrug;
    /**
     * Set once by readMode. It decides which data is loaded, the save button caption, the
     * analytics screen, and whether the receipt id is attached on save.
     */
    private Mode mMode;
    /**
     * Only set when the screen is opened through the reminder-type intent; configUi ticks the
     * matching box.
     */
    private Reminder.ReminderType mReminderType;

    /**
     * Holds the load subscriptions so onDestroy can cancel them.
     */
    private CompositeDisposable mDisposable = new CompositeDisposable();

    /**
     * Joins dosage and form with a single space.
     */
    private static final String DOSAGE_AND_FORM_PATTERN = "%s %s";

    /**
     * Form rows that clearFields can empty. The case order inside clearFields, not this
     * declaration, decides which rows follow which.
     */
    private enum Field {
        NAME,
        TRADE_NAME,
        MANUFACTURER,
        DOSAGE_AND_FROM
    }

    /**
     * Shared result handler for all three date dialogs; the request tag tells which row was
     * edited.
     */
    private DialogUtils.OnDateSetListener mOnDateSetListener = new DialogUtils.OnDateSetListener() {
        @Override
        public void onDateSet(int requestTag, DateTime date) {
            switch (requestTag) {
                case START_DATE_REQUEST_CODE: {
                    mPatientDrug.setStartDate(date);
                    // A start date later than the current end date pulls the end date forward to
                    // match, so the period never runs backwards. For example, with the end on day
                    // 10 and a start picked on day 12, both become day 12. An end date on or after
                    // the new start is left alone.
                    if (mPatientDrug.getEndDate() != null
                            && date.isAfter(mPatientDrug.getEndDate())) {
                        mPatientDrug.setEndDate(date);
                        setEndDate(date);
                    }
                    setStartDate(date);
                    break;
                }
                // Stores the chosen day and shows it, which also reveals the clear button.
                case END_DATE_REQUEST_CODE: {
                    mPatientDrug.setEndDate(date);
                    setEndDate(date);
                    break;
                }
                case EXPIRATION_DATE_REQUEST_CODE: {
                    // Keeps the picked day but copies the current hour, minute and second onto it.
                    // For example, a day picked at 14:05:30 is stored as that day at 14:05:30.
                    DateTime now = DateTime.now();
                    int hours = now.hourOfDay().get();
                    int minutes = now.minuteOfHour().get();
                    int seconds = now.secondOfMinute().get();
                    DateTime expirationDate = date
                            .hourOfDay().setCopy(hours)
                            .minuteOfHour().setCopy(minutes)
                            .secondOfMinute().setCopy(seconds);
                    mPatientDrug.setExpirationDate(expirationDate);
                    setExpirationDate(expirationDate);
                    break;
                }
            }
        }
    };

    /**
     * Plain add intent with no extras, so readMode chooses ADD_NEW_PATIENT_DRUG.
     */
    public static Intent getIntentForAddNew(Context context) {
        return new Intent(context, AddEditPatientDrugActivity.class);
    }

    /**
     * Add intent that also pre-ticks one reminder box. The type travels as its enum name, and
     * onCreate restores it with valueOf.
     */
    public static Intent getIntentForAddNew(Context context, Reminder.ReminderType reminderType) {
        Intent intent = new Intent(context, AddEditPatientDrugActivity.class);
        intent.putExtra(REMINDER_TYPE_ARG, reminderType.name());
        return intent;
    }

    /**
     * Builds on the plain add intent, so no reminder type is carried; the receipt drug id switches
     * the screen to ADD_FROM_RECEIPT_DRUG.
     */
    public static Intent getIntentForAddReceiptDrug(Context context, String receiptDrugId) {
        Intent intent = getIntentForAddNew(context);
        intent.putExtra(RECEIPT_DRUG_ID_ARG, receiptDrugId);
        return intent;
    }

    /**
     * Edit intent. readMode treats only ids greater than zero as edits.
     */
    public static Intent getIntentForEdit(Context context, long patientDrugId) {
        Intent intent = getIntentForAddNew(context);
        intent.putExtra(PATIENT_DRUG_ID_ARG, patientDrugId);
        return intent;
    }

    /**
     * Decides the mode by precedence. A patient drug id above zero means edit, even if a receipt
     * id is also present; otherwise a non-null receipt id means add-from-receipt; otherwise a new
     * blank drug. For example, an id of 0 falls through to the add checks.
     */
    private void readMode() {
        Intent intent = getIntent();
        mPatientDrugId = intent.getLongExtra(PATIENT_DRUG_ID_ARG, -1);

        if (mPatientDrugId > 0) {
            mMode = Mode.EDIT_PATIENT_DRUG;
        } else {
            mReceiptDrugId = intent.getStringExtra(RECEIPT_DRUG_ID_ARG);
            if (mReceiptDrugId != null) {
                mMode = Mode.ADD_FROM_RECEIPT_DRUG;
            } else {
                mMode = Mode.ADD_NEW_PATIENT_DRUG;
            }
        }
    }

    /**
     * Order matters here. Views must be bound before configUi and loadData touch them, and the
     * mode and reminder type must be read before configUi, which uses both.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_edit_patient_drug);
        initToolbar();

        setToolBarHomeButtonIcon(ToolBarIcon.BACK_ICON);
        setTitle(R.string.add_to_intake_caption);

        ButterKnife.bind(this);

        readMode();

        String reminderTypeName = getIntent().getStringExtra(REMINDER_TYPE_ARG);
        if (reminderTypeName != null) {
            // valueOf throws IllegalArgumentException for a name that is not a ReminderType
            // constant.
            mReminderType = Reminder.ReminderType.valueOf(reminderTypeName);
        }

        configUi();

        loadData();

        // Edit mode reports the edit screen; both add modes report the add screen.
        if (mMode == Mode.EDIT_PATIENT_DRUG) {
            App.getInstance().getAnalyticsManager().send(this, Screen.EDIT_DRUG);
        } else {
            App.getInstance().getAnalyticsManager().send(this, Screen.ADD_DRUG_TO_LIST);
        }
    }

    /**
     * Tapping the expiration date opens a picker seeded with the shown date. The current moment
     * goes in the same argument position where onEndDateClicked passes the start date.
     */
    @Override
    public void onDateClicked(DateTime date) {
        mDatePickerDialog = DialogUtils.getDatePickerDialog(this, mOnDateSetListener,
                EXPIRATION_DATE_REQUEST_CODE, date, DateTime.now(), null);
        mDatePickerDialog.show();
    }

    /**
     * A typed date is stored as is, without the time-of-day copying that picker results get in
     * mOnDateSetListener.
     */
    @Override
    public void onDateChanged(DateTime newDate) {
        mPatientDrug.setExpirationDate(newDate);
    }

    /**
     * Opens the expiration reminder settings; a RESULT_OK return refreshes the settings text
     * through showConfigData.
     */
    @OnClick(R.id.tvSettings)
    public void onSettingsClicked() {
        Intent intent = DrugExpirationDateSettingsActivity.getIntent(this);
        startActivityForResult(intent, DRUG_EXPIRATION_SETTINGS_ACTIVITY_REQUEST_CODE);
    }

    /**
     * The group choice drives most of the form; see the group case in onActivityResult.
     */
    @OnClick(R.id.layType)
    public void onTypeClicked() {
        Intent intent = GroupChooserActivity.getIntent(this);
        startActivityForResult(intent, GROUP_CHOOSE_ACTIVITY_REQUEST_CODE);
    }

    /**
     * The name chooser is limited to the current group. Its last flag is true only for the AUX
     * group, the same condition the other choosers use for showCustomItem.
     */
    @OnClick(R.id.layDrugName)
    public void onDrugNameClicked() {
        DrugName.Group group = DrugName.Group.getByMask(mPatientDrug.getGroupMask());
        Intent intent = DrugNameChooserActivity.getIntent(this, group, group == DrugName.Group.AUX);
        startActivityForResult(intent, DRUG_NAME_ACTIVITY_REQUEST_CODE);
    }

    /**
     * Trade names are looked up by group and the current name id, which is still null if no name
     * has been picked yet.
     */
    @OnClick(R.id.layTradeName)
    public void onTradeNameClicked() {
        boolean showCustomItem = mPatientDrug.getGroupMask() == DrugName.Group.AUX.getMask();
        Intent intent = DrugTradeNameChooserActivity.getIntent(this, mPatientDrug.getGroupMask(),
                mPatientDrug.getNameId(), showCustomItem);
        startActivityForResult(intent, TRADE_NAME_ACTIVITY_REQUEST_CODE);
    }

    /**
     * Taps are ignored while setEnableManufacturer has disabled this row. The chooser is narrowed
     * by group, name id and trade name id.
     */
    @OnClick(R.id.layManufacturer)
    public void onManufacturerClicked() {
        if (layManufacturer.isEnabled()) {
            boolean showCustomItem = mPatientDrug.getGroupMask() == DrugName.Group.AUX.getMask();
            Intent intent = DrugManufacturerChooserActivity.getIntent(this,
                    mPatientDrug.getGroupMask(), mPatientDrug.getNameId(),
                    mPatientDrug.getTradeNameId(), showCustomItem);
            startActivityForResult(intent, MANUFACTURER_ACTIVITY_REQUEST_CODE);
        }
    }

    /**
     * Same enabled guard as the manufacturer row. Unlike that chooser, the dosage chooser gets
     * only the group and name id, with no trade name id.
     */
    @OnClick(R.id.layDosageAndForm)
    public void onDosageAndFormClicked() {
        if (layDosageAndForm.isEnabled()) {
            boolean showCustomItem = mPatientDrug.getGroupMask() == DrugName.Group.AUX.getMask();
            Intent intent = DrugDosageChooseActivity.getIntent(this,
                    mPatientDrug.getGroupMask(),
                    mPatientDrug.getNameId(), showCustomItem);

            startActivityForResult(intent, DOSAGE_AND_FORM_ACTIVITY_REQUEST_CODE);
        }
    }

    @OnClick(R.id.layIntakeFeature)
    public void onIntakeFeatureClicked() {
        Intent intent = IntakeFeatureChooserActivity.getIntent(this);
        startActivityForResult(intent, INTAKE_FEATURE_ACTIVITY_REQUEST_CODE);
    }

    /**
     * Start picker is seeded with the current start date; both trailing arguments are null,
     * whereas the end picker passes the start date.
     */
    @OnClick(R.id.layPeriodFrom)
    public void onStartDateClicked() {
        mDatePickerDialog = DialogUtils.getDatePickerDialog(this, mOnDateSetListener,
                START_DATE_REQUEST_CODE, mPatientDrug.getStartDate(), null, null);
        mDatePickerDialog.show();
    }

    /**
     * End picker is seeded with the current end date, which may be null, and also receives the
     * start date.
     */
    @OnClick(R.id.layPeriodTo)
    public void onEndDateClicked() {
        mDatePickerDialog = DialogUtils.getDatePickerDialog(this, mOnDateSetListener,
                END_DATE_REQUEST_CODE, mPatientDrug.getEndDate(), mPatientDrug.getStartDate(), null);
        mDatePickerDialog.show();
    }

    /**
     * Only edit mode changes the save caption. A reminder type from the launch intent ticks
     * exactly one box; setRemindersMask in applyPatientDrug later sets all three boxes from the
     * stored mask.
     */
    private void configUi() {
        if (mMode.equals(Mode.EDIT_PATIENT_DRUG)) {
            btnSave.setText(R.string.save_caption);
        }

        if (mReminderType != null) {
            switch (mReminderType) {
                case MORNING: {
                    cbMorning.setChecked(true);
                    break;
                }
                case LUNCH: {
                    cbLunch.setChecked(true);
                    break;
                }
                case EVENING: {
                    cbEvening.setChecked(true);
                    break;
                }
            }
        }

        // Routes taps and typed changes of the expiration field to onDateClicked and
        // onDateChanged.
        devExpirationDate.setListener(this);
    }

    /**
     * Queries the stored drug with text in the given language tag, then builds a fresh PatientDrug
     * on the main thread and fills it through applyPatientDrug.
     */
    private void loadPatientDrug(long id, String languageTag) {
        PatientDrugsDao dao = App.getInstance().getDatabaseManager().daos().getPatientDrugsDao();
        // In edit and receipt modes mPatientDrug stays null until this load succeeds. On error the
        // failure is logged and the screen closes.
        mDisposable.add(dao.getRxPatientDrug(id, languageTag)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<PatientDrugData>() {
                    @Override
                    public void onSuccess(PatientDrugData patientDrugData) {
                        mPatientDrug = new PatientDrug();
                        applyPatientDrug(patientDrugData);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.e(TAG, e);
                        showMessage(R.string.general_error_message);
                        finish();
                    }
                })
        );
    }

    /**
     * Same flow as loadPatientDrug, but it reads a receipt drug record and fills the model through
     * applyReceiptDrug; on failure it logs, shows a message and closes.
     */
    private void loadReceiptDrug(String id, String languageTag) {
        ReceiptDrugDao dao = App.getInstance().getDatabaseManager().daos().getReceiptDrugDao();
        mDisposable.add(dao.getRxReceiptDrug(id, languageTag)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<ReceiptDrugData>() {
                    @Override
                    public void onSuccess(ReceiptDrugData receiptDrugData) {
                        mPatientDrug = new PatientDrug();
                        applyReceiptDrug(receiptDrugData);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.e(TAG, e);
                        showMessage(R.string.general_error_message);
                        finish();
                    }
                })
        );
    }

    /**
     * Only ADD_NEW_PATIENT_DRUG fills the model right away: ARV group, primary therapy, start and
     * expiration at the current moment, and manufacturer and dosage rows disabled until a name is
     * chosen. The other two modes leave while their query is still running. showConfigData runs in
     * every mode without waiting for the load.
     */
    private void loadData() {
        AppLanguage language = PreferencesManager.getAppLanguage(this);
        switch (mMode) {
            case ADD_FROM_RECEIPT_DRUG: {
                loadReceiptDrug(mReceiptDrugId, language.getTag());
                break;
            }
            case EDIT_PATIENT_DRUG: {
                loadPatientDrug(mPatientDrugId, language.getTag());
                break;
            }
            case ADD_NEW_PATIENT_DRUG: {
                mPatientDrug = new PatientDrug();
                mPatientDrug.setTherapy(Drug.Therapy.PRIMARY);
                mPatientDrug.setGroupMask(DrugName.Group.ARV.getMask());
                mPatientDrug.setStartDate(DateTime.now());
                mPatientDrug.setExpirationDate(DateTime.now());
                setStartDate(mPatientDrug.getStartDate());
                setExpirationDate(mPatientDrug.getExpirationDate());
                setType(DrugName.Group.getByMask(mPatientDrug.getGroupMask()));
                setEnableDosageAndForm(false);
                setEnableManufacturer(false);
                break;
            }
        }

        showConfigData();
    }

    /**
     * Formats the expiration offset in days, taken from preferences, into the settings row text.
     */
    private void showConfigData() {
        String expirationDateSettings = String.format(
                getString(R.string.remind_drug_expiration_settings_message),
                PreferencesManager.getDrugExpirationOffsetDays(this));

        tvSettings.setText(expirationDateSettings);
    }

    /**
     * The toolbar back icon closes the screen without saving.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {
                finish();
                return true;
            }
            default: {
                return super.onOptionsItemSelected(item);
            }
        }
    }

    // With recursive set, also clears every field after the given one
    private void clearFields(Field field, boolean recursive) {
        // Each case breaks only when recursive is false, so the chain runs name, trade name,
        // manufacturer, dosage. For example, clearFields(TRADE_NAME, true) empties the trade name,
        // manufacturer and dosage but keeps the name. Each step clears the view together with both
        // the id and the custom text.
        switch (field) {
            case NAME: {
                setName(null);
                mPatientDrug.setNameId(null);
                mPatientDrug.setCustomName(null);

                if (!recursive) break;
            }
            case TRADE_NAME: {
                setTradeName(null);
                mPatientDrug.setTradeNameId(null);
                mPatientDrug.setCustomTradeName(null);

                if (!recursive) break;

            }
            case MANUFACTURER: {
                setManufacturer(null);
                mPatientDrug.setManufacturerNameId(null);
                mPatientDrug.setCustomManufacturer(null);

                if (!recursive) break;

            }
            // The last row always stops here, so recursive makes no difference for dosage.
            case DOSAGE_AND_FROM: {
                setDosageAndForm(null, null);
                mPatientDrug.setCustomDosage(null);
                mPatientDrug.setDosageId(null);
                break;
            }
        }
    }

    /**
     * Applies each chooser's result to the model and the view; a cancelled result changes nothing.
     * Non-AUX groups store catalogue ids and reset the rows that depend on a changed choice. AUX
     * stores names as custom text, taking the picked item's name or, when the chooser returns no
     * item, its typed custom result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        switch (requestCode) {
            case GROUP_CHOOSE_ACTIVITY_REQUEST_CODE: {
                if (resultCode == RESULT_OK) {
                    DrugName.Group type = GroupChooserActivity.getGroupResult(intent);

                    // Picking the group that is already set does nothing, so filled rows survive.
                    if (type.getMask() != mPatientDrug.getGroupMask()) {
                        setType(type);
                        mPatientDrug.setGroupMask(type.getMask());
                        // AUX maps to secondary therapy; every other group maps to primary.
                        mPatientDrug.setTherapy(type.equals(DrugName.Group.AUX)
                                ? Drug.Therapy.SECONDARY : Drug.Therapy.PRIMARY);

                        // A new group invalidates every catalogue choice, so all four rows are
                        // emptied.
                        clearFields(Field.NAME, true);

                        // Manufacturer and dosage open at once only for AUX. Other groups keep
                        // them disabled until a name or trade name is chosen.
                        setEnableDosageAndForm(type.equals(DrugName.Group.AUX));
                        setEnableManufacturer(type.equals(DrugName.Group.AUX));
                    }
                }
                break;
            }
            case DRUG_NAME_ACTIVITY_REQUEST_CODE: {
                if (resultCode == RESULT_OK) {
                    DrugName drugName = DrugNameChooserActivity.getDrugNameResult(intent);
                    // Non-AUX path: a name whose server id matches the current one leaves the
                    // dependent rows untouched. A different name, or the first pick, clears trade
                    // name, manufacturer and dosage and enables the last two rows.
                    if (mPatientDrug.getGroupMask() != DrugName.Group.AUX.getMask()) {
                        String oldNameId = mPatientDrug.getNameId();
                        String drugNameId = drugName.getServerId();

                        if (oldNameId == null || !drugNameId.equals(oldNameId)) {
                            setName(drugName.getName());

                            mPatientDrug.setNameId(drugNameId);

                            clearFields(Field.TRADE_NAME, true);

                            setEnableDosageAndForm(true);
                            setEnableManufacturer(true);
                        }
                    } else if (drugName != null) {
                        mPatientDrug.setCustomName(drugName.getName());
                        setName(drugName.getName());
                    } else {
                        String customName = ChooseActivity.getCustomResult(intent);
                        setName(customName);
                        mPatientDrug.setCustomName(customName);
                    }
                }
                break;
            }
            case TRADE_NAME_ACTIVITY_REQUEST_CODE: {
                if (resultCode == RESULT_OK) {
                    DrugTradeName drugTradeName = DrugTradeNameChooserActivity.getDrugTradeNameResult(intent);
                    // Non-AUX: a trade name also fixes its drug name, so the name row and name id
                    // are overwritten from it. Only manufacturer and dosage are then cleared.
                    if (mPatientDrug.getGroupMask() != DrugName.Group.AUX.getMask()) {
                        String tradeNameId = drugTradeName.getServerId();
                        String oldTradeNameId = mPatientDrug.getTradeNameId();

                        if (oldTradeNameId == null || !tradeNameId.equals(oldTradeNameId)) {
                            setTradeName(drugTradeName.getName());
                            mPatientDrug.setTradeNameId(drugTradeName.getServerId());

                            DrugName drugName = drugTradeName.getDrugName();

                            setName(drugName.getName());
                            mPatientDrug.setNameId(drugName.getServerId());

                            clearFields(Field.MANUFACTURER, true);
                            setEnableDosageAndForm(true);
                            setEnableManufacturer(true);
                        }
                    } else if (drugTradeName != null) {
                        mPatientDrug.setCustomTradeName(drugTradeName.getName());
                        setTradeName(drugTradeName.getName());
                    } else {
                        String customTradeName = ChooseActivity.getCustomResult(intent);
                        setTradeName(customTradeName);
                        mPatientDrug.setCustomTradeName(customTradeName);
                    }
                }
                break;
            }
            case MANUFACTURER_ACTIVITY_REQUEST_CODE: {
                if (resultCode == RESULT_OK) {
                    DrugManufacturer result = DrugManufacturerChooserActivity.getDrugManufacturerResult(intent);

                    // A manufacturer choice is applied without comparing it to the old one, and it
                    // clears no other row.
                    if (mPatientDrug.getGroupMask() != DrugName.Group.AUX.getMask()) {
                        setManufacturer(result.getName());
                        mPatientDrug.setManufacturerNameId(result.getServerId());
                    } else {
                        if (result != null) {
                            mPatientDrug.setCustomManufacturer(result.getName());
                            setManufacturer(result.getName());
                        } else {
                            String customResult = ChooseActivity.getCustomResult(intent);
                            mPatientDrug.setCustomManufacturer(customResult);
                            setManufacturer(customResult);
                        }
                    }
                }
                break;
            }
            case DOSAGE_AND_FORM_ACTIVITY_REQUEST_CODE: {
                if (resultCode == RESULT_OK) {
                    DrugDosage drugDosage = DrugDosageChooseActivity.getDrugDosageAndFormResult(intent);

                    // Non-AUX shows the value plus the form name, when a form is present, and
                    // stores the dosage id. AUX keeps only the dosage value as custom text, and
                    // the display is rebuilt from the model with no form.
                    if (mPatientDrug.getGroupMask() != DrugName.Group.AUX.getMask()) {
                        setDosageAndForm(drugDosage.getValue(),
                                (drugDosage.getDrugDosageForm() != null)
                                        ? drugDosage.getDrugDosageForm().getName() : null);
                        mPatientDrug.setDosageId(drugDosage.getServerId());
                    } else {
                        if (drugDosage != null) {
                            mPatientDrug.setCustomDosage(drugDosage.getValue());
                        } else {
                            String customResult = ChooseActivity.getCustomResult(intent);
                            mPatientDrug.setCustomDosage(customResult);
                        }
                        setDosageAndForm(mPatientDrug.getCustomDosage(), null);
                    }
                }
                break;
            }
            case INTAKE_FEATURE_ACTIVITY_REQUEST_CODE: {
                if (resultCode == RESULT_OK) {
                    // The intake feature is stored as its text, not as an id.
                    String intakeFeature = IntakeFeatureChooserActivity.getIntakeFeatureResult(intent)
                            .getIntakeFeature();

                    setIntakeFeature(intakeFeature);
                    mPatientDrug.setIntakeFeature(intakeFeature);
                }
                break;
            }
            case DRUG_EXPIRATION_SETTINGS_ACTIVITY_REQUEST_CODE: {
                if (resultCode == RESULT_OK) {
                    showConfigData();
                }
                break;
            }
            // Any other request code goes to the base class.
            default: {
                super.onActivityResult(requestCode, resultCode, intent);
            }
        }
    }

    /**
     * Copies a receipt drug into the fresh model and the views. An unknown group mask returns at
     * once, so nothing is shown or copied. Non-AUX groups show catalogue names and store their
     * ids; AUX copies the custom texts. The start date falls back to now, the end date and notes
     * are copied only when present, and expiration is set to now in both model and view.
     */
    private void applyReceiptDrug(ReceiptDrugData receiptDrugData) {
        DrugName.Group group = DrugName.Group.getByMask(receiptDrugData.getGroupMask());

        if (group == null) return;

        setType(group);
        mPatientDrug.setGroupMask(receiptDrugData.getGroupMask());
        mPatientDrug.setTherapy(receiptDrugData.getTherapy());
        mPatientDrug.setExpirationDate(DateTime.now());

        if (!group.equals(DrugName.Group.AUX)) {

            String name = receiptDrugData.getName();
            if (name != null) {
                setName(name);
                mPatientDrug.setNameId(receiptDrugData.getDrugNameId());
            }

            String tradeName = receiptDrugData.getTradeName();
            if (tradeName != null) {
                // When the receipt marks the trade name as other, a string resource replaces the
                // shown name, but the trade name id is still stored.
                if (receiptDrugData.isTradeNameOther()) tradeName = getString(R.string.is_other_tradename_key);
                setTradeName(tradeName);
                mPatientDrug.setTradeNameId(receiptDrugData.getTradeNameId());
            }

            String manufacturerName = receiptDrugData.getManufacturerName();
            if (manufacturerName != null) {
                if (receiptDrugData.isManufacturerOther()) manufacturerName = getString(R.string.is_other_manufacturer_key);
                setManufacturer(manufacturerName);
                mPatientDrug.setManufacturerNameId(receiptDrugData.getManufacturerId());
            }

            String dosage = receiptDrugData.getDosage();
            if (dosage != null) {
                setDosageAndForm(dosage, receiptDrugData.getDosageForm());
                mPatientDrug.setDosageId(receiptDrugData.getDosageId());
            }
        } else {
            String customName = receiptDrugData.getCustomName();
            if (customName != null) {
                setName(customName);
                mPatientDrug.setCustomName(customName);
            }

            String customTradeName = receiptDrugData.getCustomTradeName();
            if (customTradeName != null) {
                setTradeName(customTradeName);
                mPatientDrug.setCustomTradeName(customTradeName);
            }

            String customManufacturer = receiptDrugData.getCustomManufacturer();
            if (customManufacturer != null) {
                setManufacturer(customManufacturer);
                mPatientDrug.setCustomManufacturer(customManufacturer);
            }

            String customDosage = receiptDrugData.getCustomDosage();
            // The custom dosage is written even when null, which leaves the dosage row empty with
            // its hint hidden.
            setDosageAndForm(customDosage, null);
            mPatientDrug.setCustomDosage(customDosage);
        }

        String intakeFeature = receiptDrugData.getIntakeFeature();
        setIntakeFeature(intakeFeature);
        mPatientDrug.setIntakeFeature(intakeFeature);

        DateTime startDate = receiptDrugData.getStartDate();
        if (startDate != null) {
            setStartDate(startDate);
            mPatientDrug.setStartDate(startDate);
        } else {
            mPatientDrug.setStartDate(DateTime.now());
            setStartDate(mPatientDrug.getStartDate());
        }

        DateTime endDate = receiptDrugData.getEndDate();
        if (endDate != null) {
            setEndDate(endDate);
            mPatientDrug.setEndDate(endDate);
        }

        String notes = receiptDrugData.getNotes();
        if (notes != null) {
            etConclusion.setText(notes);
            mPatientDrug.setNotes(notes);
        }

        setExpirationDate(DateTime.now());
    }

    /**
     * Mirrors applyReceiptDrug for a stored patient drug and additionally copies its identity and
     * reminder state. A missing end date goes through clearEndDate, which hides the clear button
     * and nulls the model's end date.
     */
    public void applyPatientDrug(PatientDrugData patientDrugData) {
        DrugName.Group group = DrugName.Group.getByMask(patientDrugData.getGroupMask());

        if (group == null) return;

        setType(group);
        mPatientDrug.setTherapy(patientDrugData.getTherapy());
        // Placeholder expiration, replaced further down when the record has its own date.
        mPatientDrug.setExpirationDate(DateTime.now());

        mPatientDrug.setGroupMask(patientDrugData.getGroupMask());

        if (!group.equals(DrugName.Group.AUX)) {
            String name = patientDrugData.getName();
            if (name != null) {
                setName(name);
                mPatientDrug.setNameId(patientDrugData.getDrugNameId());
            }

            String tradeName = patientDrugData.getTradeName();
            if (tradeName != null) {
                if (patientDrugData.isTradeNameOther()) tradeName = getString(R.string.is_other_tradename_key);
                setTradeName(tradeName);
                mPatientDrug.setTradeNameId(patientDrugData.getTradeNameId());
            }

            String manufacturerName = patientDrugData.getManufacturerName();
            if (manufacturerName != null) {
                if (patientDrugData.isManufacturerOther()) manufacturerName = getString(R.string.is_other_manufacturer_key);
                setManufacturer(manufacturerName);
                mPatientDrug.setManufacturerNameId(patientDrugData.getManufacturerId());
            }

            String dosage = patientDrugData.getDosage();
            if (dosage != null) {
                setDosageAndForm(dosage, patientDrugData.getDosageForm());
                mPatientDrug.setDosageId(patientDrugData.getDosageId());
            }
        } else {
            String customName = patientDrugData.getCustomName();
            if (customName != null) {
                setName(customName);
                mPatientDrug.setCustomName(customName);
            }

            String customTradeName = patientDrugData.getCustomTradeName();
            if (customTradeName != null) {
                setTradeName(customTradeName);
                mPatientDrug.setCustomTradeName(customTradeName);
            }

            String customManufacturer = patientDrugData.getCustomManufacturer();
            if (customManufacturer != null) {
                setManufacturer(customManufacturer);
                mPatientDrug.setCustomManufacturer(customManufacturer);
            }

            String customDosage = patientDrugData.getCustomDosage();
            setDosageAndForm(customDosage, null);
            mPatientDrug.setCustomDosage(customDosage);
        }

        String intakeFeature = patientDrugData.getIntakeFeature();
        setIntakeFeature(intakeFeature);
        mPatientDrug.setIntakeFeature(intakeFeature);

        DateTime startDate = patientDrugData.getStartDate();
        if (startDate != null) {
            setStartDate(startDate);
            mPatientDrug.setStartDate(startDate);
        } else {
            mPatientDrug.setStartDate(DateTime.now());
            setStartDate(mPatientDrug.getStartDate());
        }

        DateTime endDate = patientDrugData.getEndDate();
        if (endDate != null) {
            setEndDate(endDate);
            mPatientDrug.setEndDate(endDate);
        } else {
            clearEndDate();
        }

        String notes = patientDrugData.getNotes();
        if (notes != null) {
            etConclusion.setText(notes);
            mPatientDrug.setNotes(notes);
        }

        // Local id, server id, reminder mask and receipt link are copied into the model; the mask
        // also sets the three checkboxes.
        mPatientDrug.setId(patientDrugData.getId());
        mPatientDrug.setServerId(patientDrugData.getServerId());
        int reminderMask = patientDrugData.getReminderMask();
        setRemindersMask(reminderMask);
        mPatientDrug.setRemindersMask(reminderMask);
        mPatientDrug.setReceiptDrugId(patientDrugData.getReceiptDrugId());

        DateTime expirationDate = patientDrugData.getExpirationDate();
        // A stored expiration date replaces the placeholder. Without one, the view is cleared
        // while the model keeps the current time set near the top.
        if (expirationDate != null) {
            mPatientDrug.setExpirationDate(expirationDate);
            setExpirationDate(expirationDate);
        } else {
            devExpirationDate.setDate(null);
        }
    }

    /**
     * The type row always has a value, so its hint is always shown.
     */
    private void setType(DrugName.Group type) {
        tvTypeHint.setVisibility(View.VISIBLE);
        tvType.setText(type.getTitleRes());
    }

    /**
     * The hint is visible only with a name; null empties the text.
     */
    private void setName(String drugName) {
        boolean hasValue = drugName != null;
        tvDrugNameHint.setVisibility(hasValue ? View.VISIBLE : View.GONE);
        tvDrugName.setText(drugName != null ? drugName : null);
    }

    private void setTradeName(String tradeName) {
        boolean hasValue = tradeName != null;
        tvTradeNameHint.setVisibility(hasValue ? View.VISIBLE : View.GONE);
        tvTradeName.setText(tradeName != null ? tradeName : null);
    }

    private void setManufacturer(String manufacturer) {
        boolean hasValue = manufacturer != null;
        tvManufacturerHint.setVisibility(hasValue ? View.VISIBLE : View.GONE);
        tvManufacturer.setText(manufacturer != null ? manufacturer : null);
    }

    /**
     * Joins whichever parts are present. For example, "500 mg" and "tablet" give "500 mg tablet",
     * and either part alone gives just that part. With neither part, the text is empty and the
     * hint is hidden.
     */
    private void setDosageAndForm(String dosage, String form) {
        String dosageAndForm = null;

        if (dosage != null && form != null) {
            dosageAndForm = String.format(DOSAGE_AND_FORM_PATTERN, dosage, form);
        } else if (dosage == null && form != null) {
            dosageAndForm = form;
        } else if (dosage != null) {
            dosageAndForm = dosage;
        }

        tvDosageAndFormHint.setVisibility(dosageAndForm == null ? View.GONE : View.VISIBLE);
        tvDosageAndForm.setText(dosageAndForm != null ? dosageAndForm : null);
    }

    /**
     * Same rule as the other rows: the hint shows only while there is text.
     */
    private void setIntakeFeature(String intakeFeature) {
        boolean hasValue = intakeFeature != null;
        tvIntakeFeatureHint.setVisibility(hasValue ? View.VISIBLE : View.GONE);
        tvIntakeFeature.setText((intakeFeature != null) ? intakeFeature : null);
    }

    /**
     * Formats through DateUtils.toDrugPeriodDate; unlike the end row, the start row has no clear
     * button.
     */
    private void setStartDate(DateTime date) {
        tvStartDate.setText(DateUtils.toDrugPeriodDate(this, date));
    }

    /**
     * Bound to the clear button and also called from applyPatientDrug. It empties the text, hides
     * the button and removes the end date from the model, so mPatientDrug must already exist.
     */
    @OnClick(R.id.btnClearEndPeriod)
    public void clearEndDate() {
        tvEndDate.setText("");
        btnClearEndPeriod.setVisibility(View.GONE);
        mPatientDrug.setEndDate(null);
    }

    /**
     * Updates the view only; callers set the model's end date themselves.
     */
    private void setEndDate(DateTime date) {
        tvEndDate.setText(DateUtils.toDrugPeriodDate(this, date));
        btnClearEndPeriod.setVisibility(View.VISIBLE);
    }

    /**
     * Updates the view only; callers set the model's expiration date separately.
     */
    private void setExpirationDate(DateTime date) {
        devExpirationDate.setDate(date);
    }

    /**
     * The enabled state gates the row's click handler; the background uses the accent colour when
     * enabled and the main colour when disabled.
     */
    private void setEnableDosageAndForm(boolean enable) {
        layDosageAndForm.setEnabled(enable);
        layDosageAndForm.setBackgroundColor(getResources().getColor(enable
                ? R.color.accentBackground : R.color.mainBackground));
    }

    private void setEnableManufacturer(boolean enable) {
        layManufacturer.setEnabled(enable);
        layManufacturer.setBackgroundColor(getResources().getColor(enable
                ? R.color.accentBackground : R.color.mainBackground));
    }

    /**
     * Each box is ticked when BitwiseUtils.check finds its reminder type's mask in the given
     * value.
     */
    private void setRemindersMask(int remindersMask) {
        cbMorning.setChecked(BitwiseUtils.check(remindersMask, Reminder.ReminderType.MORNING.getMask()));
        cbLunch.setChecked(BitwiseUtils.check(remindersMask, Reminder.ReminderType.LUNCH.getMask()));
        cbEvening.setChecked(BitwiseUtils.check(remindersMask, Reminder.ReminderType.EVENING.getMask()));
    }

    /**
     * Builds the mask from 0, passing each box's reminder type mask to BitwiseUtils.setBit when
     * checked and to resetBit when not. The result replaces the model's mask, so the boxes on
     * screen decide the saved value, not the loaded mask.
     */
    private void readReminders() {
        int newReminders = 0;

        newReminders = cbMorning.isChecked()
                ? BitwiseUtils.setBit(newReminders, Reminder.ReminderType.MORNING.getMask())
                : BitwiseUtils.resetBit(newReminders, Reminder.ReminderType.MORNING.getMask());

        newReminders = cbLunch.isChecked()
                ? BitwiseUtils.setBit(newReminders, Reminder.ReminderType.LUNCH.getMask())
                : BitwiseUtils.resetBit(newReminders, Reminder.ReminderType.LUNCH.getMask());

        newReminders = cbEvening.isChecked()
                ? BitwiseUtils.setBit(newReminders, Reminder.ReminderType.EVENING.getMask())
                : BitwiseUtils.resetBit(newReminders, Reminder.ReminderType.EVENING.getMask());

        mPatientDrug.setRemindersMask(newReminders);
    }

    /**
     * Empty text is saved as null rather than as an empty string.
     */
    private void readNotes() {
        String notes = etConclusion.getText().toString();
        notes = notes.length() > 0 ? notes : null;
        mPatientDrug.setNotes(notes);
    }

    /**
     * Validates first, then compares the end date with the start of today. No end date, or an end
     * date after today, saves at once. An end date of today or earlier opens the archive dialog,
     * and both answers then save. For example, an end date of yesterday or today shows the dialog,
     * but tomorrow does not.
     */
    @OnClick(R.id.btnSave)
    public void save() {
        if (validate()) {
            DateTime endDate = mPatientDrug.getEndDate();
            // && binds tighter than ||, so this reads: no end date, or (not before today's start
            // and not today).
            if (endDate == null
                    || !endDate.isBefore(DateTime.now().withTimeAtStartOfDay())
                    && !DateUtils.isToday(endDate)) {
                processSaving();
            } else {
                mAddToArchiveConfirmDialog = DialogUtils.createAddToArchiveConfirmDialog(this,
                        new DialogUtils.ArchiveDialogCallback() {
                            @Override
                            public void onAddToArchiveDialogSelected(boolean confirmed) {
                                // Confirming archives the drug with an empty reminder mask;
                                // declining saves it unchanged.
                                if (confirmed) {
                                    mPatientDrug.setRemindersMask(0);
                                    mPatientDrug.setArchive(true);
                                }

                                processSaving();
                            }
                        }
                );
                mAddToArchiveConfirmDialog.show();
            }
        }
    }

    /**
     * Shows progress, fills the model from the remaining views, and runs
     * PatientDrugSavingAsyncTask with the mode. The result pair carries an id first and a success
     * flag second.
     */
    private void processSaving() {
        showProgressDialog();

        // Archived drugs skip reading the boxes, so the zero mask set in save is kept.
        if (!mPatientDrug.isArchive()) {
            readReminders();
        }
        readNotes();

        // Only receipt mode links the new drug to its receipt drug here; in edit mode the link was
        // already copied by applyPatientDrug.
        if (mMode.equals(Mode.ADD_FROM_RECEIPT_DRUG)) {
            mPatientDrug.setReceiptDrugId(mReceiptDrugId);
        }

        new PatientDrugSavingAsyncTask(mPatientDrug, mMode) {
            @Override
            protected void onPostExecute(Pair<Long, Boolean> result) {
                hideProgressDialog();
                // On success the caller gets RESULT_OK, reminders are synced, the expiration alarm
                // for the returned id is updated, and the screen closes. On failure a message
                // shows and the form stays open for another try.
                if (result.second) {
                    setResult(RESULT_OK);
                    SynchronizationCommandService.syncReminders(AddEditPatientDrugActivity.this);
                    AlarmsProcessingService.updateExpirationDrug(AddEditPatientDrugActivity.this, result.first, false);

                    finish();
                } else {
                    showMessage(R.string.general_error_message);
                }
            }
        }.execute();
    }

    /**
     * Dismisses any open dialog before the window goes away. It also clears the disposables, so a
     * load that finishes later never calls onSuccess or onError on this destroyed screen.
     */
    @Override
    protected void onDestroy() {
        if (mDatePickerDialog != null && mDatePickerDialog.isShowing()) {
            mDatePickerDialog.dismiss();
        }

        if (mAddToArchiveConfirmDialog != null && mAddToArchiveConfirmDialog.isShowing()) {
            mAddToArchiveConfirmDialog.dismiss();
        }

        mDisposable.clear();

        super.onDestroy();
    }

    /**
     * Non-AUX drugs need a catalogue name id; AUX drugs need a custom trade name rather than a
     * custom name. Both error icons are hidden first so only the current failure shows, and the
     * base class checks run last.
     */
    @Override
    protected boolean validate() {
        imgDrugNameError.setVisibility(View.GONE);
        imgTradeNameError.setVisibility(View.GONE);

        if (mPatientDrug.getGroupMask() != DrugName.Group.AUX.getMask()) {
            if (mPatientDrug.getNameId() == null) {
                showError(R.string.drug_name_empty_error_message);
                imgDrugNameError.setVisibility(View.VISIBLE);
                return false;
            }
        } else {
            if (mPatientDrug.getCustomTradeName() == null) {
                showError(R.string.trade_name_empty_error_message);
                imgTradeNameError.setVisibility(View.VISIBLE);
                return false;
            }
        }

        return super.validate();
    }

    /**
     * The three ways the screen can be opened, chosen in readMode and passed to the saving task.
     */
    public enum Mode {
        ADD_FROM_RECEIPT_DRUG,
        EDIT_PATIENT_DRUG,
        ADD_NEW_PATIENT_DRUG;
    }
}
