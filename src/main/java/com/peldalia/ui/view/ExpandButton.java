/*
 * Clickable row made of a label and an arrow icon that toggles between collapsed and expanded on
 * each click. Two optional string resources from styled attributes supply the label for each
 * state. The view starts collapsed with a down-pointing arrow layout, and after every toggle it
 * reports the new state to its listener.
 */
package com.peldalia.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.peldalia.R;

public class ExpandButton extends LinearLayout implements View.OnClickListener {

	private TextView tvText;
	private ImageView imgArrow;

	private int mExpandTextRes;
	private int mNotExpandTextRes;

	private boolean mIsExpanded = false;
	private OnExpandButtonChangedListener mListener;

	public ExpandButton(final Context context, final AttributeSet attrs, final int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(attrs, defStyleAttr);
	}

	public ExpandButton(final Context context) {
		this(context, null);
	}

	public ExpandButton(final Context context, final AttributeSet attrs) {
		this(context, attrs, 0);
	}

	private void init(@Nullable final AttributeSet attrs, final int defStyle) {
		if (attrs != null) {
			final TypedArray attributes = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.ExpandButton, defStyle, 0);
			try {
				// Indices 0 and 1 are the first two attributes of the ExpandButton styleable; -1
				// marks a missing label so setText can show empty text.
				mExpandTextRes = attributes.getResourceId(0, -1);
				mNotExpandTextRes = attributes.getResourceId(1, -1);
			} finally {
				attributes.recycle();
			}
		}

		inflate(getContext(), R.layout.expand_button_layout, this);
		imgArrow = findViewById(R.id.imgArrow);
		tvText = findViewById(R.id.tvText);
		setText(mNotExpandTextRes);
		setOnClickListener(this);
	}

	public void setListener(final OnExpandButtonChangedListener listener) {
		this.mListener = listener;
	}

	private void setText(final int textRes) {
		// Valid resource ids are positive, so a negative value can only be the -1 fallback for a
		// missing label.
		if (textRes < 0) {
			tvText.setText("");

		} else {
			tvText.setText(textRes);
		}
	}

	@Override
	public void onClick(final View v) {
		// The label and arrow are chosen from the state before the toggle. For example, a
		// collapsed button shows the expanded label and the up arrow, flips to expanded, and then
		// reports true.
		if (mIsExpanded) {
			setText(mNotExpandTextRes);
			imgArrow.setImageResource(R.drawable.blue_arrow_down);

		} else {
			setText(mExpandTextRes);
			imgArrow.setImageResource(R.drawable.blue_arrow_up);
		}
		mIsExpanded = !mIsExpanded;

		if (mListener != null) {
			mListener.onExpandButtonChanged(mIsExpanded);
		}
	}

	public interface OnExpandButtonChangedListener {

		void onExpandButtonChanged(final boolean state);
	}
}
