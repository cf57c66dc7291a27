/*
 * Form screen for adding or editing one adherence log entry, that is, a drug, a date and time, and
 * an accepted or declined status. The launch intent carries an optional existing log, which
 * selects edit mode, and a required drug group stored as its mask. All input is written into
 * mItem: the drug chooser result, the date and time pickers and the status radio group. Every date
 * or time change also recomputes the reminder type from the time of day. Save validates mItem and
 * then calls editLog or addLog, and the activity finishes with RESULT_OK only when the server call
 * succeeds.
 */
package com.peldalia.ui.activities.adherence;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.peldalia.App;
import com.peldalia.R;
import com.peldalia.datalayer.analytics.Screen;
import com.peldalia.datalayer.models.drugs.DrugName;
import com.peldalia.datalayer.models.reminders.Reminder;
import com.peldalia.datalayer.models.reminders.ReminderLog;
import com.peldalia.datalayer.models.reminders.ReminderLogCacheData;
import com.peldalia.datalayer.models.rest.reminders.CreateReminderLogResponse;
import com.peldalia.datalayer.preferences.PreferencesManager;
import com.peldalia.datalayer.rest.RestCallback;
import com.peldalia.datalayer.rest.SimpleRestCallback;
import com.peldalia.settings.AppLanguage;
import com.peldalia.ui.activities.base.BaseActivity;
import com.peldalia.ui.activities.choosers.activities.PatientDrugChooserActivity;
import com.peldalia.ui.dialogs.DialogUtils;
import com.peldalia.ui.fragments.personal.medicines.appointments.models.PatientDrugData;
import com.peldalia.ui.utils.ErrorHandler;
import com.peldalia.utils.DateUtils;

import org.joda.time.DateTime;

