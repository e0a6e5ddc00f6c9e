// Stand-in for Google Play services maps' GoogleMap (the host's map renderer is not rebuilt here): the map
// of one MapView. It keeps every marker, polygon and circle the app adds and the camera it sets, shows a
// marker's info window inside its MapView, and calls the app's listeners on a tap (MapView.onTouchEvent
// or click). getMarkers, getPolygons, getCircles, getCameraPosition, getInfoWindowMarker and click are
// for the host and tests; tiles and shapes are not drawn.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class GoogleMap {

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnCircleClickListener {
        void onCircleClick(Circle circle);
    }

    public interface OnPolygonClickListener {
        void onPolygonClick(Polygon polygon);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    static final float MIN_ZOOM = 2f;
    static final float MAX_ZOOM = 21f;
    private static final double EARTH_RADIUS_M = 6371009.0;

    private final MapView mView;
    private final UiSettings mUiSettings = new UiSettings();
    private final List<Marker> mMarkers = new ArrayList<>();
    private final List<Polygon> mPolygons = new ArrayList<>();
    private final List<Circle> mCircles = new ArrayList<>();
    private int mNextId;
    private CameraPosition mCamera = new CameraPosition.Builder().target(new LatLng(0, 0)).zoom(MIN_ZOOM).build();
    private OnMapClickListener mMapClickListener;
    private OnCircleClickListener mCircleClickListener;
    private InfoWindowAdapter mInfoWindowAdapter;
    private Marker mInfoWindowMarker;
    private View mInfoWindowView;

    GoogleMap(MapView view) {
        mView = view;
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    public Marker addMarker(MarkerOptions options) {
        if (options.getPosition() == null)
            throw new IllegalArgumentException("no position in marker options");
        Marker marker = new Marker("m" + mNextId++, options, this::showInfoWindow);
        mMarkers.add(marker);
        return marker;
    }

    public Polygon addPolygon(PolygonOptions options) {
        Polygon polygon = new Polygon("pg" + mNextId++, options);
        mPolygons.add(polygon);
        return polygon;
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle("ci" + mNextId++, options);
        mCircles.add(circle);
        return circle;
    }

    public void clear() {
        mMarkers.clear();
        mPolygons.clear();
        mCircles.clear();
        hideInfoWindow();
    }

    public void moveCamera(CameraUpdate update) {
        mCamera = resolve(update);
        mView.invalidate();
    }

    // The stand-in does not animate: the camera is at its end position at once.
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public CameraPosition getCameraPosition() {
        return mCamera;
    }

    void setCameraPosition(CameraPosition position) {
        mCamera = position;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mMapClickListener = listener;
    }

    public void setOnCircleClickListener(OnCircleClickListener listener) {
        mCircleClickListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        mInfoWindowAdapter = adapter;
    }

    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(mMarkers);
    }

    public List<Polygon> getPolygons() {
        return Collections.unmodifiableList(mPolygons);
    }

    public List<Circle> getCircles() {
        return Collections.unmodifiableList(mCircles);
    }

    /** The marker whose info window is shown, or null. */
    public Marker getInfoWindowMarker() {
        return mInfoWindowMarker;
    }

    /**
     * A tap on the map at the given point, as the renderer reports it: the topmost clickable circle
     * under it goes to the circle listener when one is set; otherwise the map click listener gets the point.
     * An open info window closes first.
     */
    public void click(LatLng point) {
        hideInfoWindow();
        if (mCircleClickListener != null) {
            for (int i = mCircles.size() - 1; i >= 0; i--) {
                Circle circle = mCircles.get(i);
                if (circle.isClickable() && distanceMeters(circle.getCenter(), point) <= circle.getRadius()) {
                    mCircleClickListener.onCircleClick(circle);
                    return;
                }
            }
        }
        if (mMapClickListener != null)
            mMapClickListener.onMapClick(point);
    }

    // Builds the window as the adapter says (its whole window, else its contents in a white frame), or the
    // title and snippet when there is no adapter view; a marker without a title and no adapter view shows none.
    private void showInfoWindow(Marker marker) {
        View window = null;
        View contents = null;
        if (mInfoWindowAdapter != null) {
            window = mInfoWindowAdapter.getInfoWindow(marker);
            if (window == null)
                contents = mInfoWindowAdapter.getInfoContents(marker);
        }
        if (window == null && contents == null) {
            if (marker.getTitle() == null)
                return;
            TextView text = new TextView(mView.getContext());
            text.setTextColor(Color.BLACK);
            text.setText(marker.getSnippet() == null ? marker.getTitle() : marker.getTitle() + "\n" + marker.getSnippet());
            contents = text;
        }
        if (window == null) {
            window = contents;
            Context context = mView.getContext();
            int pad = Math.round(8 * context.getResources().getDisplayMetrics().density);
            window.setBackgroundColor(Color.WHITE);
            window.setPadding(pad, pad, pad, pad);
        }
        hideInfoWindow();
        mInfoWindowMarker = marker;
        mInfoWindowView = window;
        mView.showInfoWindow(window);
    }

    private void hideInfoWindow() {
        if (mInfoWindowView != null)
            mView.removeView(mInfoWindowView);
        mInfoWindowMarker = null;
        mInfoWindowView = null;
    }

    private CameraPosition resolve(CameraUpdate update) {
        if (update.bounds == null)
            return update.position;
        return new CameraPosition.Builder()
                .target(update.bounds.getCenter())
                .zoom(zoomToFit(update.bounds, update.padding))
                .build();
    }

    // Web Mercator: the world is 256dp wide at zoom 0 and doubles with each level. Before the view is laid
    // out the zoom stays as it is.
    private float zoomToFit(LatLngBounds bounds, int padding) {
        float density = mView.getResources().getDisplayMetrics().density;
        double width = (mView.getWidth() - 2.0 * padding) / density;
        double height = (mView.getHeight() - 2.0 * padding) / density;
        if (width <= 0 || height <= 0)
            return mCamera.zoom;
        double lngSpan = bounds.northeast.longitude - bounds.southwest.longitude;
        if (lngSpan < 0)
            lngSpan += 360;
        double xFraction = lngSpan / 360;
        double yFraction = MapView.mercatorY(bounds.southwest.latitude) - MapView.mercatorY(bounds.northeast.latitude);
        double zoom = Math.min(Math.log(width / (256 * xFraction)), Math.log(height / (256 * yFraction))) / Math.log(2);
        return (float) Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }

    static double distanceMeters(LatLng a, LatLng b) {
        double lat1 = Math.toRadians(a.latitude);
        double lat2 = Math.toRadians(b.latitude);
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(b.longitude - a.longitude);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS_M * Math.asin(Math.min(1, Math.sqrt(h)));
    }
}
