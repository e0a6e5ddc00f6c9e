// Stand-in for Google Play services' PlacePicker (com.google.android.gms.location.places.ui). The picker
// screen is the host's UI and is not rebuilt: IntentBuilder.build gives a plain intent with action
// ACTION_PICK_PLACE, which nothing in the app declares. Whoever plays the picker (the host, or a test)
// answers it with RESULT_OK and an intent holding the chosen place in these extras:
//   EXTRA_NAME      "com.google.android.gms.location.places.ui.PlacePicker.NAME"      String (required)
//   EXTRA_ADDRESS   "com.google.android.gms.location.places.ui.PlacePicker.ADDRESS"   String (may be absent)
//   EXTRA_LATITUDE  "com.google.android.gms.location.places.ui.PlacePicker.LATITUDE"  double (required)
//   EXTRA_LONGITUDE "com.google.android.gms.location.places.ui.PlacePicker.LONGITUDE" double (required)
// getPlace reads them back; without a latitude and longitude there is no place and it gives null.
package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.maps.model.LatLng;

public class PlacePicker {

    public static final String ACTION_PICK_PLACE = "com.google.android.gms.location.places.ui.PICK_PLACE";
    public static final String EXTRA_NAME = "com.google.android.gms.location.places.ui.PlacePicker.NAME";
    public static final String EXTRA_ADDRESS = "com.google.android.gms.location.places.ui.PlacePicker.ADDRESS";
    public static final String EXTRA_LATITUDE = "com.google.android.gms.location.places.ui.PlacePicker.LATITUDE";
    public static final String EXTRA_LONGITUDE = "com.google.android.gms.location.places.ui.PlacePicker.LONGITUDE";

    public static Place getPlace(Context context, Intent intent) {
        if (intent == null || !intent.hasExtra(EXTRA_LATITUDE) || !intent.hasExtra(EXTRA_LONGITUDE))
            return null;
        final CharSequence name = intent.getCharSequenceExtra(EXTRA_NAME);
        final CharSequence address = intent.getCharSequenceExtra(EXTRA_ADDRESS);
        final LatLng latLng = new LatLng(intent.getDoubleExtra(EXTRA_LATITUDE, 0), intent.getDoubleExtra(EXTRA_LONGITUDE, 0));
        return new Place() {
            @Override
            public CharSequence getName() {
                return name;
            }

            @Override
            public CharSequence getAddress() {
                return address;
            }

            @Override
            public LatLng getLatLng() {
                return latLng;
            }
        };
    }

    public static class IntentBuilder {

        public IntentBuilder() {
        }

        // The host's Play services are taken to be present, so neither exception is thrown here.
        public Intent build(Activity activity)
                throws GooglePlayServicesRepairableException, GooglePlayServicesNotAvailableException {
            return new Intent(ACTION_PICK_PLACE);
        }
    }
}
