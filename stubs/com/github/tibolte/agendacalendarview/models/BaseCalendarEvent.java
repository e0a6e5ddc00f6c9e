// Stand-in for AgendaCalendarView's BaseCalendarEvent (com.github.tibolte.agendacalendarview),
// written for this app's build: a plain event with its times, texts and colour.
package com.github.tibolte.agendacalendarview.models;

import java.util.Calendar;

public class BaseCalendarEvent implements CalendarEvent {
    private long mId;
    private int mColor;
    private String mTitle;
    private String mDescription;
    private String mLocation;
    private Calendar mStartTime;
    private Calendar mEndTime;
    private boolean mAllDay;
    private String mDuration;

    /** Times in epoch milliseconds; allDay is 1 for an all-day event. */
    public BaseCalendarEvent(long id, int color, String title, String description, String location,
                             long dateStart, long dateEnd, int allDay, String duration) {
        mId = id;
        mColor = color;
        mTitle = title;
        mDescription = description;
        mLocation = location;
        mStartTime = Calendar.getInstance();
        mStartTime.setTimeInMillis(dateStart);
        mEndTime = Calendar.getInstance();
        mEndTime.setTimeInMillis(dateEnd);
        mAllDay = allDay == 1;
        mDuration = duration;
    }

    public BaseCalendarEvent(String title, String description, String location, int color,
                             Calendar startTime, Calendar endTime, boolean allDay) {
        mTitle = title;
        mDescription = description;
        mLocation = location;
        mColor = color;
        mStartTime = startTime;
        mEndTime = endTime;
        mAllDay = allDay;
    }

    public BaseCalendarEvent(BaseCalendarEvent other) {
        mId = other.mId;
        mColor = other.mColor;
        mTitle = other.mTitle;
        mDescription = other.mDescription;
        mLocation = other.mLocation;
        mStartTime = (Calendar) other.mStartTime.clone();
        mEndTime = (Calendar) other.mEndTime.clone();
        mAllDay = other.mAllDay;
        mDuration = other.mDuration;
    }

    public void setId(long id) {
        mId = id;
    }

    public int getColor() {
        return mColor;
    }

    @Override
    public String getTitle() {
        return mTitle;
    }

    @Override
    public String getLocation() {
        return mLocation;
    }

    @Override
    public Calendar getStartTime() {
        return mStartTime;
    }

    @Override
    public Calendar getEndTime() {
        return mEndTime;
    }

    @Override
    public boolean isAllDay() {
        return mAllDay;
    }

    @Override
    public CalendarEvent copy() {
        return new BaseCalendarEvent(this);
    }
}
