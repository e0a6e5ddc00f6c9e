// Stand-in for MPAndroidChart's BarEntry (com.github.mikephil.charting), written for this app's
// build: one bar at position x with height y.
package com.github.mikephil.charting.data;

public class BarEntry {
    private final float mX;
    private final float mY;

    public BarEntry(float x, float y) {
        mX = x;
        mY = y;
    }

    public float getX() {
        return mX;
    }

    public float getY() {
        return mY;
    }
}
