/*
 * Receives scheduled broadcasts for three kinds of test reminders and turns each one into an
 * optional notification plus an update of the stored alarm row. The static intent builders tag
 * each intent with an Alarm.Type name and any id its handler needs; onReceive parses that tag and
 * hands off to one handler per type. Each handler reads the user's auto-notification flag for its
 * type and shows a notification only when that flag is set. It then updates the alarm through
 * AlarmsDao and may ask AlarmsProcessingService to schedule the next alarm. Each handler reaches
 * the database through the App singleton and logs any RuntimeException instead of letting it
 * escape.
 */
package com.peldalia.datalayer.services.alarms.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.peldalia.App;
import com.peldalia.datalayer.database.daos.alarms.AlarmsDao;
import com.peldalia.datalayer.database.daos.roles.LocalUserDao;
import com.peldalia.datalayer.models.invitations.Invitation;
import com.peldalia.datalayer.models.tests.TestValueName;
import com.peldalia.datalayer.preferences.PreferencesManager;
import com.peldalia.datalayer.services.alarms.AlarmsProcessingService;
import com.peldalia.datalayer.services.alarms.models.Alarm;
import com.peldalia.settings.AppLanguage;
import com.peldalia.settings.LocaleUtils;
import com.peldalia.ui.utils.NotificationsManager;
import com.peldalia.utils.BitwiseUtils;
import com.peldalia.utils.DateUtils;
import com.peldalia.utils.Logger;

import org.joda.time.DateTime;
import org.joda.time.LocalTime;

/**
 * Alarm for user tests recommendations.
 */
public class TestsAlarmReceiver extends BroadcastReceiver {
	private static final String TAG = TestsAlarmReceiver.class.getName();

	/**
	 * Extra keys shared by the intent builders and the handlers; ALARM_TYPE carries an Alarm.Type
	 * name that onReceive turns back into the enum with valueOf.
	 */
	private static final String ALARM_TYPE = "alarm_type";
	private static final String INVITATION_ID_ARG= "invitation_id_arg";
	private static final String TEST_VALUE_NAME_ID_ARG = "test_value_name_id_arg";

	public static final int TEST_HIV_ALARM_CHECK_MONTHS = 3; // It is in 3 months recommended to repeat the test
	public static final int TEST_IPPP_ALARM_FIRST_CHECK_DAYS = 3; // At first, to enter the IPPP value in three days
	public static final int TEST_IPPP_ALARM_SECOND_CHECK_MONTHS = 3; // After that in three months
    /**
     * Both invitation checks count from the invitation date and fall at 10:00, e.g. an invitation
     * on day D gives a first check on D+2 and a second on D+12.
     */
    public static final int TEST_INVITATION_ALARM_FIRST_CHECK_DAYS = 2; // First check two days after the invitation
    public static final int TEST_INVITATION_ALARM_SECOND_CHECK_DAYS = 12; // If there have been no check, second check after the test

    // Alarm times [24 hours]
	public static final int HIV_TEST_ALARM_TIME_HOURS = 10;
	public static final int HIV_TEST_ALARM_TIME_MINUTES = 30;
	public static final int IPPP_TEST_ALARM_TIME_HOURS = 10;
	public static final int IPPP_TEST_ALARM_TIME_MINUTES = 15;
	public static final int INVITATION_TEST_ALARM_TIME_HOURS = 10;
	public static final int INVITATION_TEST_ALARM_TIME_MINUTES = 0;

	/**
	 * An invitationId of 0 is read as "no invitation" by the handler, so nothing would be shown
	 * for it.
	 */
	public static Intent getIntentForTestAlarm(Context context, long invitationId) {
		Intent intent = new Intent(context, TestsAlarmReceiver.class);
		intent.putExtra(ALARM_TYPE, Alarm.Type.TEST.name());
		intent.putExtra(INVITATION_ID_ARG, invitationId);
		
		return intent;
	}

	public static Intent getIntentForIpppTestAlarm(Context context) {
		Intent intent = new Intent(context, TestsAlarmReceiver.class);
		intent.putExtra(ALARM_TYPE, Alarm.Type.IPPP_TEST.name());

		return intent;
	}

