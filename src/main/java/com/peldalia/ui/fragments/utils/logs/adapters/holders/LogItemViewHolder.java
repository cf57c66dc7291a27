/*
 * Binds one reminder log row: the adapter passes id, status, date, type, name and sync state to
 * the setters, which update the views and store id, status and sync flag. Taps on the row or on
 * its edit or delete button are passed to the adapter callback with the current layout position
 * and these stored values. Edit and row taps then call close() on the swipe holder.
 */
package com.peldalia.ui.fragments.utils.logs.adapters.holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.peldalia.R;
import com.peldalia.datalayer.models.reminders.Reminder;
import com.peldalia.datalayer.models.reminders.ReminderLog;
import com.peldalia.ui.fragments.utils.logs.adapters.BaseLogCacheAdapter;
import com.peldalia.ui.utils.BaseSwipeViewHolder;
import com.peldalia.utils.DateUtils;

import org.joda.time.DateTime;

public class LogItemViewHolder extends BaseSwipeViewHolder {

    @BindView(R.id.imgStatus)
    ImageView imgStatus;
    @BindView(R.id.imgIsSynchronized)
    ImageView imgIsSynchronized;
    @BindView(R.id.tvDateTime)
    TextView tvDateTime;
    @BindView(R.id.tvReminderType)
    TextView tvReminderType;
    @BindView(R.id.tvNameAndDosage)
    TextView tvNameAndDosage;

    /**
     * May be null; every click handler checks it before calling.
     */
    private BaseLogCacheAdapter.LogsAdapterCallback mCallback;
    private long mId;
    private ReminderLog.Status mStatus;
    private boolean mIsSynchronized;

    public LogItemViewHolder(View itemView, BaseLogCacheAdapter.LogsAdapterCallback callback) {
        super(itemView);
        this.mCallback = callback;
        ButterKnife.bind(this, itemView);
    }

    public void setStatus(ReminderLog.Status status){
        mStatus = status;
        // Any other status leaves imgStatus showing whatever image it had before.
        switch (status){
            case IGNORED:
                imgStatus.setImageResource(R.drawable.reminder_log_ignored_drawable);
                break;
            case ACCEPTED:
                imgStatus.setImageResource(R.drawable.reminder_log_accepted_drawable);
                break;
            case DECLINED:
                imgStatus.setImageResource(R.drawable.reminder_log_declined_drawable);
                break;
        }
    }

    public void setId(long id){
        mId = id;
    }

    public void setIsIsSynchronized(boolean isSync){
        this.mIsSynchronized = isSync;
        // The sync icon is shown only for logs not yet synchronized; INVISIBLE keeps its space in
        // the layout.
        imgIsSynchronized.setVisibility(this.mIsSynchronized ? View.INVISIBLE : View.VISIBLE);
    }

    public void setDateTime(DateTime dateTime, int offset){
        tvDateTime.setText(
                DateUtils.toReminderLogDateTimeString(tvDateTime.getContext(), dateTime, offset));
    }

    public void setReminderType(Reminder.ReminderType reminderType){
        tvReminderType.setText(reminderType.getNameRes());
    }

    public void setNameAndDosage(String drugName, String drugDosage, String drugDosageForm){
        // Example: "A", "10", "tab" gives "A tab(10)"; "A", "10", null gives "A 10"; a null dosage
        // gives "A " and the form is ignored.
        StringBuilder builder = new StringBuilder(drugName);
        builder.append(" ");
        if (drugDosage != null) {
            if (drugDosageForm == null) {
                builder.append(drugDosage);
            } else {
                builder.append(drugDosageForm).append("(").append(drugDosage).append(")");
            }
        }
        tvNameAndDosage.setText(builder.toString());
    }

    /**
     * Fires only for a positive id and, unlike edit, does not close the swipe.
     */
    @OnClick(value = {R.id.btnDelete})
    void onDeleteClicked(){
        if(mCallback != null && mId > 0)
            mCallback.onLogItemDeleteClicked(getLayoutPosition(),
                    mId, mStatus, mIsSynchronized);
    }

    /**
     * Same positive id check as delete, but close() runs whether or not the callback fired.
     */
    @OnClick(value = {R.id.btnEdit})
    void onEditClicked(){
        if(mCallback != null && mId > 0)
            mCallback.onLogItemEditClicked(getLayoutPosition(),
                    mId, mStatus,
                    mIsSynchronized);
        this.close();
    }

    /**
     * No id check here, so the callback gets id 0 if setId was never called, since a long field
     * starts at 0.
     */
    @OnClick(value = {R.id.layItem})
    void onItemClicked() {
        if(mCallback != null)
            mCallback.onLogItemClicked(getLayoutPosition(), mId, mStatus, mIsSynchronized);
        this.close();
    }
}
