// Stand-in for Google Play services' GooglePlayServicesRepairableException (the host's Play services are
// not rebuilt here): Play services are there but need the user's action, given by the status code.
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {

    private final int mConnectionStatusCode;

    public GooglePlayServicesRepairableException(int connectionStatusCode, String message) {
        super(message);
        mConnectionStatusCode = connectionStatusCode;
    }

    public int getConnectionStatusCode() {
        return mConnectionStatusCode;
    }
}
