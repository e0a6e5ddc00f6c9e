/*
 * Inflates the fragment_billing layout and adds nothing else. It has no fields, listeners or data
 * loading, so everything shown on this screen comes from that layout alone.
 */
package com.torsalin.lk.cebcare.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.torsalin.lk.cebcare.R;

public class BillingFragment extends Fragment {

    public BillingFragment() {
        // Required empty public constructor
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_billing, container, false);
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
