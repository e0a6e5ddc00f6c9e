/*
 * Shows current outages on a Google map. A local broadcast delivers the outage list as JSON; once
 * both that list and the map exist, DrawClusters draws each multi-customer cluster as a red
 * polygon and each single-customer cluster as a 200 m circle, adds green markers for accounts in
 * Globals.mCustomers that have a positive latitude, and frames the camera around them. The
 * receiver and onMapReady can finish in either order, so each checks whether the other's state
 * (OutageClusters or mMap) is already set before drawing. Taps use mPolygons and mInfoMarkers,
 * which link each drawn shape to an invisible marker that carries its info window.
 */
package com.torsalin.lk.cebcare.Fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.torsalin.lk.cebcare.Globals;
import com.torsalin.lk.cebcare.Models.Complain;
import com.torsalin.lk.cebcare.Models.Customer;
import com.torsalin.lk.cebcare.Models.OutageCluster;
import com.torsalin.lk.cebcare.R;
import com.torsalin.lk.cebcare.sync.Sync;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class OutageMapFragment extends Fragment implements OnMapReadyCallback, GoogleMap.OnPolygonClickListener, GoogleMap.OnCircleClickListener {
    public GoogleMap mMap;
    OutageMapFragment mFrag;
    View mView;
    GoogleApiClient mGoogleApiClient;
    public OutageMapFragment() {
        // Required empty public constructor
    }

    /**
     * Stays null until the first broadcast is parsed; onMapReady treats null as no data yet and
     * shows the default camera instead.
     */
    List<OutageCluster> OutageClusters = null;
    /**
     * Listens for the action registered in onCreate. The payload is a JSON array under the
     * "OutageMapDataReceived" extra, and an intent without that extra is ignored.
     */
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String mMessage = intent.getStringExtra("OutageMapDataReceived");
            Log.e("BroadcastReceiver", "OutageMapBroadcastReceiver1");
            if (mMessage != null) {
                Log.e("BroadcastReceiver", "OutageMapBroadcastReceiver2");
                Log.e("GetOutageMapData", mMessage);

                // The TypeToken subclass keeps the ArrayList<OutageCluster> element type that
                // erasure would otherwise lose, so Gson builds OutageCluster objects rather than
                // generic maps.
                Type listType = new TypeToken<ArrayList<OutageCluster>>() {
                }.getType();
                OutageClusters = new Gson().fromJson(mMessage, listType);
                // If the map is not ready yet, onMapReady draws from the stored list instead.
                if (mMap != null) {
                    DrawClusters();
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastReceiver, new IntentFilter("cebcare.OutageMapBroadcastReceiver"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragment_outage_map, container, false);
        mFrag = this;

        // Starts the fetch whose result comes back through broadcastReceiver; it runs on every
        // view creation, so returning to this fragment requests fresh data.
        Sync.GetOutageMapData(getActivity());

        return mView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager()
                .findFragmentById(R.id.map);

        // Registers this fragment for onMapReady; no drawing can happen before that callback sets
        // mMap.
        mapFragment.getMapAsync(this);
    }

    /**
     * Maps each drawn polygon's or circle's id to the invisible marker whose info window describes
     * it; DrawClusters fills it, and the map-click and circle-click handlers read it.
     */
    HashMap<String, Marker> mInfoMarkers = new HashMap<>();

    /**
     * Needs both mMap and OutageClusters to be non-null, which both callers check first. The
     * builder collects every drawn point so the camera can frame them all; clusters with zero or
     * negative NumberOfCustomers are skipped and add nothing to the total.
     */
    private void DrawClusters() {
        Log.e("OutageMapFragment", "DrawClusters");

        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        int mTotalCustomers = 0;
        for (OutageCluster mOutage : OutageClusters) {
            // With more than one customer, the cluster's points become the polygon's vertices in
            // list order; for example, three points give a triangle.
            if (mOutage.NumberOfCustomers > 1) {
                PolygonOptions polygonOptions = new PolygonOptions();

                for (Complain pts : mOutage.Points) {
                    LatLng pt = new LatLng(pts.Lat, pts.Lon);
                    polygonOptions.add(pt);
                    builder.include(pt);
                }
                polygonOptions.strokeColor(Color.RED)
                        .fillColor(0x33FF0000)
                        .strokeWidth(3f);

                Polygon mPolygon = mMap.addPolygon(polygonOptions);
                mPolygon.setTag("Customers affected : " + mOutage.NumberOfCustomers);

                mPolygon.setGeodesic(true);
                mPolygon.setClickable(true);

                // OutageTypeId 1 is labelled unplanned; any other id is labelled planned, and its
                // snippet adds TimeStamp as the estimated restoration time on a second line.
                if (mOutage.OutageTypeId == 1) {
                    // The marker is fully transparent (alpha 0), so only its info window is seen.
                    // It sits at the polygon's bounding-box center, with the window anchored at
                    // the marker's bottom middle.
                    Marker acMarker = mMap.addMarker(new MarkerOptions()
                            .alpha(0f)
                            .infoWindowAnchor(0.5f, 1)
                            .position(GetCenter(mPolygon))
                            .title("Unplanned outage")
                            .snippet("Customers affected : " + mOutage.NumberOfCustomers));
                    mInfoMarkers.put(mPolygon.getId(), acMarker);

                } else {
                    Marker acMarker = mMap.addMarker(new MarkerOptions()
                            .alpha(0f)
                            .infoWindowAnchor(0.5f, 1)
                            .position(GetCenter(mPolygon))
                            .title("Planned outage")
                            .snippet("Customers affected : " + mOutage.NumberOfCustomers + "\nEstimated Restoration Time : " + mOutage.TimeStamp));
                    mInfoMarkers.put(mPolygon.getId(), acMarker);
                }

                mPolygons.add(mPolygon);

                mTotalCustomers += mOutage.NumberOfCustomers;
            } else if (mOutage.NumberOfCustomers == 1) {
                // A single-customer cluster uses only its first point; any further points are
                // ignored.
                LatLng mPos = new LatLng(mOutage.Points.get(0).Lat, mOutage.Points.get(0).Lon);
                builder.include(mPos);

                // The radius is in meters, so the circle covers 200 m around the point.
                Circle circle = mMap.addCircle(new CircleOptions()
                        .center(mPos)
                        .radius(200)
                        .strokeColor(Color.RED)
                        .fillColor(0x33FF0000)
                        .strokeWidth(3f));
                circle.setTag("Customers affected : 1");
                circle.setClickable(true);


                Marker acMarker = mMap.addMarker(new MarkerOptions()
                        .alpha(0f)
                        .infoWindowAnchor(0.5f, 1)
                        .position(circle.getCenter())
                        .title("Unplanned outage")
                        .snippet("Customers affected : 1"));
                mInfoMarkers.put(circle.getId(), acMarker);

                mTotalCustomers++;
            }
        }

        for (Customer mCus : Globals.mCustomers.values()) {
            // A latitude above zero is the test for an account having a location; accounts at zero
            // or negative latitude get no marker and do not affect the camera.
            if (mCus.Lat > 0) {
                LatLng mPos = new LatLng(mCus.Lat, mCus.Lon);
                builder.include(mPos);
                mMap.addMarker(new MarkerOptions()
                        .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN))
                        .position(mPos)
                        .title(mCus.AcctName)
                        .snippet(mCus.AcctNo));
            }
        }

        // The camera is framed only when there is at least one cluster; 50 is the padding in
        // pixels around the bounds.
        if (!OutageClusters.isEmpty())
            mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 50));

        mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng arg0) {
                // Every polygon is tested, so a tap inside several bounding boxes calls
                // showInfoWindow several times. Because a map shows one info window at a time, the
                // last matching polygon in mPolygons stays open.
                for (Polygon mPol : mPolygons) {
                    if (isPointInPolygon(mPol, new LatLng(arg0.latitude, arg0.longitude))) {
                        Marker mark = mInfoMarkers.get(mPol.getId());
                        mark.showInfoWindow();

                    } else {
                        Log.e("OutageMapFragment", "out side of polygon");
                    }
                }
            }
        });

        mMap.setOnCircleClickListener(this);

        TextView txtTotal = mView.findViewById(R.id.title);
        // Html.fromHtml renders the <b> and <br> tags: the first line holds the bold customer
        // total and the second the current time formatted by Globals.timeFormat2. For example, 3
        // polygon customers plus 1 circle give 4.
        String s = "\ud83c\udfe0 Total affected : <b>" + mTotalCustomers + " Customers</b>" +
                "<br>\ud83d\udd51 Last update : <b>" + Globals.timeFormat2.format(new Date()) + "</b>";
        txtTotal.setText(Html.fromHtml(s));

        // Returning null from getInfoWindow keeps the default frame while getInfoContents supplies
        // its inside; the separate snippet TextView lets the planned-outage snippet's newline show
        // as a second line.
        mMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
            @Override
            public View getInfoContents(Marker marker) {
                LinearLayout info = new LinearLayout(getContext());
                info.setOrientation(LinearLayout.VERTICAL);

                TextView title = new TextView(getContext());
                title.setTextColor(Color.BLACK);
                title.setGravity(Gravity.CENTER);
                title.setTypeface(null, Typeface.BOLD);
                title.setText(marker.getTitle());

                TextView snippet = new TextView(getContext());
                snippet.setTextColor(Color.GRAY);
                snippet.setText(marker.getSnippet());

                info.addView(title);
                info.addView(snippet);

                return info;
            }

            @Override
            public View getInfoWindow(Marker marker) {
                return null;
            }
        });
    }

    /**
     * Holds each polygon drawn by DrawClusters so the map-click handler can hit-test them; circles
     * are not kept here and go through onCircleClick.
     */
    List<Polygon> mPolygons = new ArrayList<>();

    // Approximates containment by the polygon's bounding box
    private boolean isPointInPolygon(Polygon mPol, LatLng mPt) {
        LatLngBounds.Builder builderFrom = new LatLngBounds.Builder();
        for (LatLng point : mPol.getPoints())
            builderFrom.include(point);

        return builderFrom.build().contains(mPt);
    }

    /**
     * Returns the bounding-box center rather than the centroid; for points (0,0), (0,2), (4,0) it
     * gives (2,1), while the centroid would be about (1.33,0.67).
     */
    private LatLng GetCenter(Polygon mPol) {
        LatLngBounds.Builder builderFrom = new LatLngBounds.Builder();
        for (LatLng point : mPol.getPoints())
            builderFrom.include(point);

        return builderFrom.build().getCenter();
    }

    @Override
    public void onCircleClick(Circle circle) {
        Marker mark = mInfoMarkers.get(circle.getId());
        mark.showInfoWindow();
    }

    @Override
    public void onPolygonClick(Polygon polygon) {
        // Shows the customer count that DrawClusters stored as the polygon's tag.
        Toast.makeText(getActivity(), polygon.getTag().toString(), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so no parse or draw runs after the fragment is
        // destroyed.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }

        // Clears the keep-screen-on flag on the host activity's window.
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        Log.e("OutageMapFragment", "onMapReady");
        mMap = googleMap;
        if (OutageClusters != null) {
            DrawClusters();
        } else {
            // Without outage data, the camera animates to a fixed target at zoom level 8; a later
            // broadcast then draws the clusters and reframes the map.
            CameraPosition mCamPos = new CameraPosition.Builder()
                    .target(new LatLng(7.8695576, 80.4460142))
                    .zoom(8)
                    .build();
            mMap.animateCamera(CameraUpdateFactory.newCameraPosition(mCamPos));
        }
    }
}
