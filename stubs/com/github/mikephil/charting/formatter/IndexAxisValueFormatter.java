// Stand-in for MPAndroidChart's IndexAxisValueFormatter (com.github.mikephil.charting), written
// for this app's build: the label of x value i is the i-th given string.
package com.github.mikephil.charting.formatter;

import java.util.Collection;

public class IndexAxisValueFormatter {
    private final String[] mValues;

    public IndexAxisValueFormatter(String[] values) {
        mValues = values != null ? values : new String[0];
    }

    public IndexAxisValueFormatter(Collection<String> values) {
        this(values.toArray(new String[0]));
    }

    // An x value that is no index of the list gets an empty label.
    public String getFormattedValue(float value) {
        int index = Math.round(value);
        if (index < 0 || index >= mValues.length) return "";
        return mValues[index];
    }
}
