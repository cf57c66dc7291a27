/*
 * Date picker row that inflates its layout, binds views and click handlers through ButterKnife,
 * and starts out showing the current time. The decrement and increment buttons step the date 30
 * days back or forward. The clear button sets the date to null. Tapping the date area only
 * forwards the current date to the listener. Every change goes through setDate, which refreshes
 * the label and the clear button and then reports onDateChanged.
 */
package com.peldalia.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.peldalia.R;
import com.peldalia.utils.DateUtils;

import org.joda.time.DateTime;

public class DateEditView extends LinearLayout {

	/**
	 * Step applied by each increment or decrement press. For example, one increment press moves
	 * the shown date 30 days later.
	 */
	private static final int DAYS_OFFSET = 30;

	@BindView(R.id.tvDate)
	TextView tvDate;
	@BindView(R.id.btnClearDate)
	View btnClearDate;

	private DateTime mDate;
	private OnDateClickedListener mListener;

	public DateEditView(@NonNull final Context context) {
		this(context, null);
	}

	public DateEditView(@NonNull final Context context, @Nullable final AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DateEditView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		final LayoutInflater inflater = LayoutInflater.from(getContext());
		inflater.inflate(R.layout.editexpiration_date_dialog_layout, this);
		ButterKnife.bind(this, this);
		setDate(DateTime.now());
	}

	@OnClick(R.id.btnDecrement)
	void onDecrementClicked() {
		// After a clear, the first step counts from the current time instead of failing on a null
		// date.
		if (mDate == null) {
			mDate = DateTime.now();
		}
		mDate = mDate.minusDays(DAYS_OFFSET);
		setDate(mDate);
	}

	@OnClick(R.id.btnIncrement)
	void onIncrementClicked() {
		if (mDate == null) {
			mDate = DateTime.now();
		}
		mDate = mDate.plusDays(DAYS_OFFSET);
		setDate(mDate);
	}

	@OnClick(R.id.layDate)
	void onDateClicked() {
		if (mListener != null) {
			mListener.onDateClicked(mDate);
		}
	}

	@OnClick(R.id.btnClearDate)
	void onClearClicked() {
		setDate(null);
	}

	public void setDate(final DateTime date) {
		mDate = date;
		// Null clears the label; any other date is formatted by DateUtils.toDrugPeriodDate.
		tvDate.setText(date != null ? DateUtils.toDrugPeriodDate(getContext(), date) : null);
		// INVISIBLE keeps the button's space in the layout, so the row does not shift when the
		// date is cleared or set again.
		btnClearDate.setVisibility(date == null ? INVISIBLE : VISIBLE);
		// Also runs during init, when no listener is set yet, so that first update is not
		// reported.
		if (mListener != null) {
			mListener.onDateChanged(date);
		}
	}

	@Nullable
	public DateTime getDate() {
		return mDate;
	}

	public void setListener(final OnDateClickedListener listener) {
		this.mListener = listener;
	}

	public interface OnDateClickedListener {

		void onDateClicked(@Nullable final DateTime date);

		void onDateChanged(@Nullable final DateTime date);
	}
}