	/**
	 * The id selects both the HIV alarm row and the test value name shown in the notification.
	 */
	public static Intent getIntentForHivTestAlarm(Context context, String testValueNameId) {
		Intent intent = new Intent(context, TestsAlarmReceiver.class);
		intent.putExtra(ALARM_TYPE, Alarm.Type.HIV_TEST.name());
		intent.putExtra(TEST_VALUE_NAME_ID_ARG, testValueNameId);

		return intent;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Localized so notification texts use the app's chosen language rather than the system
		// one.
		context = LocaleUtils.getLocalizedContext(context);
		// A missing extra or an unknown name makes valueOf throw here, outside the handlers' try
		// blocks.
		Alarm.Type alarmType = Alarm.Type.valueOf(intent.getStringExtra(ALARM_TYPE));

		switch (alarmType) {
		case TEST: {
			processTestInvitationNotification(context, intent);
			break;
		}

		case IPPP_TEST: {
			processIpppTestNotification(context, intent);
			break;
		}

		case HIV_TEST: {
			processHivTestNotification(context, intent);
			break;
		}
		}
	}

	/**
	 * Shows an invitation reminder unless a test value newer than the invitation already exists,
	 * then marks the alarm done.
	 */
	private void processTestInvitationNotification(Context context, Intent intent) {
		try {
			long invitationId = intent.getLongExtra(INVITATION_ID_ARG, 0);

			// 0 is the getLongExtra default, so an intent without the extra is ignored.
			if (invitationId != 0) {
				Invitation invitation = App.getInstance().getDatabaseManager().daos().getInvitationsDao().getInvitationById(invitationId);

				if (invitation != null) {
					boolean autoNotificationSettings = App.getInstance().getDatabaseManager().daos().getLocalUserDao().getAutoNotificationSettings()[LocalUserDao.TEST_INVITATION_AUTO_NOTIFICATION_ENABLE_POSITION];

					AlarmsDao alarmsDao = App.getInstance().getDatabaseManager().daos().getAlarmsDao();
					Alarm alarm = alarmsDao.getForTestInvitation(invitation.getId());

					if (autoNotificationSettings) {
						DateTime testDate = invitation.getDate();
						DateTime now = DateTime.now();
						DateTime firstCheckDate = testDate
								.plusDays(TEST_INVITATION_ALARM_FIRST_CHECK_DAYS)
								.withTime(new LocalTime(
										INVITATION_TEST_ALARM_TIME_HOURS,
										INVITATION_TEST_ALARM_TIME_MINUTES));
						DateTime secondCheckDate = testDate.plusDays(TEST_INVITATION_ALARM_SECOND_CHECK_DAYS)
								.withTime(new LocalTime(
										INVITATION_TEST_ALARM_TIME_HOURS,
										INVITATION_TEST_ALARM_TIME_MINUTES));

						DateTime alarmDateFromObject = DateUtils.dateFromDbString(alarm.getObject());
						// The second-check variant is chosen only between the two check times and
						// when the alarm object holds no date; e.g. invitation on D, firing on D+5
						// with an empty object, gives secondCheck true.
						boolean secondCheck = (now.isAfter(firstCheckDate) && now.isBefore(secondCheckDate) && alarmDateFromObject == null);

						// Any test value dated after the invitation means results were entered, so
						// no reminder is needed.
						boolean hasTest = App.getInstance().getDatabaseManager().daos().getTestsDao().hasValueLatterThan(invitation.getDate());

						if (!hasTest) {
							NotificationsManager.showTestInvitationNotification(context, alarm, secondCheck);
						}
					}

					// Done and stamped even when notifications are off, so the alarm is closed
					// either way.
					alarm.setDone(true);
					alarm.setLastAlarmDate(DateTime.now());
					alarmsDao.update(alarm);

					// Only invitations whose type mask includes DELIVERY_OF_TESTS get their alarm
					// scheduled again.
					if (BitwiseUtils.check(invitation.getTypeMask(), Invitation.Type.DELIVERY_OF_TESTS.getMask())) {
						AlarmsProcessingService.updateTestInvitationAlarm(context, invitationId, false);
					}
				}
			}
		} catch (RuntimeException e) {
			Logger.e(TAG, e);
		}
	}

