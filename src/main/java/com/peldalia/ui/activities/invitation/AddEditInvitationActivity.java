/*
 * Creates a new invitation or edits a stored one, depending on whether a positive invitation id
 * arrives in the launching intent. In edit mode the invitation is read from the database, and
 * applyData rebuilds mInvitation and fills the views. In create mode a fresh NEW invitation dated
 * now is built at once. Date, time, doctor and type changes are written straight into mInvitation;
 * the doctor and the type come back through onActivityResult from chooser screens. Saving checks
 * that a type is set, writes the invitation in a background task, starts invitation sync and
 * closes with RESULT_OK.
 */
package com.peldalia.ui.activities.invitation;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.peldalia.App;
import com.peldalia.R;
import com.peldalia.datalayer.analytics.Screen;
import com.peldalia.datalayer.database.daos.invitations.InvitationsDao;
import com.peldalia.datalayer.models.invitations.Invitation;
import com.peldalia.datalayer.models.roles.Doctor;
import com.peldalia.datalayer.preferences.PreferencesManager;
import com.peldalia.datalayer.services.sync.SynchronizationCommandService;
import com.peldalia.settings.AppLanguage;
import com.peldalia.ui.activities.base.BaseActivity;
import com.peldalia.ui.activities.choosers.activities.DoctorsChooserActivity;
import com.peldalia.ui.activities.settings.InvitationsSettingsActivity;
import com.peldalia.ui.activities.settings.OffsetTime;
import com.peldalia.ui.dialogs.DialogUtils;
import com.peldalia.ui.fragments.personal.invitations.models.InvitationData;
import com.peldalia.ui.fragments.personal.invitations.tasks.InvitationSavingTask;
import com.peldalia.ui.utils.UiUtils;
import com.peldalia.utils.BitwiseUtils;
import com.peldalia.utils.DateUtils;
import com.peldalia.utils.Logger;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import org.joda.time.DateTime;

public class AddEditInvitationActivity extends BaseActivity {
    private static final String TAG = AddEditInvitationActivity.class.getName();

    /**
     * Extra key for the id to edit. The request codes below only need to differ from each other so
     * onActivityResult can tell which screen answered.
     */
    private static final String INVITATION_ID_ARG = "invitation_id_arg";
    private static final int DOCTOR_ACTIVITY_REQUEST_CODE = 101;
    private static final int INVITATIONS_SETTINGS_ACTIVITY_REQUEST_CODE = 202;
    private static final int INVITATION_TYPE_ACTIVITY_REQUEST_CODE = 303;


    @BindView(R.id.etDescription)
    EditText etDescription;
    @BindView(R.id.tvDate)
    TextView tvDate;
    @BindView(R.id.tvTime)
    TextView tvTime;
    @BindView(R.id.tvProvidedBy)
    TextView tvProvidedBy;
    @BindView(R.id.tvProvidedByHint)
    TextView tvProvidedByHint;
    @BindView(R.id.tvTypeHint)
    TextView tvTypeHint;
    @BindView(R.id.tvType)
    TextView tvType;
    @BindView(R.id.tvSettings)
    TextView tvSettings;
    @BindView(R.id.btnSave)
    Button btnSave;

    private DatePickerDialog mDatePickerDialog;
    private DialogUtils.RangeTimePickerDialog mTimePickerDialog;
    private AlertDialog mInvitationValidationAlert;
    /**
     * Holds the load subscription so onDestroy can drop it before the screen goes away.
     */
    private CompositeDisposable mDisposable = new CompositeDisposable();

    /**
     * True only when the app language is RU, and passed to the time picker to choose the 24-hour
     * clock.
     */
    private boolean use24Hour;
    private AppLanguage mLanguage;

    /**
     * The invitation being built, which every editor writes into and save persists. In edit mode
     * it stays unset until applyData runs.
     */
    private Invitation mInvitation;
    /**
     * Holds -1 when the intent carries no id, which onCreate treats as create mode.
     */
    private long mInvitationId;

    public static Intent getIntent(Context context) {
        return new Intent(context, AddEditInvitationActivity.class);
    }

