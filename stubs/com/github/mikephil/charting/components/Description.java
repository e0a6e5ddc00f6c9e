// Stand-in for MPAndroidChart's Description (com.github.mikephil.charting), written for this
// app's build: the type of BarChart.setDescription, which this app only ever clears.
package com.github.mikephil.charting.components;

public class Description {
}