	/**
	 * Reminds the user to enter an IPPP value, with a base time taken from the last login date.
	 */
	private void processIpppTestNotification(Context context, Intent intent) {
		try {
			boolean autoNotificationSettings = App.getInstance().getDatabaseManager().daos().getLocalUserDao().getAutoNotificationSettings()[LocalUserDao.IPPP_TEST_AUTO_NOTIFICATION_ENABLE_POSITION];

			AlarmsDao alarmsDao = App.getInstance().getDatabaseManager().daos().getAlarmsDao();
			Alarm alarm = alarmsDao.getForIpppTest();

            // Base time: the day of the last login at 10:15.
            DateTime ippChooseDate = App.getInstance().getDatabaseManager().daos().getLocalUserDao().getLastLoginDate().withTime(new LocalTime(IPPP_TEST_ALARM_TIME_HOURS, IPPP_TEST_ALARM_TIME_MINUTES));
            DateTime lastAlarmShow = alarm.getLastAlarmDate();

            DateTime alarmNowDate = DateTime.now();
            // A firing before the base time is treated as if it happened at the base time, so the
            // stored date never precedes it.
            if (alarmNowDate.isBefore(ippChooseDate)) {
                alarmNowDate = ippChooseDate;
            }

            if (autoNotificationSettings) {
                // True only with no IPPP value yet, no earlier alarm shown, and a time before base
                // + 3 days + 3 months; e.g. base day D gives a limit of D+3 days, then 3 months
                // later, at 10:15.
                boolean secondCheck = (App.getInstance().getDatabaseManager().daos().getTestsDao().getIpppLastValueDate() == null
						// Repeat check
						&& alarmNowDate.isBefore(
								ippChooseDate.plusDays(TEST_IPPP_ALARM_FIRST_CHECK_DAYS)
								.withTime(new LocalTime(
										IPPP_TEST_ALARM_TIME_HOURS,
										IPPP_TEST_ALARM_TIME_MINUTES))
								.plusMonths(TEST_IPPP_ALARM_SECOND_CHECK_MONTHS))
								&& lastAlarmShow == null);
                NotificationsManager.showTestIpppNotification(context, alarm, secondCheck);
            }

            // Stores the clamped time, which makes lastAlarmShow non-null and so turns off the
            // second-check variant on later firings.
            alarm.setLastAlarmDate(alarmNowDate);
            alarm.setDone(true);
			alarmsDao.update(alarm);

			AlarmsProcessingService.updateTestIpppAlarm(context, false);

		} catch (RuntimeException e) {
			Logger.e(TAG, e);
		}
	}

	/**
	 * Shows an HIV test reminder named after the test value, then reschedules and records when it
	 * fired.
	 */
	private void processHivTestNotification(Context context, Intent intent) {
		try {
			boolean autoNotificationSettings = App.getInstance().getDatabaseManager().daos().getLocalUserDao().getAutoNotificationSettings()[LocalUserDao.HIV_TEST_AUTO_NOTIFICATION_ENABLE_POSITION];
			String testValuesNameId = intent.getStringExtra(TEST_VALUE_NAME_ID_ARG);

			AlarmsDao alarmsDao = App.getInstance().getDatabaseManager().daos().getAlarmsDao();
			Alarm alarm = alarmsDao.getForHivTest(testValuesNameId);

			if (autoNotificationSettings) {
				AppLanguage currentLanguage = PreferencesManager.getAppLanguage(context);
				// The name is looked up in the current app language; if it is missing, no
				// notification is shown.
				TestValueName testValueName = App.getInstance().getDatabaseManager().daos().getTestValuesNameDao().getTestValueNameById(testValuesNameId, currentLanguage.getTag());

				if (testValueName != null && testValueName.getName() != null) {
					NotificationsManager.showTestHivNotification(context, alarm, testValueName.getName());
				}
			}

			// Rescheduled before the alarm row below is saved.
			AlarmsProcessingService.updateTestHivAlarm(context, false);

			// The firing time is kept in the object field as a database date string, and done is
			// cleared here, unlike in the other two handlers.
			alarm.setObject(DateUtils.dateToDbString(DateTime.now()));
			alarm.setDone(false);
			alarmsDao.update(alarm);
		} catch (RuntimeException e) {
			Logger.e(TAG, e);
		}
	}
}
