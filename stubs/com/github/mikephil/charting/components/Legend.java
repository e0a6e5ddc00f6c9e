// Stand-in for MPAndroidChart's Legend (com.github.mikephil.charting), written for this app's
// build: the chart keeps whether its legend is shown.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
