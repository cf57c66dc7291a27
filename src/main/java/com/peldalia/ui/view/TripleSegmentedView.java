/*
 * Builds three equal-width TextView segments in a horizontal row, each with a background that
 * shows the theme's accent colour only while the segment is in the selected state. A click finds
 * the clicked segment's index, reports it to the optional listener and then moves the selected
 * state to that segment alone, so exactly one segment is highlighted after any click.
 */
package com.peldalia.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldalia.R;

/**
 * Three-segment toggle whose left segment starts selected. It is the three-segment form of
 * SegmentedView; the segments are built in code and their captions come from the leftCaption,
 * centerCaption and rightCaption attributes.
 */
public class TripleSegmentedView extends LinearLayout implements View.OnClickListener {
    /**
     * These indices are both positions in mSegments and the values handed to the listener.
     */
    public static final int LEFT_SEGMENT = 0;
    public static final int CENTER_SEGMENT = 1;
    public static final int RIGHT_SEGMENT = 2;

    private static final int SEGMENT_PADDING_DP = 8;

    private TextView[] mSegments;

    private OnSegmentSelectedListener mListener;

    public TripleSegmentedView(Context context) {
        this(context, null);
    }

    public TripleSegmentedView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TripleSegmentedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs, defStyleAttr);
    }

    private void init(AttributeSet attrs, int defStyle) {
        // Empty defaults apply when no attributes are given; a caption attribute missing from XML
        // comes back from getString as null, which TextView shows as empty.
        String[] captions = new String[] {"", "", ""};
        if (attrs != null) {
            final TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.TripleSegmentedView, defStyle, 0);
            try {
                captions[LEFT_SEGMENT] = a.getString(R.styleable.TripleSegmentedView_leftCaption);
                captions[CENTER_SEGMENT] = a.getString(R.styleable.TripleSegmentedView_centerCaption);
                captions[RIGHT_SEGMENT] = a.getString(R.styleable.TripleSegmentedView_rightCaption);
            } finally {
                // Recycling in finally releases the TypedArray even if reading a caption throws.
                a.recycle();
            }
        }

        setOrientation(HORIZONTAL);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, SEGMENT_PADDING_DP,
                getResources().getDisplayMetrics());
        // The accent colour is read once here, so the backgrounds keep the colour of the theme in
        // place at creation.
        int selectedColor = getAccentColor();

        mSegments = new TextView[captions.length];
        for (int i = 0; i < captions.length; i++) {
            TextView segment = new TextView(getContext());
            segment.setText(captions[i]);
            segment.setGravity(Gravity.CENTER);
            segment.setPadding(padding, padding, padding, padding);
            StateListDrawable background = new StateListDrawable();
            // StateListDrawable uses the first state set that matches, so the empty set, which
            // matches every state, must come after the selected one or the accent would never
            // show.
            background.addState(new int[] {android.R.attr.state_selected}, new ColorDrawable(selectedColor));
            background.addState(new int[] {}, new ColorDrawable(Color.TRANSPARENT));
            segment.setBackground(background);
            segment.setOnClickListener(this);
            // Width 0 with weight 1 splits the row into equal thirds.
            addView(segment, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            mSegments[i] = segment;
        }
        // The left segment is highlighted from the start, without notifying the listener.
        mSegments[LEFT_SEGMENT].setSelected(true);
    }

    private int getAccentColor() {
        TypedValue value = new TypedValue();
        // With resolveRefs true, a colour given as a reference is followed to its value in
        // value.data.
        if (getContext().getTheme().resolveAttribute(androidx.appcompat.R.attr.colorAccent, value, true)) {
            return value.data;
        }
        // Light grey is the highlight when the theme defines no colorAccent.
        return Color.LTGRAY;
    }

    @Override
    public void onClick(View v) {
        // Segments are matched by identity, since this class is registered only on its own segment
        // views.
        for (int i = 0; i < mSegments.length; i++) {
            if (mSegments[i] == v) {
                select(i);
                break;
            }
        }
    }

    private void select(int position) {
        // The listener runs before the highlight moves, and it is called again when the already
        // selected segment is clicked.
        if (mListener != null) {
            mListener.onSegmentSelected(position);
        }

        for (int i = 0; i < mSegments.length; i++) {
            mSegments[i].setSelected(i == position);
        }
    }

    /**
     * Passing null stops notifications; clicks still move the highlight.
     */
    public void setListener(OnSegmentSelectedListener listener) {
        mListener = listener;
    }

    public interface OnSegmentSelectedListener {
        void onSegmentSelected(int positionSelected);
    }
}