    /**
     * Any id above zero opens the screen in edit mode, while zero or a negative id falls back to
     * create mode.
     */
    public static Intent getIntentForEdit(Context context, long invitationId) {
        Intent intent = getIntent(context);
        intent.putExtra(INVITATION_ID_ARG, invitationId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_edit_invitation);
        ButterKnife.bind(this);
        initToolbar();
        setToolBarHomeButtonIcon(ToolBarIcon.BACK_ICON);

        // The -1 default marks create mode, and only a positive id counts as edit.
        mInvitationId = getIntent().getLongExtra(INVITATION_ID_ARG, -1);
        boolean isEdit = mInvitationId > 0;

        mLanguage = PreferencesManager.getAppLanguage(this);
        use24Hour = PreferencesManager.getAppLanguage(this).equals(AppLanguage.RU);

        if (isEdit) {
            setTitle(R.string.edit_invitation_title);
            btnSave.setText(R.string.save_caption);
            loadInvitationData(mInvitationId);
        } else {
            setTitle(R.string.create_invitation_title);
            mInvitation = new Invitation();

            // New invitations start at the current moment, so the date and time rows show now
            // until the user changes them.
            DateTime date = DateTime.now();
            mInvitation.setDate(date);

            setDate(mInvitation.getDate());
            setTime(mInvitation.getDate());

            mInvitation.setStatus(Invitation.Status.NEW);
        }

        // The reminder offset row comes from preferences and is the same in both modes.
        showSettings();

        if (mInvitationId > 0) {
            App.getInstance().getAnalyticsManager().send(this, Screen.EDIT_APPOINTMENT);
        } else {
            App.getInstance().getAnalyticsManager().send(this, Screen.SET_AN_APPOINTMENT);
        }
    }

    @OnClick(R.id.btnSave)
    void onBtnSaveClicked() {
        // validate shows its own alert and blocks saving when no type is chosen.
        if (validate()) {
            String description = etDescription.getText().toString();
            // An empty description is stored as null rather than as an empty string.
            mInvitation.setDescription(description.length() <= 0 ? null : description);

            InvitationSavingTask savingTask = new InvitationSavingTask(this, mInvitation) {
                @Override
                protected void onPostExecute(Boolean success) {
                    // On success the caller gets RESULT_OK and an invitation sync starts before
                    // the screen closes. On failure the screen stays open and shows a general
                    // error.
                    if (success) {
                        setResult(RESULT_OK);
                        SynchronizationCommandService.syncInvitations(AddEditInvitationActivity.this);
                        finish();
                    } else {
                        showMessage(R.string.general_error_message);
                    }
                }
            };
            savingTask.execute();
        }
    }

    @OnClick(R.id.layDate)
    void onDateClicked() {
        mDatePickerDialog = DialogUtils.getDatePickerDialog(this, new DialogUtils.OnDateSetListener() {
            @Override
            public void onDateSet(int selectedType, DateTime date) {
                // Only year, month and day are replaced, so the chosen time survives a date
                // change. For example, 14:30 on 1 March with 5 April picked becomes 14:30 on 5
                // April. DateTime is immutable, so the new value has to be stored back.
                DateTime tmpDate = mInvitation.getDate();
                tmpDate = tmpDate.withDate(date.getYear(), date.getMonthOfYear(), date.getDayOfMonth());

                mInvitation.setDate(tmpDate);

                setDate(tmpDate);
            }
        }, 0, mInvitation.getDate());

        mDatePickerDialog.show();
    }

