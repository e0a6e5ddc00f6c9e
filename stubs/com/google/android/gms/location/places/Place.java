// Stand-in for Google Play services' Place (com.google.android.gms.location.places, the host's place
// picker service is not rebuilt here): a place chosen in the picker. PlacePicker.getPlace makes it.
package com.google.android.gms.location.places;

import com.google.android.gms.maps.model.LatLng;

public interface Place {

    CharSequence getName();

    CharSequence getAddress();

    LatLng getLatLng();
}
