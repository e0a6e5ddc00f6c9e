// Stand-in for MPAndroidChart's YAxis (com.github.mikephil.charting), written for this app's
// build: the settings of a value axis.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    // Room left above the highest bar, in percent of the highest value.
    private float mSpaceTop = 10f;

    public void setSpaceTop(float percent) {
        mSpaceTop = percent;
    }

    public float getSpaceTop() {
        return mSpaceTop;
    }

    /** Older form of setAxisMinimum(0). */
    public void setStartAtZero(boolean startAtZero) {
        if (startAtZero) setAxisMinimum(0f);
        else mCustomAxisMin = false;
    }
}
