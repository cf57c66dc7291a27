/*
 * Binds one reminder to an editable row that shows its name, allowed time window, chosen start and
 * end times, and a message-type spinner. Spinner choices and custom text are written straight back
 * into the bound Reminder, which is then marked changed. The start and end time views forward
 * clicks to the item listener. Because holders are recycled, setReminder detaches the spinner
 * listener and the text watcher left by the previous reminder before loading the new values, then
 * reattaches them.
 */
package com.peldalia.ui.activities.settings.adapters.holders;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.peldalia.R;
import com.peldalia.datalayer.models.reminders.Reminder;
import com.peldalia.datalayer.models.reminders.Reminder.MaskMessage;
import com.peldalia.ui.activities.settings.ReminderItemListener;
import com.peldalia.utils.DateUtils;

public class ReminderSettingsViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.tvStartPeriod)
    TextView tvStartPeriod;
    @BindView(R.id.tvEndPeriod)
    TextView tvEndPeriod;
    @BindView(R.id.spMessage)
    Spinner spMessage;
    @BindView(R.id.layCustomMessage)
    View layCustomMessage;
    @BindView(R.id.etCustomMessage)
    EditText etCustomMessage;
    @BindView(R.id.tvInterval)
    TextView tvInterval;
    @BindView(R.id.imgError)
    View imgError;

    /**
     * The reminder currently bound. Click handlers and the spinner callback act on this object.
     */
    Reminder mReminder;
    /**
     * The watcher attached for the custom-message field. It is kept so a later bind can detach it.
     */
    TextWatcher mTextWatcher;
    private final ReminderItemListener mItemListener;

    public ReminderSettingsViewHolder(View view, ReminderItemListener itemListener) {
        super(view);
        ButterKnife.bind(this, view);
        this.mItemListener = itemListener;
        // Spinner entries follow MaskMessage.values() order. As a result, spinner position i
        // corresponds to values()[i], and MaskMessage.getPosition must use the same order.
        String[] messages = getMessages(spMessage.getContext());
        ArrayAdapter<String> adapter = new ArrayAdapter<>(spMessage.getContext(),
                R.layout.spinner_item_layout,
                R.id.tvText,
                messages
        );
        spMessage.setAdapter(adapter);
    }

    public void setReminder(Reminder reminder) {
        this.mReminder = reminder;
        // Detached first so the selection set below is not treated as a user choice.
        spMessage.setOnItemSelectedListener(null);
        tvTitle.setText(tvTitle.getResources().getString(reminder.getType().getNameRes()));
        String startTime = DateUtils.timeToString(tvStartPeriod.getContext(), reminder.getType().getMin());
        String endTime = DateUtils.timeToString(tvEndPeriod.getContext(), reminder.getType().getMax());
        // The caption is filled with the type's min and max times, and tvInterval is set from it.
        String interval = String.format(tvInterval.getResources().getString(R.string.available_time_interval_caption),  startTime, endTime);
        tvInterval.setText(interval);
        tvStartPeriod.setText(DateUtils.timeToString(tvStartPeriod.getContext(), reminder.getStartTime()));
        tvEndPeriod.setText(DateUtils.timeToString(tvEndPeriod.getContext(), reminder.getEndTime()));
        MaskMessage mask = reminder.getMask();
        spMessage.setSelection(MaskMessage.getPosition(mask));
        // Removed before setText so loading this reminder's text does not write into the previous
        // reminder or mark anything changed.
        etCustomMessage.removeTextChangedListener(mTextWatcher);
        etCustomMessage.setText(reminder.getCustomMask());
        // Puts the cursor at the end of the loaded text.
        etCustomMessage.setSelection(etCustomMessage.getText().length());
        if (mask.equals(MaskMessage.CUSTOM_MESSAGE)) {
            setTextWatcher(reminder, true);
        }
        layCustomMessage.setVisibility(mask.equals(MaskMessage.CUSTOM_MESSAGE) ? View.VISIBLE : View.GONE);
        // Spinner delivers selection callbacks later, not inside setSelection. Attaching the
        // listener only after 100 ms keeps the programmatic selection above from overwriting the
        // mask.
        spMessage.postDelayed(new Runnable() {
            @Override
            public void run() {
                spMessage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // Relies on the spinner order matching MaskMessage.values().
                        MaskMessage maskMessage = MaskMessage.values()[position];
                        mReminder.setMask(maskMessage);
                        if (maskMessage.equals(MaskMessage.CUSTOM_MESSAGE)) {
                            layCustomMessage.setVisibility(View.VISIBLE);
                            // Choosing the custom option starts saving typed text. Choosing any
                            // other option clears the custom text and marks the reminder changed.
                            setTextWatcher(reminder, true);
                        } else {
                            layCustomMessage.setVisibility(View.GONE);
                            setTextWatcher(reminder, false);
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
            }
        }, 100);
    }

    /**
     * When b is true, a new watcher is attached that saves each edit. When b is false, the current
     * watcher is detached and the reminder's custom mask is set to null.
     */
    private void setTextWatcher(Reminder reminder, boolean b) {
        if (b) {
            mTextWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Saved trimmed, so for example "  hi " is stored as "hi".
                    String newMask = s.toString().trim();
                    reminder.setCustomMask(newMask);
                    mReminder.setChanged(true);
                }
            };
            etCustomMessage.addTextChangedListener(mTextWatcher);
        } else {
            etCustomMessage.removeTextChangedListener(mTextWatcher);
            mReminder.setCustomMask(null);
            mReminder.setChanged(true);
        }
    }

    @OnClick(R.id.tvStartPeriod)
    void onStartPeriodClicked() {
        // Ignored until a listener is set and a reminder has been bound.
        if (mItemListener != null && mReminder != null) {
            mItemListener.onStartPeriodClicked(mReminder);
        }
    }

    @OnClick(R.id.tvEndPeriod)
    void onEndPeriodClicked() {
        if (mItemListener != null && mReminder != null) {
            mItemListener.onEndPeriodClicked(mReminder);
        }
    }

    public void setEmptyError(boolean b) {
        imgError.setVisibility(b ? View.VISIBLE : View.GONE);
    }

    /**
     * Builds one localized label per MaskMessage, in declaration order, to feed the spinner
     * adapter.
     */
    private static String[] getMessages(Context context) {
        String[] messages = new String[MaskMessage.values().length];
        int iterator = 0;
        MaskMessage[] maskMessages = MaskMessage.values();
        for (MaskMessage message : maskMessages) {
            messages[iterator++] = context.getString(message.getMessageRes());
        }
        return messages;
    }
}
