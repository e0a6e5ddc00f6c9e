// Stand-in for AgendaCalendarView's CalendarEvent (com.github.tibolte.agendacalendarview),
// written for this app's build: what the agenda needs of an event.
package com.github.tibolte.agendacalendarview.models;

import java.util.Calendar;

public interface CalendarEvent {
    String getTitle();

    String getLocation();

    Calendar getStartTime();

    Calendar getEndTime();

    boolean isAllDay();

    CalendarEvent copy();
}
