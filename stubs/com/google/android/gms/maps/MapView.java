// Stand-in for Google Play services maps' MapView (the host's map renderer is not rebuilt here): a plain
// coloured panel that owns one GoogleMap. getMapAsync hands the map over on the main looper; a tap is turned
// into the point under it (Web Mercator around the camera) and given to GoogleMap.click; an info window is
// shown as a child view. Tiles, markers and shapes are not drawn.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public class MapView extends FrameLayout {

    private static final String KEY_CAMERA = "com.google.android.gms.maps.MapView.camera";

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private GoogleMap mMap;
    private float mDownX;
    private float mDownY;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Land-coloured placeholder for the map tiles.
        setBackgroundColor(0xFFE5E3DF);
    }

    GoogleMap getMap() {
        if (mMap == null)
            mMap = new GoogleMap(this);
        return mMap;
    }

    // Restores the camera that onSaveInstanceState kept.
    public void onCreate(Bundle savedInstanceState) {
        double[] camera = savedInstanceState == null ? null : savedInstanceState.getDoubleArray(KEY_CAMERA);
        if (camera != null)
            getMap().setCameraPosition(new CameraPosition.Builder()
                    .target(new LatLng(camera[0], camera[1])).zoom((float) camera[2]).build());
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        final GoogleMap map = getMap();
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }

    // No tiles are loaded or cached, so resuming, pausing and low memory have nothing to start, stop or free.
    public void onResume() {
    }

    public void onPause() {
    }

    public void onLowMemory() {
    }

    public void onSaveInstanceState(Bundle outState) {
        if (mMap == null)
            return;
        CameraPosition camera = mMap.getCameraPosition();
        outState.putDoubleArray(KEY_CAMERA, new double[]{camera.target.latitude, camera.target.longitude, camera.zoom});
    }

    // The map takes its own taps; a tap that does not move further than the touch slop is a click.
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = event.getX();
            mDownY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
            if (Math.abs(event.getX() - mDownX) <= slop && Math.abs(event.getY() - mDownY) <= slop)
                getMap().click(fromScreen(event.getX(), event.getY()));
        }
        return true;
    }

    void showInfoWindow(View window) {
        addView(window, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    // The point under a pixel of this view, with the camera target at the view's centre.
    private LatLng fromScreen(float x, float y) {
        CameraPosition camera = getMap().getCameraPosition();
        double worldSize = 256 * getResources().getDisplayMetrics().density * Math.pow(2, camera.zoom);
        double worldX = (camera.target.longitude + 180) / 360 * worldSize + (x - getWidth() / 2.0);
        double worldY = mercatorY(camera.target.latitude) * worldSize + (y - getHeight() / 2.0);
        double longitude = worldX / worldSize * 360 - 180;
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * worldY / worldSize))));
        return new LatLng(latitude, longitude);
    }

    // Web Mercator y of a latitude, 0 at the top of the world and 1 at the bottom.
    static double mercatorY(double latitude) {
        double sin = Math.sin(Math.toRadians(Math.max(-85.0511, Math.min(85.0511, latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }
}
