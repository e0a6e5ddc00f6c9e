// Stand-in for Google Play services maps' CameraUpdate (the host's map renderer is not rebuilt here):
// holds where the camera goes, either a position (target and zoom) or bounds to fit with a padding in pixels.
// GoogleMap.moveCamera/animateCamera apply it.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {

    final CameraPosition position;
    final LatLngBounds bounds;
    final int padding;

    CameraUpdate(CameraPosition position, LatLngBounds bounds, int padding) {
        this.position = position;
        this.bounds = bounds;
        this.padding = padding;
    }
}
