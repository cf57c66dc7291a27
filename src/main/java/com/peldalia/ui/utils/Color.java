/*
 * Fixed palette of five chart colors, each pairing a color resource with a drawable resource,
 * picked by index with wraparound so any non-negative index maps to a palette entry.
 */
package com.peldalia.ui.utils;

import com.peldalia.R;

public enum Color {
    COLOR_1(R.color.chart1Color, R.drawable.chart_color_1),
    COLOR_2(R.color.chart2Color, R.drawable.chart_color_2),
    COLOR_3(R.color.chart3Color, R.drawable.chart_color_3),
    COLOR_4(R.color.chart4Color, R.drawable.chart_color_4),
    COLOR_5(R.color.chart5Color, R.drawable.chart_color_5);
    private int mColorRes;
    private int mDrawableRes;

    Color(int color, int drawable) {
        this.mColorRes = color;
        this.mDrawableRes = drawable;
    }

    public int getColorRes() {
        return mColorRes;
    }

    public static Color getColor(int index) {
        int size = Color.values().length;
        if (index >= size) {
            // wrap around so indices past the last color cycle through the palette again
            int rest = index / size;
            // For index 7 and size 5, rest is 1 and newIndex is 2, giving COLOR_3, the same as
            // index % size.
            int newIndex = index - size * rest;
            return Color.values()[newIndex];
        }
        return Color.values()[index];
    }

    public int getDrawableRes() {
        return mDrawableRes;
    }
}
