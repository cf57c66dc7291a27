/*
 * Factory methods that assemble app dialogs on BaseAlertDialog.Builder and wrap the platform date
 * and time pickers. Each factory sets title, message or a content layout, wires buttons to small
 * callback interfaces, and returns the built dialog without showing it. Because BaseAlertDialog
 * buttons with a listener do not dismiss on their own, every listener defined here calls dismiss,
 * while listeners supplied by callers must do so themselves. Picker helpers translate between Joda
 * DateTime and the picker's fields and tag results with a request code so one listener can serve
 * several pickers.
 */
package com.peldalia.ui.dialogs;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.app.AlertDialog;

import com.peldalia.R;
import com.peldalia.datalayer.models.reminders.ReminderLog;
import com.peldalia.ui.view.DateEditView;

import org.joda.time.DateTime;

public class DialogUtils {
	public interface RateDialogCallback {
		void onRateClicked();
		void onRemindMeClicked();
		void onNoThanksClicked();
	}

	/**
	 * The three choice buttons live in rate_dialog_layout, not in the builder's button slots, so
	 * they are wired by view id after build.
	 */
	public static AlertDialog createRateDialog(Context context, final RateDialogCallback callback) {
		BaseAlertDialog.Builder builder = new BaseAlertDialog.Builder(context);
		builder.setTitle(R.string.rate_dialog_title);
		builder.setCancelable(true);

		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.rate_dialog_layout, null, false);
		builder.setContentView(view);

		builder.setMessage(R.string.rate_dialog_message);

		// Overrides the earlier setCancelable(true); since the last call wins, this dialog cannot
		// be cancelled and only the three buttons close it.
		builder.setCancelable(false);
		final AlertDialog dialog = builder.build();

