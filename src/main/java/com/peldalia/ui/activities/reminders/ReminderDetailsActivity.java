/*
 * Shows the drug intake screen for one reminder notification and records the user's answer.
 * getIntent packs the reminder type, timestamp, pending reminder id, call alarm flag, alarm id and
 * a fresh random id into extras. onCreate reads them back and closes at once if that id was
 * already answered. Otherwise it loads the reminder and its due drugs on an io thread into
 * ReminderDrugsAdapter. Yes and No both lead to answer, which stores the id, broadcasts the
 * status, cancels the notification and finishes. The CompositeDisposable ties the load to the
 * activity's lifetime.
 */
package com.peldalia.ui.activities.reminders;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peldalia.App;
import com.peldalia.R;
import com.peldalia.datalayer.analytics.Screen;
import com.peldalia.datalayer.models.reminders.Reminder;
import com.peldalia.datalayer.models.reminders.ReminderLog;
import com.peldalia.datalayer.preferences.PreferencesManager;
import com.peldalia.datalayer.reminders.NotificationsCancelingBroadcastReceiver;
import com.peldalia.settings.AppLanguage;
import com.peldalia.ui.activities.base.BaseActivity;
import com.peldalia.ui.activities.reminders.adapters.ReminderDrugsAdapter;
import com.peldalia.ui.fragments.personal.medicines.appointments.models.PatientDrugData;
import com.peldalia.ui.utils.NotificationsManager;
import com.peldalia.utils.DateUtils;
import com.peldalia.utils.Logger;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.UUID;

import org.joda.time.DateTime;

/**
 * Drug intake screen opened from a reminder notification. It lists the drugs due for the reminder
 * type, and Yes or No answers the reminder through NotificationsCancelingBroadcastReceiver, the
 * same way as the notification's own actions.
 */
public class ReminderDetailsActivity extends BaseActivity {
    private static final String TAG = ReminderDetailsActivity.class.getName();

    private static final String REMINDER_TYPE_ARG = "reminder_type_arg";
    private static final String TIMESTAMP_ARG = "timestamp_arg";
    private static final String PENDING_REMINDER_ID_ARG = "pending_reminder_id_arg";
    private static final String IS_CALL_ALARM_ARG = "is_call_alarm_arg";
    private static final String ALARM_ID_ARG = "alarm_id_arg";
    /**
     * Unique per notification, so an intent that was already answered is recognised when it is
     * delivered again, e.g. from the recent apps.
     */
    private static final String INTENT_ID_ARG = "intent_id_arg";

    /**
     * Read once from the intent in onCreate and passed unchanged to the broadcast in answer.
     */
    private Reminder.ReminderType mReminderType;
    private DateTime mTimestamp;
    private long mPendingReminderId;
    private boolean mIsCallAlarm;
    private long mAlarmId;
    private String mIntentId;

    private ReminderDrugsAdapter mAdapter;
    /**
     * Holds the load subscription; onDestroy clears it so a late result is not delivered to a
     * destroyed activity.
     */
    private CompositeDisposable mDisposable = new CompositeDisposable();

    /**
     * The type travels as its enum name and the timestamp as epoch milliseconds. Each call adds a
     * new random id, so two intents for the same reminder are told apart.
     */
    public static Intent getIntent(Context context, Reminder.ReminderType type, DateTime timestamp,
                                   long pendingReminderId, boolean isCallAlarm, long alarmId) {
        Intent intent = new Intent(context, ReminderDetailsActivity.class);
        intent.putExtra(REMINDER_TYPE_ARG, type.name());
        intent.putExtra(TIMESTAMP_ARG, timestamp.getMillis());
        intent.putExtra(PENDING_REMINDER_ID_ARG, pendingReminderId);
        intent.putExtra(IS_CALL_ALARM_ARG, isCallAlarm);
        intent.putExtra(ALARM_ID_ARG, alarmId);
        intent.putExtra(INTENT_ID_ARG, UUID.randomUUID().toString());
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reminder_details);
        initToolbar();
        setTitle(R.string.reminder_caption);
        setToolBarHomeButtonIcon(ToolBarIcon.BACK_ICON);

