// Stand-in for MPAndroidChart's IBarDataSet (com.github.mikephil.charting), written for this app's
// build: only what BarChart needs to draw a data set.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.BarEntry;

public interface IBarDataSet {
    int getEntryCount();

    BarEntry getEntryForIndex(int index);

    int getColor();
}
