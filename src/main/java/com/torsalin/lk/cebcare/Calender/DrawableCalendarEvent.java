/*
 * Extends the agenda library's base event with one extra int, a drawable resource id, which each
 * constructor stores after the base fields are set. copy() builds its result with the copy
 * constructor, so the id carries over when the library duplicates events through the CalendarEvent
 * interface.
 */
package com.torsalin.lk.cebcare.Calender;

import com.github.tibolte.agendacalendarview.models.BaseCalendarEvent;
import com.github.tibolte.agendacalendarview.models.CalendarEvent;

import java.util.Calendar;

public class DrawableCalendarEvent extends BaseCalendarEvent {
    /**
     * Resource id that DrawableEventRenderer passes to getDrawable when it draws the row icon.
     */
    private int mDrawableId;

    public DrawableCalendarEvent(long id, int color, String title, String description, String location, long startTime,
                                 long endTime, int mAllDay, String duration, int drawableId) {
        super(id, color, title, description, location, startTime, endTime, mAllDay, duration);
        mDrawableId = drawableId;
    }

    public DrawableCalendarEvent(String title, String description, String location, int color,
                                 Calendar startTime, Calendar endTime, boolean allDay, int drawableId) {
        super(title, description, location, color, startTime, endTime, allDay);
        mDrawableId = drawableId;
    }

    public DrawableCalendarEvent(DrawableCalendarEvent event) {
        super(event);
        mDrawableId = event.getDrawableId();
    }

    public int getDrawableId() {
        return mDrawableId;
    }

    public void setDrawableId(int drawableId) {
        mDrawableId = drawableId;
    }

    @Override
    public CalendarEvent copy() {
        return new DrawableCalendarEvent(this);
    }
}
