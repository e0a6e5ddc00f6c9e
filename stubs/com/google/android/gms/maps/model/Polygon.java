// Stand-in for Google Play services maps' Polygon (the host's map renderer is not rebuilt here): a polygon on a stand-in GoogleMap.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polygon {

    private final String mId;
    private final List<LatLng> mPoints;
    private Object mTag;
    private boolean mGeodesic;
    private boolean mClickable;

    public Polygon(String id, PolygonOptions options) {
        mId = id;
        mPoints = new ArrayList<>(options.points);
    }

    public String getId() {
        return mId;
    }

    // A copy, as the caller may change it.
    public List<LatLng> getPoints() {
        return new ArrayList<>(mPoints);
    }

    public void setTag(Object tag) {
        mTag = tag;
    }

    public Object getTag() {
        return mTag;
    }

    public void setGeodesic(boolean geodesic) {
        mGeodesic = geodesic;
    }

    public void setClickable(boolean clickable) {
        mClickable = clickable;
    }
}
