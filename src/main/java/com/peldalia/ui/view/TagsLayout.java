/*
 * Flow layout: onMeasure and onLayout walk the non-GONE children in order with the same wrap rule,
 * so the measured rows match the laid-out rows. addTag builds a padded TextView and appends it as
 * a WRAP_CONTENT child. One spacing value separates tags in a row and rows from each other, and
 * right-to-left layouts mirror each row from the right edge.
 */
package com.peldalia.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Lays its children out in rows from the start edge, wrapping to a new row when one is full.
 * addTag appends one tag; nothing clears the tags.
 */
public class TagsLayout extends ViewGroup {

    private static final int SPACING_DP = 6;
    private static final int TAG_PADDING_DP = 6;

    /**
     * Pixel gap used both between tags in a row and between rows, converted once in the
     * constructor.
     */
    private final int mSpacing;

    public TagsLayout(Context context) {
        this(context, null);
    }

    public TagsLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagsLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mSpacing = dpToPx(SPACING_DP);
    }

    public void addTag(String tag) {
        TextView tvTag = new TextView(getContext());
        int padding = dpToPx(TAG_PADDING_DP);
        // Vertical padding is half the horizontal one: at density 2, 6 dp gives 12 px at the sides
        // and 6 px at top and bottom.
        tvTag.setPadding(padding, padding / 2, padding, padding / 2);
        tvTag.setText(tag);
        addView(tvTag, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // With an UNSPECIFIED width there is no limit, so every tag stays on one row.
        int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();

        int rowWidth = 0;
        int rowHeight = 0;
        int usedWidth = 0;
        int totalHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            // The rowWidth > 0 test always places the first tag of a row, even one wider than
            // maxWidth. With maxWidth 100, spacing 10 and tags of 50, 50: the second gives 50 + 10
            // + 50 = 110 > 100, so it wraps.
            if (rowWidth > 0 && rowWidth + mSpacing + childWidth > maxWidth) {
                totalHeight += rowHeight + mSpacing;
                rowWidth = 0;
                rowHeight = 0;
            }
            rowWidth += (rowWidth > 0 ? mSpacing : 0) + childWidth;
            rowHeight = Math.max(rowHeight, childHeight);
            usedWidth = Math.max(usedWidth, rowWidth);
        }
        // The last row adds its height with no trailing spacing.
        totalHeight += rowHeight;

        // resolveSize keeps the wanted size within the parent's limits.
        int width = resolveSize(usedWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(totalHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        boolean isRtl = getLayoutDirection() == LAYOUT_DIRECTION_RTL;
        int width = r - l;
        int maxWidth = width - getPaddingLeft() - getPaddingRight();

        int x = 0;
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            // x already includes the spacing after the previous tag, so x + childWidth equals
            // onMeasure's rowWidth + mSpacing + childWidth and both passes wrap at the same tag.
            if (x > 0 && x + childWidth > maxWidth) {
                y += rowHeight + mSpacing;
                x = 0;
                rowHeight = 0;
            }
            // In RTL, x is measured from the right padding edge and the tag extends leftwards from
            // there.
            int left = isRtl ? width - getPaddingRight() - x - childWidth : getPaddingLeft() + x;
            child.layout(left, y, left + childWidth, y + childHeight);
            x += childWidth + mSpacing;
            rowHeight = Math.max(rowHeight, childHeight);
        }
    }

    /**
     * The cast truncates, so 6 dp at density 1.33 (7.98) gives 7 px.
     */
    private int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }
}
