// Stand-in for Google Play services maps' UiSettings (the host's map renderer is not rebuilt here).
// The stand-in map draws no toolbar and no zoom buttons, so these switches have nothing to show or hide.
package com.google.android.gms.maps;

public final class UiSettings {

    UiSettings() {
    }

    public void setMapToolbarEnabled(boolean enabled) {
    }

    public void setZoomControlsEnabled(boolean enabled) {
    }
}
