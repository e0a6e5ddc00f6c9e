// Stand-in for Google Play services maps' SupportMapFragment (the host's map renderer is not rebuilt here):
// a fragment whose view is a stand-in MapView; getMapAsync hands over that view's GoogleMap on the main
// looper, waiting for the view when it is called before onCreateView.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {

    private final List<OnMapReadyCallback> mPendingCallbacks = new ArrayList<>();
    private MapView mMapView;

    public SupportMapFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mMapView = new MapView(inflater.getContext(), null);
        mMapView.onCreate(savedInstanceState);
        for (OnMapReadyCallback callback : mPendingCallbacks)
            mMapView.getMapAsync(callback);
        mPendingCallbacks.clear();
        return mMapView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mMapView != null)
            mMapView.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mMapView = null;
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        if (mMapView != null)
            mMapView.getMapAsync(callback);
        else
            mPendingCallbacks.add(callback);
    }
}
