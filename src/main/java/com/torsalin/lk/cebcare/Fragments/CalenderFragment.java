/*
 * Shows power interruptions as events on an agenda calendar. A local broadcast receiver is
 * registered in onCreate and unregistered in onDestroy, so it lives exactly as long as the
 * fragment. onResume asks Sync for interruptions. Each broadcast on the receiver's action rebuilds
 * the event list from Globals.Interruptions and initialises the calendar. The calendar view is
 * held in Globals.mAgendaCalendarView, so each build acts on the view created most recently.
 */
package com.torsalin.lk.cebcare.Fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.torsalin.lk.cebcare.Calender.DrawableCalendarEvent;
import com.torsalin.lk.cebcare.Globals;
import com.torsalin.lk.cebcare.Models.Customer;
import com.torsalin.lk.cebcare.Models.Interruption;
import com.torsalin.lk.cebcare.R;
import com.torsalin.lk.cebcare.sync.Sync;
import com.github.tibolte.agendacalendarview.AgendaCalendarView;
import com.torsalin.lk.cebcare.Calender.DrawableEventRenderer;
import com.github.tibolte.agendacalendarview.CalendarPickerController;
import com.github.tibolte.agendacalendarview.models.CalendarEvent;
import com.github.tibolte.agendacalendarview.models.DayItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CalenderFragment extends Fragment implements CalendarPickerController {
    private static final String LOG_TAG = "Calendar";
    View mView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here rather than in onCreateView keeps the receiver active across view
        // re-creation. The matching unregister is in onDestroy.
        LocalBroadcastManager
                .getInstance(getActivity())
                .registerReceiver(
                        broadcastReceiver,
                        new IntentFilter("cebcare.CalenderBroadcastReceiver"));
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView =inflater.inflate(R.layout.fragment_calendar, container, false);

        // The view is published globally, and a renderer is added each time a new view is
        // inflated.
        Globals.mAgendaCalendarView = (AgendaCalendarView)mView.findViewById(R.id.agenda_calendar_view);
        Globals.mAgendaCalendarView.addEventRenderer(new DrawableEventRenderer());
        return mView;
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // A fetch is requested on every resume. The calendar is filled only when the receiver
        // runs, not here.
        Sync.GetInterruptions(getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);
    }

    @Override
    public void onDaySelected(DayItem dayItem) {
        Log.d(LOG_TAG, String.format("Selected day: %s", dayItem));
    }

    @Override
    public void onEventSelected(CalendarEvent event) {
    }
    @Override
    public void onScrollToDate(Calendar calendar) {
    }

    /**
     * The window runs from the first day of the month two months back to exactly one year after
     * today. Events outside it are passed in but fall beyond the displayed range.
     */
    private void AddEventList(){
        // Without an activity the event colour below cannot be resolved.
        if (getActivity() == null) return;
            final List<CalendarEvent> eventList = new ArrayList<>();

            Calendar numDayMinus = Calendar.getInstance();
            Calendar numDayPlus = Calendar.getInstance();
            numDayMinus.add(Calendar.MONTH,-2);
            numDayMinus.set(Calendar.DAY_OF_MONTH,1);
            numDayPlus.add(Calendar.YEAR,1);

        // With no interruptions the calendar is still initialised, so the date range shows empty
        // rather than stale events.
        if(Globals.Interruptions.size()<1)
        {
            Globals.mAgendaCalendarView.init(eventList, numDayMinus, numDayPlus, Locale.getDefault(), this);
            return;
        }

        // Ids advance only when an event is built, so they stay consecutive even if some entries
        // are skipped.
        int i = 0;

        for(Interruption interruption: Globals.Interruptions)
        {
            try {
                // A time that timeFormat3 cannot parse throws, and that interruption is skipped
                // through the catch below.
                Date TStartTime = Globals.timeFormat3.parse(interruption.StartTime);
                Date TEndTime = Globals.timeFormat3.parse(interruption.EndTime);
                // The account line is appended only when the account number is in
                // Globals.mCustomers. Otherwise the description holds just the time range.
                Customer customer = Globals.mCustomers.get(interruption.AcctNo);
                String desc="From "+Globals.timeFormat2.format(TStartTime)+"  To  "+Globals.timeFormat2.format(TEndTime);

                if(customer!=null)
                {
                    desc = "From "+Globals.timeFormat2.format(TStartTime)+"  To  "+Globals.timeFormat2.format(TEndTime)+"\n"+"Account Name : "+customer.AcctName+" [ "+interruption.AcctNo+" ]";
                }

                Calendar startTime = Calendar.getInstance();
                Calendar endTime = Calendar.getInstance();
                startTime.setTime(TStartTime);
                endTime.setTime(TEndTime);

                DrawableCalendarEvent readyEvent = new DrawableCalendarEvent(
                        interruption.InterruptionTypeName, "", desc, ContextCompat.getColor(getActivity(), R.color.orange_dark),
                        startTime, endTime, false, android.R.drawable.ic_dialog_info);
                readyEvent.setId(i); i++;
                eventList.add(readyEvent);
            }
            catch (Exception ex)
            {
                Log.e("CalenderFragment Error1",ex.getMessage());
            }
        }


        // Only the events that were built successfully are shown. One bad entry does not block the
        // others.
        Globals.mAgendaCalendarView.init(eventList, numDayMinus, numDayPlus, Locale.getDefault(), this);
    }

    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context arg0, Intent intent) {
            intent.getStringExtra("InterruptionsReceived");
            Log.e("BroadcastReceiver","CalenderBroadcastReceiver");
            // Any broadcast on this action rebuilds the whole list from Globals.Interruptions,
            // whatever extras it carries.
            AddEventList();
        }
    };

}
