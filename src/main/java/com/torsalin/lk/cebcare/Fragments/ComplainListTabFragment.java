/*
 * Lists stored complaints in a vertical RecyclerView, reading them from Globals.dbHandler, which
 * ComplainFragment sets up before its tabs are built. The list, adapter and data are static so
 * Refresh can reload from the database, swap in a new ComplainAdapter and switch the parent pager
 * to the list tab.
 */
package com.torsalin.lk.cebcare.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torsalin.lk.cebcare.CardsComplain.ComplainAdapter;
import com.torsalin.lk.cebcare.Globals;
import com.torsalin.lk.cebcare.Models.Complain;
import com.torsalin.lk.cebcare.R;

import java.util.ArrayList;

public class ComplainListTabFragment extends Fragment {

    private static RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    public static RecyclerView.Adapter adapter;
    private static ArrayList<Complain> complains;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.complains_list, container, false);

        complains = Globals.dbHandler.GetAllComplains();

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view_list);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        adapter = new ComplainAdapter(complains, getActivity());

        recyclerView.setAdapter(adapter);

        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Builds a new adapter instead of notifying the old one, so the list shows exactly what
     * GetAllComplains returns now. If the list view or the parent pager has not been created yet,
     * the resulting exception is caught and the call does nothing further.
     */
    public static void Refresh(Context context) {
        try {
            complains = Globals.dbHandler.GetAllComplains();

            adapter = new ComplainAdapter(complains, context);
            recyclerView.setAdapter(adapter);

            // Page 1 is the previous-complaints tab in ComplainFragment's TabsAdapter.
            ComplainFragment.SelectPage(1);
        } catch (Exception ex) {
        }
    }
}
