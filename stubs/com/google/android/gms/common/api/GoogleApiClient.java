// Stand-in for Google Play services' GoogleApiClient (the host's Play services are not rebuilt here): the
// connection to Play services. The app only declares one and never makes it.
package com.google.android.gms.common.api;

public abstract class GoogleApiClient {

    public abstract boolean isConnected();

    public abstract void disconnect();
}
