// Stand-in for Google Play services maps' BitmapDescriptor (the host's map renderer is not rebuilt here): a marker image, here the default pin's hue.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    final float hue;

    BitmapDescriptor(float hue) {
        this.hue = hue;
    }
}
