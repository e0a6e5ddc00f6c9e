// Stand-in for Google Play services maps' BitmapDescriptorFactory (the host's map renderer is not rebuilt here).
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {

    public static final float HUE_GREEN = 120.0f;

    private BitmapDescriptorFactory() {
    }

    // The default pin in the given hue, in degrees of the colour wheel [0, 360).
    public static BitmapDescriptor defaultMarker(float hue) {
        return new BitmapDescriptor(hue);
    }
}
