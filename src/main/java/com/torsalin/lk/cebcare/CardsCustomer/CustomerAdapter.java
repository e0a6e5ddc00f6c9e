/*
 * Binds a list of Customer objects to RecyclerView cards built from card_account, each held by a
 * MapLocationViewHolder that shows the customer's details and map. The constructor stores the
 * list, context and touch listener in static fields, so the holders reach the listener through the
 * class, and a newly built adapter replaces all three for every instance. Binding passes the
 * customer at a position to its holder and wires the option button to a popup menu, whose choices
 * PopupMenuItemClickListener handles for that position. Two private helpers configure
 * MPAndroidChart bar charts: one groups two series against the last twelve month names, the other
 * fills fixed sample bars.
 */
package com.torsalin.lk.cebcare.CardsCustomer;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.torsalin.lk.cebcare.Fragments.ProfileFragment;
import com.torsalin.lk.cebcare.Models.Customer;
import com.torsalin.lk.cebcare.R;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.google.android.gms.maps.MapView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

public class CustomerAdapter extends RecyclerView.Adapter<MapLocationViewHolder> {

    /**
     * Shared by all adapter instances; getItemCount and onBindViewHolder both read it, so its size
     * sets how many cards appear.
     */
    static List<Customer> customerList;
    /**
     * Receives the MapView of every holder made in onCreateViewHolder; being a set, it keeps each
     * view once.
     */
    protected HashSet<MapView> mMapViews = new HashSet<>();
    static Context context;

    /**
     * Read statically by the MapLocationViewHolder tap handlers, so if it is null those taps throw
     * a NullPointerException.
     */
    public static ProfileFragment.OnItemTouchListener onItemTouchListener;

    /**
     * Overwrites the static fields, so the most recently built adapter's list, context and
     * listener apply to all holders.
     */
    public CustomerAdapter(final Context context,
                           final List<Customer> _customerList,
                           ProfileFragment.OnItemTouchListener onItemTouchListener) {
        CustomerAdapter.context = context;
        customerList = _customerList;
        CustomerAdapter.onItemTouchListener = onItemTouchListener;

    }

