// Stand-in for Google Play services maps' MapsInitializer (the host's map renderer is not rebuilt here).
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {

    private MapsInitializer() {
    }

    // The stand-in needs no set-up: CameraUpdateFactory and BitmapDescriptorFactory work without it.
    public static void initialize(Context context) {
    }
}
