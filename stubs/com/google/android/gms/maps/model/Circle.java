// Stand-in for Google Play services maps' Circle (the host's map renderer is not rebuilt here): a circle on a stand-in GoogleMap, which hit-tests
// taps against its centre and radius (metres).
package com.google.android.gms.maps.model;

public final class Circle {

    private final String mId;
    private final LatLng mCenter;
    private final double mRadius;
    private Object mTag;
    private boolean mClickable;

    public Circle(String id, CircleOptions options) {
        mId = id;
        mCenter = options.center;
        mRadius = options.radius;
    }

    public String getId() {
        return mId;
    }

    public LatLng getCenter() {
        return mCenter;
    }

    public double getRadius() {
        return mRadius;
    }

    public void setTag(Object tag) {
        mTag = tag;
    }

    public void setClickable(boolean clickable) {
        mClickable = clickable;
    }

    public boolean isClickable() {
        return mClickable;
    }
}