    @OnClick(R.id.layTime)
    void onTimeClicked() {
        // The picker opens at the invitation's current hour and minute.
        int hour = mInvitation.getDate().hourOfDay().get();
        int minute = mInvitation.getDate().minuteOfHour().get();

        mTimePickerDialog = DialogUtils.getTimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int hour, int minute) {
                DateTime tmpDate = mInvitation.getDate();
                // Each setCopy returns a new DateTime with one field changed, so setting the hour
                // and then the minute keeps the date and the seconds. For example, 1 March 09:00
                // with 17:45 picked becomes 1 March 17:45.
                tmpDate = tmpDate.hourOfDay().setCopy(hour);
                tmpDate = tmpDate.minuteOfHour().setCopy(minute);
                mInvitation.setDate(tmpDate);
                setTime(tmpDate);
            }
        }, hour, minute, use24Hour);

        mTimePickerDialog.show();
    }

    @OnClick(R.id.layDoctor)
    void onLayDoctorClicked() {
        // The keyboard is hidden before the chooser opens so it does not stay up over that screen.
        UiUtils.hideSoftKeyboard(this, getCurrentFocus());
        Intent intent = DoctorsChooserActivity.getIntent(this);
        startActivityForResult(intent, DOCTOR_ACTIVITY_REQUEST_CODE);
    }

    @OnClick(R.id.laySettings)
    void onSettingsClicked() {
        Intent intent = InvitationsSettingsActivity.getIntent(this);
        startActivityForResult(intent, INVITATIONS_SETTINGS_ACTIVITY_REQUEST_CODE);
    }

    @OnClick(R.id.layType)
    void onTypeClicked() {
        // The current mask and other text are passed so the type screen opens with the existing
        // choices already ticked.
        Intent intent = InvitationTypeActivity.getIntent(this, mInvitation.getTypeMask(), mInvitation.getOtherTypeText());
        startActivityForResult(intent, INVITATION_TYPE_ACTIVITY_REQUEST_CODE);
    }

    private void loadInvitationData(long invitationId) {
        InvitationsDao invitationsDao = App.getInstance().getDatabaseManager().daos().getInvitationsDao();
        // The row loads on the io scheduler and is delivered on the main thread because applyData
        // touches views. Load errors are logged and close the screen with a message.
        mDisposable.add(invitationsDao.getRxInvitationById(invitationId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<InvitationData>() {
                    @Override
                    public void onSuccess(InvitationData data) {
                        applyData(data);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.e(TAG, e);
                        showMessage(R.string.general_error_message);
                        finish();
                    }
                }));
    }

    /**
     * Fills the reminder row with the offset label from preferences, inserted into the message
     * pattern. If the pattern resource is empty, the label is shown on its own.
     */
    private void showSettings() {
        String pattern = getString(R.string.remind_invitation_settings_message);
        OffsetTime offsetTime = PreferencesManager.getInvitationOffsetTime(this);
        if (!pattern.isEmpty()) {
            tvSettings.setText(String.format(pattern, getString(offsetTime.getStrRes())));
        } else {
            tvSettings.setText(getString(offsetTime.getStrRes()));
        }
    }

    /**
     * Stores the mask and other text in mInvitation, then rebuilds the caption from every type
     * whose bit is set, in enum order, joined with ", ". OTHER adds the user's own text instead of
     * a string resource. For example, with the first type and OTHER set and other text "X", the
     * caption is the first type's name followed by ", X".
     */
    private void setType(int typeMask, String otherText) {
        mInvitation.setTypeMask(typeMask);
        mInvitation.setOtherTypeText(otherText);

        StringBuilder typeCaption = new StringBuilder();
        for (int i = 0; i < Invitation.Type.values().length; i++) {
            Invitation.Type type = Invitation.Type.values()[i];
            if (BitwiseUtils.check(typeMask, type.getMask())) {
                if (typeCaption.length() > 0) {
                    typeCaption.append(", ");
                }
                if (type.equals(Invitation.Type.OTHER)) {
                    typeCaption.append(otherText);
                } else {
                    String str = getString(type.getNameRes());
                    typeCaption.append(str);
                }
            }
        }

        // An empty caption means no bit matched, so the placeholder caption returns in the darker
        // colour and the hint label is hidden.
        if (typeCaption.length() > 0) {
            tvTypeHint.setVisibility(View.VISIBLE);
            tvType.setText(typeCaption.toString());
            tvType.setTextColor(getResources().getColor(R.color.blackText));
        } else {
            tvTypeHint.setVisibility(View.GONE);
            tvType.setText(R.string.invitation_type_caption);
            tvType.setTextColor(getResources().getColor(R.color.darkText));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Leaving through the toolbar back arrow reports RESULT_CANCELED, so the caller knows
            // nothing was saved.
            setResult(RESULT_CANCELED);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds the display name in the order suited to mLanguage and shows the hint label above it.
     */
    private void applyDoctorUi(Doctor doctor) {
        String doctorName = UiUtils.getDoctorName(mLanguage, doctor.getFirstName(), doctor.getMiddleName(), doctor.getLastName());
        tvProvidedBy.setText(doctorName);
        tvProvidedByHint.setVisibility(View.VISIBLE);
    }

    /**
     * Replaces mInvitation with a copy built from the loaded row, then pushes every field into the
     * views. The doctor row is filled only when the row has a doctor id.
     */
    private void applyData(InvitationData data) {
        mInvitation = new Invitation();
        mInvitation.setId(data.getId());
        mInvitation.setServerId(data.getServerId());
        mInvitation.setTitle(data.getTitle());

        mInvitation.setDate(data.getDate());
        mInvitation.setDoctorId(data.getDoctorId());
        mInvitation.setDescription(data.getDescription());
        mInvitation.setStatus(Invitation.Status.NEW);

        if (mInvitation.getDoctorId() != null) {
            // Only the name parts are needed for display, so a bare Doctor carries them to
            // applyDoctorUi.
            Doctor doctor = new Doctor();
            doctor.setFirstName(data.getDoctorFirstName());
            doctor.setMiddleName(data.getDoctorMiddleName());
            doctor.setLastName(data.getDoctorLastName());
            applyDoctorUi(doctor);
        }

        etDescription.setText(mInvitation.getDescription());

        DateTime date = mInvitation.getDate();
        setDate(date);
        setTime(date);

        // setType also stores the mask and other text in mInvitation, which is why they are not
        // copied above.
        setType(data.getTypeMask(), data.getOtherTypeText());
    }

    /**
     * Shows the date part of the given moment in the invitation date format, and setTime below
     * does the same for the time of day.
     */
    public void setDate(DateTime date) {
        tvDate.setText(DateUtils.toInvitationDateString(this, date));
    }

    public void setTime(DateTime date) {
        tvTime.setText(DateUtils.toInvitationTimeString(this, date));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case DOCTOR_ACTIVITY_REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    Doctor doctor = DoctorsChooserActivity.getDoctorResult(data);

                    // The invitation refers to the chosen doctor by its server id.
                    mInvitation.setDoctorId(doctor.getServerId());
                    applyDoctorUi(doctor);

                    UiUtils.hideSoftKeyboard(this, getCurrentFocus());
                }
                break;

            case INVITATIONS_SETTINGS_ACTIVITY_REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    // Re-reads the offset from preferences, which the settings screen may have
                    // changed.
                    showSettings();
                }
                break;

            case INVITATION_TYPE_ACTIVITY_REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    // Results other than RESULT_OK leave the current type unchanged.
                    int typeMask = InvitationTypeActivity.getTypeMask(data);
                    String otherText = InvitationTypeActivity.getOtherTypeText(data);
                    setType(typeMask, otherText);
                }
                break;

            default:
                // Unknown request codes go to the base class.
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * The only rule is that at least one type bit must be set. The alert is kept in a field so
     * onDestroy can dismiss it.
     */
    @Override
    protected boolean validate() {
        if (mInvitation.getTypeMask() == 0) {

            mInvitationValidationAlert = DialogUtils.createInvitationValidationAlert(this);
            mInvitationValidationAlert.show();

            return false;
        }

        return true;
    }

    @Override
    protected void onDestroy() {
        // Dialogs still showing are dismissed so none outlives its activity window.
        if (mDatePickerDialog != null && mDatePickerDialog.isShowing()) {
            mDatePickerDialog.dismiss();
        }
        if (mTimePickerDialog != null && mTimePickerDialog.isShowing()) {
            mTimePickerDialog.dismiss();
        }
        if (mInvitationValidationAlert != null && mInvitationValidationAlert.isShowing()) {
            mInvitationValidationAlert.dismiss();
        }
        // Clearing the disposables stops a pending load from calling applyData or finish on a
        // destroyed screen.
        mDisposable.clear();
        super.onDestroy();
    }
}
