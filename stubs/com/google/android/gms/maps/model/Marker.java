// Stand-in for Google Play services maps' Marker (the host's map renderer is not rebuilt here): a marker on a stand-in GoogleMap, which builds and
// shows its info window when asked.
package com.google.android.gms.maps.model;

import java.util.function.Consumer;

public final class Marker {

    private final String mId;
    private final LatLng mPosition;
    private final String mTitle;
    private final String mSnippet;
    private final Consumer<Marker> mInfoWindowShower;

    public Marker(String id, MarkerOptions options, Consumer<Marker> infoWindowShower) {
        mId = id;
        mPosition = options.getPosition();
        mTitle = options.getTitle();
        mSnippet = options.getSnippet();
        mInfoWindowShower = infoWindowShower;
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getSnippet() {
        return mSnippet;
    }

    public void showInfoWindow() {
        mInfoWindowShower.accept(this);
    }

    @Override
    public String toString() {
        return "Marker " + mId + " " + mPosition + " " + mTitle;
    }
}