        Intent intent = getIntent();
        // valueOf throws on a missing or unknown name, so the intent must carry a type written by
        // getIntent.
        mReminderType = Reminder.ReminderType.valueOf(intent.getStringExtra(REMINDER_TYPE_ARG));
        // A missing timestamp falls back to now, missing ids to 0 and the call alarm flag to
        // false.
        mTimestamp = new DateTime(intent.getLongExtra(TIMESTAMP_ARG, System.currentTimeMillis()));
        mPendingReminderId = intent.getLongExtra(PENDING_REMINDER_ID_ARG, 0);
        mIsCallAlarm = intent.getBooleanExtra(IS_CALL_ALARM_ARG, false);
        mAlarmId = intent.getLongExtra(ALARM_ID_ARG, 0);
        mIntentId = intent.getStringExtra(INTENT_ID_ARG);

        // This reminder was already answered from this screen.
        if (mIntentId != null && mIntentId.equals(PreferencesManager.getLastReminderDetailsIntentId(this))) {
            // Leaving before any setup means no load is subscribed; onDestroy then clears an empty
            // CompositeDisposable.
            finish();
            return;
        }

        // The same language gives the "now" text and, through its tag, the language of the drug
        // data loaded below.
        AppLanguage appLanguage = PreferencesManager.getAppLanguage(this);
        ((TextView) findViewById(R.id.tvNowTime)).setText(DateUtils.getReminderDetailsNowTime(appLanguage));

        RecyclerView rvDrugs = findViewById(R.id.rvDrugs);
        rvDrugs.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        mAdapter = new ReminderDrugsAdapter(this);
        rvDrugs.setAdapter(mAdapter);

        findViewById(R.id.btnYes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answer(ReminderLog.Status.ACCEPTED);
            }
        });
        findViewById(R.id.btnNo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answer(ReminderLog.Status.DECLINED);
            }
        });

        loadData(appLanguage.getTag());
        App.getInstance().getAnalyticsManager().send(this, Screen.DRUG_INTAKE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        mDisposable.clear();
        super.onDestroy();
    }

    private void loadData(final String lang) {
        // The reminder of this type is read first, and map then runs the drug query on the same io
        // thread. The reminder and its drugs therefore reach the main thread together as one pair.
        // Only the reminder's start and end times are used.
        mDisposable.add(App.getInstance().getDatabaseManager().daos().getRemindersDao()
                .getRxReminderByType(mReminderType)
                .map(new Function<Reminder, Pair<Reminder, List<PatientDrugData>>>() {
                    @Override
                    public Pair<Reminder, List<PatientDrugData>> apply(Reminder reminder) throws Exception {
                        List<PatientDrugData> drugs = App.getInstance().getDatabaseManager().daos()
                                .getPatientDrugsDao().getPatientDrugsDataForReminder(lang, mReminderType);
                        return new Pair<>(reminder, drugs);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<Pair<Reminder, List<PatientDrugData>>>() {
                    @Override
                    public void onSuccess(Pair<Reminder, List<PatientDrugData>> data) {
                        // first is the reminder, second the drug list; the adapter shows nothing
                        // until this call.
                        mAdapter.setData(mReminderType, data.first.getStartTime(), data.first.getEndTime(), data.second);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are only logged: the list stays empty, but Yes and No still
                        // answer the reminder.
                        Logger.e(TAG, e);
                    }
                }));
    }

    /**
     * Hands the answer to NotificationsCancelingBroadcastReceiver, which writes the reminder logs,
     * sends them and removes the pending reminder, then closes the notification and the screen.
     */
    private void answer(ReminderLog.Status status) {
        // Stored before the broadcast, so a later delivery of this same intent hits the check in
        // onCreate and closes.
        PreferencesManager.setLastReminderDetailsIntentId(this, mIntentId);
        sendBroadcast(NotificationsCancelingBroadcastReceiver.getPendingReminderIntent(this, mReminderType,
                mTimestamp, mPendingReminderId, status, mIsCallAlarm));
        // The long alarm id is cast to int to name the notification to cancel.
        NotificationsManager.cancel(this, (int) mAlarmId);
        finish();
    }
}
