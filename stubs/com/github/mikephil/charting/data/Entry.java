/*
 * Stand-in for MPAndroidChart's Entry (v3.0.0 API): the chart library is not served here.
 * One point of a chart: an x and a y value.
 */
package com.github.mikephil.charting.data;

public class Entry {

    private float mX;
    private float mY;

    public Entry() {
    }

    public Entry(float x, float y) {
        mX = x;
        mY = y;
    }

    public float getX() {
        return mX;
    }

    public void setX(float x) {
        mX = x;
    }

    public float getY() {
        return mY;
    }

    public void setY(float y) {
        mY = y;
    }
}
