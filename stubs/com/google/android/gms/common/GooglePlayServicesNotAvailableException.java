// Stand-in for Google Play services' GooglePlayServicesNotAvailableException (the host's Play services are
// not rebuilt here): Play services are missing and cannot be repaired.
package com.google.android.gms.common;

public class GooglePlayServicesNotAvailableException extends Exception {

    public GooglePlayServicesNotAvailableException(int errorCode) {
        super("Google Play services not available, error " + errorCode);
    }
}