public class AddEditAdherenceActivity extends BaseActivity
    implements RadioGroup.OnCheckedChangeListener, TimePickerDialog.OnTimeSetListener, DialogUtils.OnDateSetListener
{
    private static final String ADHERENCE_ITEM_ARG  =   "adherence_item_arg";
    private static final String GROUP_ARG           =   "group_arg";
    private static final int PATIENT_DRUG_REQUEST_ID = 101;

    /**
     * log may be null for a new entry; group must not be null because its mask is read here.
     */
    public static Intent getIntent(final Context context, final ReminderLogCacheData log, final DrugName.Group group)
    {
        final Intent intent = new Intent(context, AddEditAdherenceActivity.class);
        if (log != null) {
            intent.putExtra(ADHERENCE_ITEM_ARG, log);
        }
        intent.putExtra(GROUP_ARG, group.getMask());
        return intent;
    }

    @BindView(R.id.layDrugName)
    View layDrugName;

    @BindView(R.id.tvDrugName)
    TextView tvDrugName;

    @BindView(R.id.tvDrugNameHint)
    TextView tvDrugNameHint;

    @BindView(R.id.layDate)
    View layDate;

    @BindView(R.id.tvDate)
    TextView tvDate;

    @BindView(R.id.rgStatus)
    RadioGroup rgStatus;

    @BindView(R.id.layTime)
    View layTime;

    @BindView(R.id.tvTime)
    TextView tvTime;

    @BindView(R.id.btnSave)
    Button btnSave;

    @BindView(R.id.imgDrugNameError)
    ImageView imgDrugNameError;

    @BindView(R.id.imgStatusError)
    ImageView imgStatusError;

    private ReminderLogCacheData mItem;
    private boolean mIsEditMode;
    private DrugName.Group mGroup;
    private boolean mUse24Hour;

    /**
     * Requires a saved app language, since equals() is called on it; 24-hour pickers are used only
     * for RU.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_edit_adherence);

        initToolbar();
        setToolBarHomeButtonIcon(BaseActivity.ToolBarIcon.BACK_ICON);
        ButterKnife.bind(this);

        final AppLanguage appLanguage = PreferencesManager.getAppLanguage(this);
        mUse24Hour = appLanguage.equals(AppLanguage.RU);

        mItem = getIntent().getParcelableExtra(ADHERENCE_ITEM_ARG);
        mIsEditMode = mItem != null;
        setTitle(mIsEditMode ? R.string.edit_adherence_log_title : R.string.add_adherence_log_title);
        App.getInstance().getAnalyticsManager().send(this, mIsEditMode ? Screen.EDIT_ADHERENCE_LOG : Screen.ADD_ADHERENCE_LOG);

        // The group is decoded from its mask, with -1 when the extra is absent. A new entry starts
        // at the current date and time and carries the group's mask.
        mGroup = DrugName.Group.getByMask(getIntent().getIntExtra(GROUP_ARG, -1));

        if (mItem == null) {
            mItem = new ReminderLogCacheData();
            mItem.setDate(DateTime.now());
            mItem.setGroupMask(mGroup.getMask());
        }
        
        // The listener is set before applyLog(), so checking a radio button while loading an
        // existing status writes the same status back into mItem.
        initUi();
        applyLog(mItem);
    }

    private void initUi() {
        rgStatus.setOnCheckedChangeListener(this);
    }

    @OnClick(R.id.layDrugName)
    void onDrugNameClicked() {
        // The chooser is limited to the current group; its result returns through
        // onActivityResult() under request code 101.
        final Intent intent = PatientDrugChooserActivity.getIntent(this, mGroup);
        startActivityForResult(intent, PATIENT_DRUG_REQUEST_ID);
    }

    @OnClick(R.id.layDate)
    void onDateClicked() {
        // linkedId 0 identifies this picker; onDateSet() ignores it.
        DialogUtils.getDatePickerDialog(this, this, 0, mItem.getDate()).show();
    }


    @OnClick(R.id.layTime)
    void onTimeClicked() {
        final DateTime dateTime = mItem.getDate();
        final TimePickerDialog dialog = DialogUtils.getTimePickerDialog(this, this, dateTime.getHourOfDay(), dateTime.getMinuteOfHour(), mUse24Hour);
        dialog.show();
    }

    /**
     * Both branches show progress, then finish with RESULT_OK on success. On failure they show an
     * error for the matching target and hide progress, leaving the form open so the user can
     * retry.
     */
    @OnClick(R.id.btnSave)
    void onSaveClicked() {
        if (validate()) {
            if (mIsEditMode) {
                showProgressDialog();
                App.getInstance().getRestServiceManager().editLog(mItem, new SimpleRestCallback<CreateReminderLogResponse>() {
                    @Override
                    public void onSuccess(CreateReminderLogResponse result) {
                        hideProgressDialog();
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onFail(RestCallback.StatusCode statusCode) {
                        ErrorHandler.showRestError(AddEditAdherenceActivity.this, statusCode, ErrorHandler.Target.EDIT_LOG);
                        hideProgressDialog();
                    }
                });
            } else {
                showProgressDialog();
                App.getInstance().getRestServiceManager().addLog(mItem, new SimpleRestCallback<CreateReminderLogResponse>() {
                    @Override
                    public void onSuccess(CreateReminderLogResponse result) {
                        hideProgressDialog();
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onFail(RestCallback.StatusCode statusCode) {
                        ErrorHandler.showRestError(AddEditAdherenceActivity.this, statusCode, ErrorHandler.Target.ADD_LOG);
                        hideProgressDialog();
                    }
                });
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled chooser leaves the drug already in mItem unchanged.
        if (requestCode == PATIENT_DRUG_REQUEST_ID) {
            if (resultCode == RESULT_OK) {
                final PatientDrugData patientDrugData = PatientDrugChooserActivity.getResult(data);
                applyPatientDrugData(patientDrugData);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Fills the form from the log; applyType() then sets the reminder type from the loaded time.
     */
    private void applyLog(ReminderLogCacheData item) {
        applyDrugName(item.getDrugName());
        applyDateTime(item.getDate());
        applyStatus(item.getStatus());
        applyType(item.getDate());
    }

    /**
     * With no drug the caption text fills the name slot and the hint is hidden; once a name exists
     * the hint stays visible.
     */
    private void applyDrugName(String drugName) {
        if (drugName == null) {
            tvDrugName.setText(R.string.drug_name_caption);
            tvDrugNameHint.setVisibility(View.GONE);
        } else {
            tvDrugName.setText(drugName);
            tvDrugNameHint.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Copies the chooser's drug identifiers, trade name, manufacturer, dosage, dates, intake
     * feature and notes into mItem; validate() checks only drugNameId among them.
     */
    private void applyPatientDrugData(PatientDrugData data) {
        applyDrugName(data.getName());

        mItem.setDrugNameId(data.getDrugNameId());
        mItem.setDrugTradeNameId(data.getTradeNameId());
        mItem.setDrugTradeName(data.getTradeName());

        mItem.setDrugManufacturer(data.getManufacturerName());
        mItem.setDrugManufacturerId(data.getManufacturerId());
        mItem.setDrugDosage(data.getDosage());
        mItem.setDrugDosageId(data.getDosageId());

        mItem.setDrugDosageForm(data.getDosageForm());
        mItem.setPatientDrugId(data.getServerId());
        mItem.setStartDate(data.getStartDate());
        mItem.setEndDate(data.getEndDate());
        mItem.setExpDate(data.getExpirationDate());
        mItem.setIntakeFeature(data.getIntakeFeature());
        mItem.setNotes(data.getNotes());
    }

    /**
     * A null status leaves the group unchecked, so validate() reports a missing status until the
     * user picks one. Statuses other than ACCEPTED or DECLINED check nothing.
     */
    private void applyStatus(ReminderLog.Status status) {
        if (status == null) {
            return;
        }

        switch (status) {
            case ACCEPTED:
                rgStatus.check(R.id.rbAccepted);
                break;
            case DECLINED:
                rgStatus.check(R.id.rbNotAccepted);
                break;
        }
    }

    /**
     * Refreshes both labels and stores the value in mItem, so later pickers start from it.
     */
    private void applyDateTime(DateTime date) {
        tvDate.setText(DateUtils.toShortDate(this, date));
        tvTime.setText(DateUtils.toShortTime(this, date));
        mItem.setDate(date);
    }


    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        final int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            // The home arrow cancels without saving.
            setResult(RESULT_CANCELED);
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rbAccepted:
                mItem.setStatus(ReminderLog.Status.ACCEPTED);
                break;
            case R.id.rbNotAccepted:
                mItem.setStatus(ReminderLog.Status.DECLINED);
                break;
        }
    }

    /**
     * Keeps the stored date and the previous seconds, replacing only the hour and minute, then
     * recomputes the reminder type.
     */
    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        final DateTime time = mItem.getDate().withHourOfDay(hourOfDay).withMinuteOfHour(minute);
        applyDateTime(time);
        applyType(time);
    }

    private void applyType(DateTime date) {
        final Reminder.ReminderType reminderType = getTypeByTime(date);
        mItem.setType(reminderType);
    }

    /**
     * Checks the types in declaration order and returns the first whose window contains the time.
     * The window runs from midnight plus getMin() seconds to midnight plus getMax() seconds plus
     * 59, both ends inclusive, so the last minute counts fully. Example: getMin()=0 and
     * getMax()=60 cover 00:00:00 through 00:01:59. A time outside every window falls back to
     * MORNING.
     */
    private Reminder.ReminderType getTypeByTime(DateTime date) {
        for (Reminder.ReminderType reminderType : Reminder.ReminderType.values()) {
            final DateTime min = date.withTimeAtStartOfDay().plusSeconds(reminderType.getMin());
            final DateTime max = date.withTimeAtStartOfDay().plusSeconds(reminderType.getMax()).plusSeconds(59);

            if ((min.isBefore(date) || min.isEqual(date)) && (max.isAfter(date) || max.isEqual(date))) {
                return reminderType;
            }
        }

        return Reminder.ReminderType.MORNING;
    }

    @Override
    public void onDateSet(int linkedId, DateTime date) {
        // Keeps the stored time of day and replaces only year, month and day.
        final DateTime newTime = mItem.getDate().withDate(date.getYear(), date.getMonthOfYear(), date.getDayOfMonth());
        applyDateTime(newTime);
        applyType(newTime);
    }

    @Override
    protected boolean validate() {
        imgDrugNameError.setVisibility(View.GONE);
        imgStatusError.setVisibility(View.GONE);

        if (mItem.getDrugNameId() == null) {
            imgDrugNameError.setVisibility(View.VISIBLE);
            showError(R.string.reminder_log_patient_drag_is_empty_error_message);
            return false;
        }

        if (mItem.getStatus() == null) {
            imgStatusError.setVisibility(View.VISIBLE);
            showError(R.string.reminder_log_status_is_empty_error_message);
            return false;
        }

        return super.validate();
    }
}