		// One listener serves all three buttons: it picks the callback by the clicked view's id,
		// then dismisses whether or not a callback exists.
		View.OnClickListener l = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (callback != null) {
					int id = v.getId();
					if (id == R.id.btnRate) {
						callback.onRateClicked();
					} else if (id == R.id.btnRemindMe) {
						callback.onRemindMeClicked();
					} else if (id == R.id.btnNoThanks) {
						callback.onNoThanksClicked();
					}
				}
				dialog.dismiss();
			}
		};

		view.findViewById(R.id.btnRate).setOnClickListener(l);
		view.findViewById(R.id.btnRemindMe).setOnClickListener(l);
		view.findViewById(R.id.btnNoThanks).setOnClickListener(l);

		return dialog;
	}

	/**
	 * Single Close button with the given message; the dialog is also cancelable.
	 */
	public static AlertDialog createAdherenceStatusErrorDialog(Context context, int messageResId) {
		BaseAlertDialog.Builder builder = new BaseAlertDialog.Builder(context);
		builder.setTitle(R.string.drugreminderlog_alert_title);
		builder.setCancelable(true);

		builder.setMessage(messageResId);

		builder.setPositiveButton(R.string.close_caption, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		return builder.build();
	}

	public interface AdherenceStatusDialogCallback {
		public void onStatusChanged(ReminderLog.Status status);
	}

	/**
	 * Preselects the radio button for the current status; for any status other than ACCEPTED or
	 * DECLINED no button is checked.
	 */
	public static AlertDialog createAdherenceStatusDialog(Context context, final ReminderLog.Status status, final AdherenceStatusDialogCallback callback) {
		BaseAlertDialog.Builder builder = new BaseAlertDialog.Builder(context);
		builder.setTitle(R.string.drugreminderlog_alert_title);
		builder.setCancelable(true);

		LayoutInflater inflater = LayoutInflater.from(context);
		final View view = inflater.inflate(R.layout.adherence_status_dialog_layout, null, false);
		builder.setContentView(view);

		switch (status) {
			case ACCEPTED:
				RadioButton rbAccepted = (RadioButton) view.findViewById(R.id.rbAccepted);
				rbAccepted.setChecked(true);
				break;

			case DECLINED:
				RadioButton rbNotAccepted = (RadioButton) view.findViewById(R.id.rbNotAccepted);
				rbNotAccepted.setChecked(true);
				break;
		}

		builder.setPositiveButton(R.string.save_caption, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The result starts as the passed status and changes only when a known radio
				// button is checked; with nothing checked, getCheckedRadioButtonId returns -1 and
				// the original status is reported unchanged.
				if (callback != null) {
					RadioGroup rgStatuses = (RadioGroup) view.findViewById(R.id.rgStatuses);
					ReminderLog.Status s = status;
					int checkedId = rgStatuses.getCheckedRadioButtonId();
					if (checkedId == R.id.rbAccepted) {
						s = ReminderLog.Status.ACCEPTED;
					} else if (checkedId == R.id.rbNotAccepted) {
						s = ReminderLog.Status.DECLINED;
					}
					callback.onStatusChanged(s);
				}
				dialog.dismiss();
			}
		});

		// Cancel closes without calling the callback, so the status is left as it was.
		builder.setNegativeButton(R.string.cancel_caption, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		return builder.build();
	}

	public static AlertDialog createRegistrationDialog(Context context, int messageResId, final RegistrationDialogCallback callback) {
		BaseAlertDialog.Builder builder = new BaseAlertDialog.Builder(context);
		builder.setTitle(R.string.recommendation_title);
		builder.setMessage(messageResId);
		// The start button notifies the callback before dismissing; the defer button only
		// dismisses.
		builder.setPositiveButton(R.string.start_registration_button_caption, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (callback != null) {
					callback.onRegistrationClick();
				}
				dialog.dismiss();
			}
		}).setNegativeButton(R.string.defer_registration_button_caption, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setCancelable(true);
		BaseAlertDialog dialog = builder.build();
		// The green text color is applied only when getButton returns a button for the positive
		// slot.
		Button startButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
		if (startButton != null) {
			startButton.setTextColor(context.getResources().getColor(R.color.green_1));
		}
		return dialog;
	}

	public interface RegistrationDialogCallback {
		public void onRegistrationClick();
	}

	public interface EditDrugExpirationDialogCallback {
		public void onDateClicked(long patientDrugId, DateTime dateTime);
		public void onDateSelected(long patientDrugId, DateTime dateTime);
	}

	/**
	 * The patient drug id is captured so both callbacks report which drug the date belongs to.
	 */
	public static AlertDialog createEditDrugExpirationDialog(Context context, final long patientDrugId, DateTime date, final EditDrugExpirationDialogCallback callback) {
		BaseAlertDialog.Builder builder = new BaseAlertDialog.Builder(context);
		builder.setTitle(R.string.drug_stock_correction_header);
		builder.setCancelable(true);

		final DateEditView view = new DateEditView(context);
		// Only date clicks are forwarded; onDateChanged is ignored, and the chosen date is read
		// from the view when Save is pressed.
		view.setListener(new DateEditView.OnDateClickedListener() {
			@Override
			public void onDateChanged(DateTime dateTime) {
			}

			@Override
			public void onDateClicked(DateTime dateTime) {
				if (callback != null) {
					callback.onDateClicked(patientDrugId, dateTime);
				}
			}
		});
		builder.setContentView(view);

		// Sets the initial date after the listener is attached.
		view.setDate(date);

		builder.setPositiveButton(R.string.save_caption, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (callback != null) {
					// Reports view.getDate() at save time, so any change made through the view is
					// included.
					callback.onDateSelected(patientDrugId, view.getDate());
				}
				dialog.dismiss();
			}
		});

		builder.setNegativeButton(R.string.cancel_caption, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		return builder.build();
	}

	public interface ArchiveDialogCallback {
		void onAddToArchiveDialogSelected(boolean addToArchive);
	}
	public static AlertDialog createAddToArchiveConfirmDialog(Context context, final ArchiveDialogCallback callback) {
		BaseAlertDialog.Builder builder = new BaseAlertDialog.Builder(context);
		builder.setTitle(R.string.addinmedication_verification_drugendistoday_alert_title);
		builder.setCancelable(true);

		LayoutInflater inflater = LayoutInflater.from(context);
		// rgVariants is read only when Save is pressed.
		final View view = inflater.inflate(R.layout.add_to_archive_convirm_dialog_layout, null);
		builder.setContentView(view);

		builder.setPositiveButton(R.string.save_caption, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (callback != null) {
					RadioGroup rgVariants = (RadioGroup) view.findViewById(R.id.rgVariants);
					// True only when rbToArchive is checked; any other choice, or none (id -1),
					// reports false.
					callback.onAddToArchiveDialogSelected(rgVariants.getCheckedRadioButtonId() == R.id.rbToArchive);
				}
				dialog.dismiss();
			}
		});

		builder.setNegativeButton(R.string.cancel_caption, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		return builder.build();
	}

	/**
	 * Caller's listener handles Yes; No only dismisses. Not cancelable, so one of the two buttons
	 * must be used.
	 */
	public static AlertDialog createWrongExpirationDateConfirmDialog(Context context, DialogInterface.OnClickListener listener) {
		return createYesNoDialog(context, R.string.reminder_caption, R.string.wrong_date_expiration_date_message,
				R.string.yes_caption, listener,
				R.string.no_caption, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}, false);
	}

	public static AlertDialog createMyTestConfirmDialog(Context context, boolean tropism, DialogInterface.OnClickListener listener,
														DialogInterface.OnClickListener listener2) {
		// The tropism flag only chooses the message text; both listeners come from the caller and
		// must dismiss the dialog themselves.
		return createYesNoDialog(context, R.string.my_tests_long_title, tropism ? R.string.tropism_test_change_confirm_message : R.string.abacavir_test_change_confirm_message,
				R.string.yes_caption, listener,
				R.string.no_caption, listener2, false);
	}
	public static AlertDialog createRecoveryNoAnswersDialog(Context context, DialogInterface.OnClickListener listener) {
		return createOkDialog(context, R.string.questionspasswordrecovery_navigation_title, R.string.questionspasswordrecovery_noquestions_alertview_message,
				R.string.drugstake_reminder_actionview_yesaction_title,
				listener, false);
	}
	/**
	 * A null listener makes the OK button just dismiss the dialog, through BaseAlertDialog's
	 * fallback.
	 */
	public static AlertDialog createInvitationValidationAlert(Context context) {
		return createOkDialog(context, R.string.invitations_title, R.string.invitation_validation_error_message,
				R.string.drugstake_reminder_actionview_yesaction_title,
				null, false);
	}
	public static AlertDialog createInvitationDeclineWarningDialog(Context context, DialogInterface.OnClickListener listener) {
		return createOkDialog(context, R.string.invitations_title, R.string.invitationdetail_declinedalert_message,
				R.string.drugstake_reminder_actionview_yesaction_title,
				listener, false);
	}
	public static AlertDialog createDrugAvailabilityInTherapyDialog(Context context, DialogInterface.OnClickListener listener) {
		return createOkDialog(context, R.string.basecontroller_erroralert_title, R.string.receiptdetail_drugisalreadyinthetherapy_alert_message,
				R.string.drugstake_reminder_actionview_yesaction_title,
				listener, false);
	}

	/**
	 * The declined flag switches both the message and the positive caption; the Close button gets
	 * a null listener, so it only dismisses.
	 */
	public static AlertDialog createInvitationChangeStatusDialog(Context context, boolean declined, DialogInterface.OnClickListener listener) {
		return createYesNoDialog(context, R.string.invitations_title, declined ? R.string.set_invitations_declined : R.string.set_invitation_accepted,
				declined ? R.string.decline_caption : R.string.accept_caption,
				listener,
				R.string.close_caption, null, true);
	}

	public static AlertDialog createNoRegistrationAnswerDialog(Context context, DialogInterface.OnClickListener continueListener, DialogInterface.OnClickListener cancelListener) {
		return createYesNoDialog(context, R.string.no_registration_answer_dialog_title, R.string.no_registration_answer_dialog_message,
				R.string.no_registration_answer_dialog_continue_caption,
				continueListener,
				R.string.no_registration_answer_dialog_cancel_caption,
				cancelListener,
				true);
	}
	public static AlertDialog createDeleteUserProfileDialog(Context context, DialogInterface.OnClickListener yesListener, DialogInterface.OnClickListener noListener) {
		return createYesNoDialog(context, R.string.delete_user_profile, R.string.delete_user_profile_dialog_message,
				R.string.yes_caption,
				yesListener,
				R.string.no_caption,
				noListener,
				true);
	}
	public static AlertDialog createExactAlarmPermissionDialog(Context context, DialogInterface.OnClickListener yesListener, DialogInterface.OnClickListener noListener) {
		return createYesNoDialog(context, R.string.exact_alarm_permission_dialog_title, R.string.exact_alarm_permission_dialog_message,
				R.string.yes_caption,
				yesListener,
				R.string.no_caption,
				noListener,
				true);
	}

	/**
	 * One-button dialog; a null listener leaves the button closing the dialog by default.
	 */
	private static AlertDialog createOkDialog(Context context, int titleResId, int messageResId, int positiveButtonTextResId, DialogInterface.OnClickListener positiveButtonListener, boolean cancelable) {
		BaseAlertDialog.Builder builder = new BaseAlertDialog.Builder(context);
		builder.setTitle(titleResId);
		builder.setMessage(messageResId);
		builder.setCancelable(cancelable);
		builder.setPositiveButton(positiveButtonTextResId, positiveButtonListener);
		return builder.build();
	}

	private static AlertDialog createYesNoDialog(Context context, int titleResId, int messageResId,
												 int positiveButtonTextResId, DialogInterface.OnClickListener positiveButtonListener,
												 int negativeButtonTextResId, DialogInterface.OnClickListener negativeButtonListener, boolean cancelable) {
		BaseAlertDialog.Builder builder = new BaseAlertDialog.Builder(context);
		builder.setTitle(titleResId);
		builder.setMessage(messageResId);
		builder.setCancelable(cancelable);
		builder.setPositiveButton(positiveButtonTextResId, positiveButtonListener);
		// A resource id of 0 drops the negative button, giving a one-button dialog; otherwise a
		// null listener makes it a plain dismiss button.
		if (negativeButtonTextResId != 0) {
			builder.setNegativeButton(negativeButtonTextResId, negativeButtonListener);
		}
		return builder.build();
	}

	/**
	 * requestCode lets a single listener tell apart which picker produced the date.
	 */
	public interface OnDateSetListener {
		public void onDateSet(int requestCode, DateTime dateTime);
	}

	public interface OnDialogCanceledListener {
		public void onDialogCanceled(int requestCode);
	}

	/**
	 * A null currentDate opens the picker on today. Joda months run 1 to 12 and the platform
	 * picker months 0 to 11, so March gives getMonthOfYear 3 and picker month 2.
	 */
	public static DatePickerDialog getDatePickerDialog(Context context, OnDateSetListener listener, int requestCode, DateTime currentDate) {
		if (currentDate == null) currentDate = DateTime.now();
		int year = currentDate.getYear();
		int month = currentDate.getMonthOfYear() - 1;
		int day = currentDate.getDayOfMonth();

		final OnDateSetListener l = listener;
		final int code = requestCode;

		DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
				if (l != null) {
					// Converts back by adding one (picker month 2 becomes March) and builds the
					// DateTime at midnight; the listener is skipped when null.
					DateTime dateTime = new DateTime(year, month + 1, dayOfMonth, 0, 0);
					l.onDateSet(code, dateTime);
				}
			}
		};

		return new DatePickerDialog(context, dateSetListener, year, month, day);
	}

	/**
	 * Same picker as the four-argument version, with its negative button replaced by a Cancel
	 * button that reports the request code.
	 */
	public static DatePickerDialog getDatePickerDialog(Context context,
													   OnDateSetListener onDateSetListener,
													   OnDialogCanceledListener onDialogCanceledListener,
													   int requestCode,
													   DateTime currentDate) {
		final DatePickerDialog dialog = getDatePickerDialog(context, onDateSetListener, requestCode, currentDate);
		final int code = requestCode;
		final OnDialogCanceledListener l = onDialogCanceledListener;
		dialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.cancel_caption), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Dismisses first, then notifies the cancel listener if one was given.
				dialog.dismiss();
				if (l != null) {
					l.onDialogCanceled(code);
				}
			}
		});
		return dialog;
	}

	/**
	 * A null minDate or maxDate leaves that bound unset; the bounds are applied as epoch
	 * milliseconds.
	 */
	public static DatePickerDialog getDatePickerDialog(Context context, OnDateSetListener listener, int requestCode, DateTime selectedDate, DateTime minDate, DateTime maxDate) {
		DatePickerDialog dialog = getDatePickerDialog(context, listener, requestCode, selectedDate);
		if (maxDate != null)
			dialog.getDatePicker().setMaxDate(maxDate.getMillis());
		if (minDate != null)
			dialog.getDatePicker().setMinDate(minDate.getMillis());
		return dialog;
	}

	public static RangeTimePickerDialog getTimePickerDialog(Context context, TimePickerDialog.OnTimeSetListener callBack, int hourOfDay, int minOfHour, boolean is24HourView) {
		return new RangeTimePickerDialog(context, callBack, hourOfDay, minOfHour, is24HourView);
	}

	/**
	 * Same as the plain time picker plus a Cancel button; its cancel listener always receives -1
	 * because this overload takes no request code.
	 */
	public static RangeTimePickerDialog getTimePickerDialog(Context context, TimePickerDialog.OnTimeSetListener onTimeSetListener, OnDialogCanceledListener onDialogCanceledListener, int hourOfDay, int minOfHour, boolean is24HourView) {
		final RangeTimePickerDialog dialog = getTimePickerDialog(context, onTimeSetListener, hourOfDay, minOfHour, is24HourView);
		final OnDialogCanceledListener canceledListener = onDialogCanceledListener;
		dialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.cancel_caption), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (canceledListener != null) {
					canceledListener.onDialogCanceled(-1);
				}
			}
		});
		return dialog;
	}

	/**
	 * Time picker with an optional allowed window; validateTime checks a time against it and, when
	 * it fails, puts the picker back to the last accepted time.
	 */
	public static class RangeTimePickerDialog extends TimePickerDialog {
		/**
		 * The defaults of -1 for the minimum and 25 for the maximum leave every hour from 0 to 23
		 * inside the window until setMin or setMax is called.
		 */
		private int minHour = -1;
		private int minMinute = -1;

		private int maxHour = 25;
		private int maxMinute = 25;

		/**
		 * Last accepted time, seeded from the constructor, used to restore the picker after a
		 * rejected time.
		 */
		private int currentHour = 0;
		private int currentMinute = 0;

		public RangeTimePickerDialog(Context context,
									 TimePickerDialog.OnTimeSetListener callBack, int hourOfDay, int minute,
									 boolean is24HourView) {
			super(context, callBack, hourOfDay, minute, is24HourView);
			this.currentHour = hourOfDay;
			this.currentMinute = minute;
		}

		public void setMin(int hour, int minute) {
			minHour = hour;
			minMinute = minute;
		}

		public void setMax(int hour, int minute) {
			maxHour = hour;
			maxMinute = minute;
		}

		/**
		 * A time passes when it is not before the minimum and not after the maximum, with minutes
		 * compared only on the boundary hour. With min 8:30, 8:15 fails because the hour equals
		 * minHour and 15 is below 30, while 9:05 passes because the hour is above minHour.
		 */
		public boolean validateTime(int hour, int minute) {
			boolean valid = false;
			if ((hour >= minHour) && ((hour != minHour) || (minute >= minMinute))) {
				if ((hour <= maxHour) && ((hour != maxHour) || (minute <= maxMinute))) {
					valid = true;
				}
			}
			if (valid) {
				currentHour = hour;
				currentMinute = minute;
			}
			// Runs on both results: a valid time becomes the new current time, an invalid one
			// makes the picker show the previous current time again.
			updateTime(currentHour, currentMinute);

			return valid;
		}
	}
}
