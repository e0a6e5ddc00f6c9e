// Stand-in for MPAndroidChart's ComponentBase (com.github.mikephil.charting), written for this
// app's build: the part of an axis or legend that can be switched off.
package com.github.mikephil.charting.components;

public abstract class ComponentBase {
    protected boolean mEnabled = true;

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }
}
