// Stand-in for Google Play services maps' OnMapReadyCallback (the host's map renderer is not rebuilt here):
// MapView and SupportMapFragment hand their GoogleMap to it once the map is ready.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
