/*
 * Shows one account's details and two bar charts of its monthly figures, energy and charge. The
 * name, number and address come from Globals.mCustomer, which must be set before the view is
 * built. Chart data comes from Globals.mLoadProfile: onCreateView draws at once if that list
 * already exists. Otherwise the charts stay hidden until a local broadcast on
 * "cebcare.AccountBroadcastReceiver" brings JSON, which the receiver parses into the same global
 * before redrawing both charts. The receiver is registered in onCreate and removed in onDestroy.
 */
package com.torsalin.lk.cebcare.Fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.torsalin.lk.cebcare.Globals;
import com.torsalin.lk.cebcare.Models.Customer;
import com.torsalin.lk.cebcare.Models.LoadProfile;
import com.torsalin.lk.cebcare.R;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pixplicity.fontview.FontAppCompatTextView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class AccountFragment extends Fragment {

    public static ArrayList<Customer> mCustomers = new ArrayList<>();
    View mView;
    private BarChart mChart1;
    private BarChart mChart2;

    /**
     * Receives the load profile as a JSON array under the "LoadProfileReceived" extra, and a
     * broadcast without that extra is only logged. Gson needs the TypeToken to produce a
     * List<LoadProfile> rather than a list of untyped maps.
     */
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String msg = intent.getStringExtra("LoadProfileReceived");

            Log.e("BroadcastReceiver","AccountBroadcastReceiver");

            if(msg != null) {
                Type type = new TypeToken<List<LoadProfile>>() {}.getType();
                // Parsing overwrites the shared global, so any later view of this fragment draws
                // from this newest profile.
                Globals.mLoadProfile = new Gson().fromJson(msg, type);
                Log.e("BroadcastReceiver","Successfull" + Globals.mLoadProfile.size());
                DrawChart1();
                DrawChart2();
            }
        }
    };

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the whole fragment lifetime, not only while it is resumed, so broadcasts
        // that arrive while the fragment is paused are still handled.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver((broadcastReceiver),
                new IntentFilter("cebcare.AccountBroadcastReceiver")
        );
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.fragment_account, container, false);

        FontAppCompatTextView txtAcctNo = (FontAppCompatTextView)mView.findViewById(R.id.txtAcctNo);
        // Shows the account name followed by the number in parentheses, for example "Home (1234)".
        txtAcctNo.setText(Globals.mCustomer.AcctName + " (" + Globals.mCustomer.AcctNo + ")");
        FontAppCompatTextView txtName = (FontAppCompatTextView)mView.findViewById(R.id.txtName);
        txtName.setText(Globals.mCustomer.Name);
        FontAppCompatTextView txtAddress = (FontAppCompatTextView)mView.findViewById(R.id.txtAddress);
        txtAddress.setText(Globals.mCustomer.Address);

        mChart1 = mView.findViewById(R.id.chart1);
        mChart2 = mView.findViewById(R.id.chart2);

        // Both charts start hidden and become visible only inside DrawChart1 and DrawChart2, so an
        // account with no profile yet shows just its details.
        mChart1.setVisibility(View.GONE);
        mChart2.setVisibility(View.GONE);

        if(Globals.mLoadProfile != null) {
            DrawChart1();
            DrawChart2();
        }

        return mView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver((broadcastReceiver));
    }

    /**
     * Builds one bar per load-profile entry, with its list index as x and its Energy as the bar
     * height. The parallel MonthList gives IndexAxisValueFormatter the label for each index, so
     * three entries yield bars at x 0, 1 and 2, labelled with their Month strings in list order.
     */
    private void DrawChart1()
    {
        Log.e("DrawChart1","DrawChart1");

        mChart1.setVisibility(View.VISIBLE);
        mChart1.invalidate();

        ArrayList<BarEntry> entries = new ArrayList<>();
        ArrayList<String> MonthList = new ArrayList<String>();

        for (int i = 0; i < Globals.mLoadProfile.size(); i++) {

            entries.add(new BarEntry(i, Globals.mLoadProfile.get(i).Energy));
            MonthList.add(Globals.mLoadProfile.get(i).Month);
        }

        BarDataSet set1 = new BarDataSet(entries, "DATA SET 1");
        set1.setColor(Color.parseColor("#9bc1ff"));

        BarData data = new BarData(set1);
        data.setDrawValues(false);
        mChart1.setData(data);

        XAxis xAxis = mChart1.getXAxis();
        xAxis.setValueFormatter(new IndexAxisValueFormatter(MonthList));
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // A granularity of 1 keeps the x axis from placing labels between bars, where an index
        // such as 0.5 has no month.
        xAxis.setGranularity(1f);
        xAxis.setCenterAxisLabels(false);
        xAxis.setGranularityEnabled(true);
        xAxis.setDrawLabels(true);
        xAxis.setDrawGridLines( false );

        mChart1.setDescription(null);
        YAxis leftAxis1 = mChart1.getAxisLeft();
        leftAxis1.setDrawLabels(true);
        YAxis rightAxis1 = mChart1.getAxisRight();
        rightAxis1.setDrawLabels(false); //Hides Right axis values
        Legend l1 = mChart1.getLegend();
        l1.setEnabled(false);//Hides colors

        YAxis yl1 = mChart1.getAxisLeft();
        // Anchoring the left axis at zero keeps bar heights comparable across months instead of
        // scaling the axis from the smallest value.
        yl1.setAxisMinimum(0f);// this replaces setStartAtZero(true)
        yl1.setDrawGridLines( false );
        yl1.setStartAtZero(true);

        mChart1.getAxisRight().setEnabled(false);
        // The final invalidate redraws with the new data and axis settings, while the earlier one
        // only follows the visibility change.
        mChart1.invalidate();
    }

    /**
     * Built the same way as DrawChart1, but the bar heights come from each entry's Charge and the
     * bars use a different colour. Changes to axis or legend handling need to be made in both
     * methods.
     */
    private void DrawChart2()
    {
        Log.e("DrawChart2","DrawChart2");

        mChart2.setVisibility(View.VISIBLE);
        mChart2.invalidate();

        ArrayList<BarEntry> entries = new ArrayList<>();
        ArrayList<String> MonthList = new ArrayList<String>();

        for (int i = 0; i < Globals.mLoadProfile.size(); i++) {

            entries.add(new BarEntry(i, Globals.mLoadProfile.get(i).Charge));
            MonthList.add(Globals.mLoadProfile.get(i).Month);
        }

        BarDataSet set1 = new BarDataSet(entries, "DATA SET 1");
        set1.setColor(Color.parseColor("#ff9be2"));

        BarData data = new BarData(set1);
        data.setDrawValues(false);
        mChart2.setData(data);

        XAxis xAxis = mChart2.getXAxis();
        xAxis.setValueFormatter(new IndexAxisValueFormatter(MonthList));
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setGranularity(1f);
        xAxis.setCenterAxisLabels(false);
        xAxis.setGranularityEnabled(true);
        xAxis.setDrawLabels(true);
        xAxis.setDrawGridLines( false );

        mChart2.setDescription(null);
        YAxis leftAxis1 = mChart2.getAxisLeft();
        leftAxis1.setDrawLabels(true);
        YAxis rightAxis1 = mChart2.getAxisRight();
        rightAxis1.setDrawLabels(false); //Hides Right axis values
        Legend l1 = mChart2.getLegend();
        l1.setEnabled(false);//Hides colors

        YAxis yl1 = mChart2.getAxisLeft();
        yl1.setAxisMinimum(0f);// this replaces setStartAtZero(true)
        yl1.setDrawGridLines( false );
        yl1.setStartAtZero(true);

        mChart2.getAxisRight().setEnabled(false);
        mChart2.invalidate();
    }
}
