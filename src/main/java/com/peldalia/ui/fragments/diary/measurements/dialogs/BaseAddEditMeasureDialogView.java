/*
 * Base for the content view of the measure add/edit dialog. A subclass builds its views in
 * createView, and then ButterKnife binds the shared error, date and time views. setMeasure stores
 * the measure, shows its date and time, and hands it to the subclass through applyMeasure. Before
 * a date or time tap reaches the listener, readData lets the subclass copy its input into the
 * measure. The clear buttons reset either the day or the clock time to now.
 */
package com.peldalia.ui.fragments.diary.measurements.dialogs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.peldalia.R;
import com.peldalia.datalayer.models.measurements.Measure;
import com.peldalia.utils.DateUtils;

import org.joda.time.DateTime;

public abstract class BaseAddEditMeasureDialogView extends LinearLayout {

    /**
     * Bound optionally, as is tvError, so both may be null. This is why showError and hideError
     * check them.
     */
    @BindView(R.id.layError)
    View layError;

    @BindView(R.id.tvError)
    TextView tvError;

    @BindView(R.id.tvDate)
    TextView tvDate;

    @BindView(R.id.tvTime)
    TextView tvTime;

    /**
     * The single measure edited in place by readData and the clear buttons, and handed to the
     * listener and to getMeasure callers.
     */
    private Measure mMeasure;

    private OnDateClickedListener mListener;

    public BaseAddEditMeasureDialogView(Context context) {
        this(context, null);
    }

    public BaseAddEditMeasureDialogView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseAddEditMeasureDialogView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // createView runs inside this superclass constructor, before any subclass field
        // initializers or constructor body.
        init();
    }

    protected void init() {

        createView();

        // Binding must follow createView, because the views it looks up must already exist.
        ButterKnife.bind(this, this);
    }

    protected abstract void createView();


    @OnClick(R.id.layDate)
    void onDateClicked() {
        if (mListener != null) {
            // Copies the current input into mMeasure first, so the listener gets the user's latest
            // values. Nothing happens without a listener.
            readData();
            mListener.onDateClicked(mMeasure);
        }
    }

    @OnClick(R.id.layTime)
    void onTimeClicked() {
        if (mListener != null) {
            readData();
            mListener.onTimeClicked(mMeasure);
        }
    }

    @OnClick(R.id.btnDateClear)
    void onDateClearClicked() {

        // Keeps the stored hour and minute but moves the day to today; seconds come from now. For
        // example, a reading from three days ago at 08:15 becomes today at 08:15.
        DateTime dt = mMeasure.getDate();

        DateTime zeroDate = DateTime.now()
                .hourOfDay().setCopy(dt.getHourOfDay())
                .minuteOfHour().setCopy(dt.getMinuteOfHour());

        mMeasure.setDate(zeroDate);
        setDate(zeroDate);
    }

    @OnClick(R.id.btnTimeClear)
    void onTimeClearClicked() {

        DateTime dt = DateTime.now();
        DateTime mdt = mMeasure.getDate();
        // Keeps the stored day and sets the hour and minute to now. For example, stored 07:00 with
        // now 14:32 becomes the same day at 14:32.
        DateTime zeroDate = mdt
                .hourOfDay().setCopy(dt.getHourOfDay())
                .minuteOfHour().setCopy(dt.getMinuteOfHour());

        mMeasure.setDate(zeroDate);
        setTime(zeroDate);
    }

    public abstract boolean validate();

    protected abstract void readData();

    protected void showError(String message) {
        if (tvError != null) {
            tvError.setText(message);
        }
        if (layError != null) {
            layError.setVisibility(VISIBLE);
        }
    }

    protected void showError(int messageId) {
        if (tvError != null) {
            tvError.setText(messageId);
        }
        if (layError != null) {
            layError.setVisibility(VISIBLE);
        }
    }

    public abstract void applyMeasure(Measure measure);

    protected void hideError() {
        if (layError != null) {
            layError.setVisibility(GONE);
        }
    }

    protected Measure getMeasure() {
        return mMeasure;
    }

    /**
     * measure must be non-null, since its date is read at once. Date and time are shown before the
     * subclass's applyMeasure runs.
     */
    public void setMeasure(Measure measure) {
        mMeasure = measure;

        DateTime date = measure.getDate();

        setDate(date);
        setTime(date);
        applyMeasure(measure);
    }

    private void setDate(DateTime date) {
        tvDate.setText(DateUtils.toShortMeasureDate(getContext(), date));
    }

    private void setTime(DateTime date) {
        tvTime.setText(DateUtils.toMeasureTime(getContext(), date));
    }

    public void setListener(OnDateClickedListener listener) {
        mListener = listener;
    }

    public interface OnDateClickedListener {

        void onDateClicked(Measure measure);

        void onTimeClicked(Measure measure);

    }

}
