// Stand-in for AgendaCalendarView (com.github.tibolte.agendacalendarview), written for this
// app's build. A plain agenda: a scrolling list of the events between two dates in start order,
// under a heading for each day. Each row comes from the layout of the renderer registered for
// the event's class and is filled by its render; an event with no renderer gets a plain text row.
// Tapping a row or a heading, and scrolling to another day, are reported to the controller.
package com.github.tibolte.agendacalendarview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.github.tibolte.agendacalendarview.models.CalendarEvent;
import com.github.tibolte.agendacalendarview.models.DayItem;
import com.github.tibolte.agendacalendarview.render.EventRenderer;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class AgendaCalendarView extends FrameLayout {
    private final List<EventRenderer<?>> mRenderers = new ArrayList<>();
    private final ScrollView mScrollView;
    private final LinearLayout mList;
    // The day headings of the list, with the day each one stands for.
    private final List<View> mHeadings = new ArrayList<>();
    private final List<Calendar> mHeadingDays = new ArrayList<>();
    private CalendarPickerController mController;
    private int mTopDay = -1;

    public AgendaCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScrollView = new ScrollView(context);
        mList = new LinearLayout(context);
        mList.setOrientation(LinearLayout.VERTICAL);
        mScrollView.addView(mList, new ScrollView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(mScrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mScrollView.getViewTreeObserver().addOnScrollChangedListener(this::reportTopDay);
    }

    /** Rows of events of the renderer's class (or a subclass) are built by this renderer. */
    public void addEventRenderer(EventRenderer<?> renderer) {
        mRenderers.add(renderer);
    }

    /**
     * Shows the events that take place between minDate and maxDate, earliest start first, and
     * reports taps to the controller. Each call replaces the list.
     */
    public void init(List<CalendarEvent> events, Calendar minDate, Calendar maxDate, Locale locale,
                     CalendarPickerController controller) {
        mController = controller;
        mList.removeAllViews();
        mHeadings.clear();
        mHeadingDays.clear();
        mTopDay = -1;

        List<CalendarEvent> shown = new ArrayList<>();
        for (CalendarEvent event : events) {
            if (!event.getEndTime().before(minDate) && !event.getStartTime().after(maxDate)) {
                shown.add(event);
            }
        }
        Collections.sort(shown, new Comparator<CalendarEvent>() {
            @Override
            public int compare(CalendarEvent a, CalendarEvent b) {
                return a.getStartTime().compareTo(b.getStartTime());
            }
        });

        if (shown.isEmpty()) {
            mList.addView(textRow("No events", false));
            return;
        }

        DateFormat dayFormat = DateFormat.getDateInstance(DateFormat.FULL, locale);
        DateFormat timeFormat = DateFormat.getTimeInstance(DateFormat.SHORT, locale);
        Calendar day = null;
        for (final CalendarEvent event : shown) {
            Calendar start = event.getStartTime();
            if (day == null || day.get(Calendar.YEAR) != start.get(Calendar.YEAR)
                    || day.get(Calendar.DAY_OF_YEAR) != start.get(Calendar.DAY_OF_YEAR)) {
                day = (Calendar) start.clone();
                day.set(Calendar.HOUR_OF_DAY, 0);
                day.set(Calendar.MINUTE, 0);
                day.set(Calendar.SECOND, 0);
                day.set(Calendar.MILLISECOND, 0);
                final DayItem dayItem = new DayItem(day, locale);
                View heading = textRow(dayFormat.format(day.getTime()), true);
                heading.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mController != null) mController.onDaySelected(dayItem);
                    }
                });
                mHeadings.add(heading);
                mHeadingDays.add(day);
                mList.addView(heading);
            }

            View row = eventRow(event, timeFormat);
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mController != null) mController.onEventSelected(event);
                }
            });
            mList.addView(row);
        }
    }

    /** The row of the renderer for the event's class; a renderer for its exact class comes first. */
    @SuppressWarnings("unchecked")
    private View eventRow(CalendarEvent event, DateFormat timeFormat) {
        EventRenderer<CalendarEvent> renderer = null;
        for (EventRenderer<?> candidate : mRenderers) {
            Class<?> type = candidate.getRenderType();
            if (type == event.getClass()) {
                renderer = (EventRenderer<CalendarEvent>) candidate;
                break;
            }
            if (renderer == null && type.isInstance(event)) {
                renderer = (EventRenderer<CalendarEvent>) candidate;
            }
        }
        if (renderer == null) {
            String text = (event.isAllDay() ? "All day" : timeFormat.format(event.getStartTime().getTime())
                    + " - " + timeFormat.format(event.getEndTime().getTime())) + "\n" + event.getTitle();
            if (event.getLocation() != null && event.getLocation().length() > 0) {
                text += "\n" + event.getLocation();
            }
            return textRow(text, false);
        }
        View row = LayoutInflater.from(getContext()).inflate(renderer.getEventLayout(), mList, false);
        renderer.render(row, event);
        return row;
    }

    private TextView textRow(String text, boolean heading) {
        TextView view = new TextView(getContext());
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        view.setPadding(2 * padding, padding, 2 * padding, padding);
        view.setText(text);
        view.setTextColor(Color.BLACK);
        if (heading) {
            view.setTypeface(Typeface.DEFAULT_BOLD);
            view.setBackgroundColor(Color.rgb(230, 230, 230));
        }
        return view;
    }

    /** Tells the controller when the heading of another day reaches the top of the list. */
    private void reportTopDay() {
        if (mController == null || mHeadings.isEmpty()) return;
        int scrollY = mScrollView.getScrollY();
        int top = 0;
        for (int i = 1; i < mHeadings.size(); i++) {
            if (mHeadings.get(i).getTop() <= scrollY) top = i;
        }
        if (top != mTopDay) {
            mTopDay = top;
            mController.onScrollToDate((Calendar) mHeadingDays.get(top).clone());
        }
    }
}