    @Override
    public MapLocationViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_account, parent, false);
        // The holder gets the stored adapter context rather than the parent's, and passes that
        // context to MapsInitializer.
        final MapLocationViewHolder holder = new MapLocationViewHolder(context, v);
        mMapViews.add(holder.mapView);
        return holder;
    }


    @Override
    public void onBindViewHolder(MapLocationViewHolder holder, final int position) {
        // Rebinding a recycled holder replaces its customer; the holder redraws the map at once
        // only if its GoogleMap is already ready.
        holder.setCustomer(customerList.get(position));
        holder.btnOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu uses the position captured at the last bind of this holder, not one
                // looked up at click time.
                showPopupMenu(holder.btnOption,position);
            }
        });

    }

    @Override
    public int getItemCount() {
        return customerList.size();
    }


    /**
     * Builds a popup from popup_menu anchored to the option button; the listener resolves the
     * customer by index when an item is clicked.
     */
    private void showPopupMenu(View view,int position) {
        // inflate menu
        PopupMenu popup = new PopupMenu(view.getContext(), view);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.popup_menu, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenuItemClickListener(context, position));
        popup.show();
    }

    //This draws a "bar" with two sets of data covered by 2 colors
    private void DrawChart2(BarChart chart, ArrayList<String> yVals) {
        // A null list hides the chart with GONE instead of drawing an empty one.
        if (yVals==null) {
            chart.setVisibility(View.GONE);
            return;
        }

        ArrayList<BarEntry> s1 = new ArrayList<>();
        ArrayList<BarEntry> s2 = new ArrayList<>();
        // Each string becomes a full bar in set1 and a half-height bar in set2 at x = index; for
        // ["10","20"] that gives (0,10),(1,20) and (0,5),(1,10). A non-numeric string makes
        // parseFloat throw NumberFormatException.
        for (int i = 0; i < yVals.size(); i++) {
            //month starts from 0
            int xCount = i;
            s1.add(new BarEntry(xCount, Float.parseFloat(yVals.get(i))));
            s2.add(new BarEntry(xCount, Float.parseFloat(yVals.get(i))/2));
        }

        BarDataSet set1 = new BarDataSet(s1, "DATA SET 1");
        set1.setColor(Color.parseColor("#9bc1ff"));
        BarDataSet set2 = new BarDataSet(s2, "DATA SET 2");
        set2.setColor(Color.parseColor("#ffbaea"));

        BarData data = new BarData(set1, set2);
        data.setValueTextSize(10);
        chart.setData(data);

        Calendar cal = new GregorianCalendar();
        cal.setTime(new Date());
        SimpleDateFormat month_date = new SimpleDateFormat("MMM", Locale.US);

        // names of the last 12 months, oldest first
        String[] arr = new String[12];
        // Starts at the current month and steps back, so arr[0] is this month and arr[11] is
        // eleven months ago; after the reverse a March run reads Apr through Mar.
        for (int i = 0; i < 12; i++) {
            arr[i] = month_date.format(cal.getTime());
            cal.add(Calendar.MONTH, -1);
        }
        List<String> asList = Arrays.asList(arr);// new ArrayList is only needed if you absolutely need an ArrayList
        Collections.reverse(asList);

        String month_names[]= (String[]) asList.toArray();


        XAxis xAxis = chart.getXAxis();
        // IndexAxisValueFormatter labels x value i with month_names[i], so bar index i gets the
        // i-th month name.
        xAxis.setValueFormatter(new IndexAxisValueFormatter(month_names));
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setGranularity(1f);
        xAxis.setCenterAxisLabels(true);
        xAxis.setGranularityEnabled(true);

        chart.setDescription(null);
        chart.getAxisLeft().setDrawLabels(false);
        chart.getAxisRight().setDrawLabels(false);
        chart.getXAxis().setDrawLabels(true);


        //Grid lines
        chart.getXAxis().setDrawGridLines(false);


        //Legend
        chart.getLegend().setEnabled(false);

        //Sets left axis values(in case they come negative or something similar)
        YAxis leftAxis = chart.getAxisLeft();

        // With the minimum pinned at 0 and 10 percent space above the tallest bar, all bars grow
        // from the baseline.
        leftAxis.setAxisMinimum(0);
        leftAxis.setDrawGridLines(false);
        leftAxis.setSpaceTop(10f);
        leftAxis.setStartAtZero(true);


        //Removes right side of axis
        YAxis rightAxis = chart.getAxisRight();
        rightAxis.setEnabled(false);

        //Sets the x-axis start at 0
        chart.getXAxis().setAxisMinimum(0);
        //Sets bar width to 0.3
        data.setBarWidth(0.3f);

        // Needs the data and bar width set first; each group spans 0.3 space + 2 × (0.3 bar + 0.02
        // gap) = 0.94 x units, starting at x 0.
        chart.groupBars(0, 0.3f, 0.02f);
    }

    /**
     * Draws one series of five bars at x 1980 to 1984, each 0.4 high, with the right axis hidden.
     */
    private void DrawChart(BarChart chart) {

        chart.setDrawBarShadow(false);
        chart.setDrawValueAboveBar(true);
        chart.setMaxVisibleValueCount(50);
        chart.setPinchZoom(false);
        chart.setDrawGridBackground(false);

        XAxis xAxis = chart.getXAxis();
        xAxis.setGranularity(1f);
        xAxis.setCenterAxisLabels(false);

        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setDrawGridLines(false);
        leftAxis.setSpaceTop(30f);
        leftAxis.setStartAtZero(true);

        YAxis rightAxis = chart.getAxisRight();
        rightAxis.setEnabled(false);

        List<BarEntry> d = new ArrayList<>();
        for (int i = 1980; i < 1985; i++) {
            // turn your data into Entry objects
            d.add(new BarEntry(i, 0.4f));
        }
        BarDataSet set1 = new BarDataSet(d, "Company A");
        set1.setColor(Color.rgb(104, 241, 175));
        List<IBarDataSet> dataSets = new ArrayList<>();
        dataSets.add(set1);

        BarData data = new BarData(dataSets);
        chart.setData(data);
        chart.getBarData().setBarWidth(0.46f);
        // The x axis starts at 1980 to match the first entry; invalidate forces a redraw with the
        // new data.
        chart.getXAxis().setAxisMinValue(1980);
        chart.invalidate();
    }


}
