/*
 * Shows a two-segment toggle whose left and right captions come from the SegmentedView XML
 * attributes. A tap on a tab or a call to setSelected(int) goes through selectLeft() or
 * selectRight(). Each of these first tells the listener the chosen position and then, while
 * mEnabledView is true (the default), marks that tab selected and the other not. The left tab
 * starts out selected.
 */
package com.peldalia.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldalia.R;

public class SegmentedView extends LinearLayout implements View.OnClickListener {
    public static final int LEFT_SEGMENT = 0;
    public static final int RIGHT_SEGMENT = 1;

    private View btnLeft;
    private View btnRight;
    private boolean mEnabledView = true;

    private OnSegmentSelectedListener mListener;

    public SegmentedView(Context context) {
        this(context, null);
    }

    public SegmentedView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SegmentedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs, defStyleAttr);
    }

    private void init(AttributeSet attrs, int defStyle) {
        // Captions stay empty when the view is created in code without attributes.
        String leftCaption = "";
        String rightCaption = "";
        if (attrs != null) {
            final TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.SegmentedView, defStyle, 0);
            try {
                // Attribute indices: 0 = left caption, 1 = right caption
                leftCaption = a.getString(0);
                rightCaption = a.getString(1);
            } finally {
                a.recycle();
            }
        }

        LayoutInflater.from(getContext()).inflate(R.layout.segmented_view_layout, this, true);
        btnLeft = findViewById(R.id.btnLeftTab);
        TextView tvLeft = findViewById(R.id.tvLeftTabCaption);
        tvLeft.setText(leftCaption);
        btnLeft.setOnClickListener(this);
        // The left tab is selected at start without any listener call, since no listener can be
        // set yet.
        btnLeft.setSelected(true);

        btnRight = findViewById(R.id.btnRightTab);
        TextView tvRight = findViewById(R.id.tvRightTabCaption);
        tvRight.setText(rightCaption);
        btnRight.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnLeftTab:
                selectLeft();
                break;

            case R.id.btnRightTab:
                selectRight();
                break;
        }
    }

    /**
     * Overloads View.setSelected(boolean). Positions other than LEFT_SEGMENT and RIGHT_SEGMENT are
     * ignored.
     */
    public void setSelected(int position) {
        switch (position) {
            case LEFT_SEGMENT:
                selectLeft();
                break;
            case RIGHT_SEGMENT:
                selectRight();
                break;
        }
    }

    private void selectLeft() {
        // The listener is told even when mEnabledView is false, and again if the already selected
        // tab is chosen.
        if (mListener != null) {
            mListener.onSegmentSelected(LEFT_SEGMENT);
        }

        if (mEnabledView) {
            btnRight.setSelected(false);
            btnLeft.setSelected(true);
        }
    }

    private void selectRight() {
        if (mListener != null) {
            mListener.onSegmentSelected(RIGHT_SEGMENT);
        }

        if (mEnabledView) {
            btnRight.setSelected(true);
            btnLeft.setSelected(false);
        }
    }

    public void setListener(OnSegmentSelectedListener listener) {
        mListener = listener;
    }

    /**
     * With false, taps and setSelected(int) still reach the listener but no longer change which
     * tab looks selected.
     */
    public void setEnabledView(boolean enabledView) {
        mEnabledView = enabledView;
    }

    public interface OnSegmentSelectedListener {
        void onSegmentSelected(int positionSelected);
    }
}
