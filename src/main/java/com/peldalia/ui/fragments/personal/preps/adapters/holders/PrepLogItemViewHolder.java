/*
 * Shows one reminder log entry, with the caller pushing each field through its own setter. The
 * setters turn a status into a drawable, the sync state into icon visibility, a date plus an
 * un-notified count into formatted text, and name, dosage and form into one line. Views are bound
 * by id in the constructor, so the setters work only after construction.
 */
package com.peldalia.ui.fragments.personal.preps.adapters.holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.peldalia.R;
import com.peldalia.datalayer.models.reminders.Reminder;
import com.peldalia.datalayer.models.reminders.ReminderLog;
import com.peldalia.utils.DateUtils;

import org.joda.time.DateTime;

public class PrepLogItemViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.imgIsSynchronized)
    ImageView imgIsSynchronized;
    @BindView(R.id.tvDateTime)
    TextView tvDateTime;
    @BindView(R.id.tvReminderType)
    TextView tvReminderType;
    @BindView(R.id.imgStatus)
    ImageView imgStatus;
    @BindView(R.id.tvNameAndDosage)
    TextView tvNameAndDosage;

    public PrepLogItemViewHolder(View view) {
        super(view);

        ButterKnife.bind(this, view);
    }

    /**
     * Only ACCEPTED, DECLINED and IGNORED have drawables; any other status leaves the previous
     * image in place.
     */
    public void setStatus(ReminderLog.Status status) {
        switch (status) {
            case ACCEPTED:
                imgStatus.setImageResource(R.drawable.reminder_log_accepted_drawable);
                break;

            case DECLINED:
                imgStatus.setImageResource(R.drawable.reminder_log_declined_drawable);
                break;

            case IGNORED:
                imgStatus.setImageResource(R.drawable.reminder_log_ignored_drawable);
                break;
        }
    }

    public void setIsIsSynchronized(boolean isSynchronized) {
        // The icon shows only for unsynchronized entries. INVISIBLE rather than GONE keeps its
        // space, so the row layout does not shift.
        int visibility = isSynchronized ? View.INVISIBLE : View.VISIBLE;
        imgIsSynchronized.setVisibility(visibility);
    }

    public void setDateTime(DateTime dateTime, int unNotifiedCount) {
        // DateUtils does the formatting of the date and the count, reading resources through the
        // view's context.
        String dateTimeString = DateUtils.toReminderLogDateTimeString(tvDateTime.getContext(), dateTime, unNotifiedCount);
        tvDateTime.setText(dateTimeString);
    }

    public void setReminderType(Reminder.ReminderType reminderType) {
        tvReminderType.setText(reminderType.getNameRes());
    }

    /**
     * Parts are joined with single spaces, and the form is added only when a dosage exists. For
     * example, ("Aspirin", "500 mg", "tablet") gives "Aspirin 500 mg tablet", while ("Aspirin",
     * null, "tablet") gives "Aspirin".
     */
    public void setNameAndDosage(String name, String dosage, String dosageForm) {
        StringBuilder nameAndDosageBuilder = new StringBuilder(name);

        if (dosage != null) {
            nameAndDosageBuilder.append(" ")
                                .append(dosage);
            if (dosageForm != null) {
                nameAndDosageBuilder.append(" ")
                                    .append(dosageForm);
            }
        }

        tvNameAndDosage.setText(nameAndDosageBuilder.toString());
    }
}
