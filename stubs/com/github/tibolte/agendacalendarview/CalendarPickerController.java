// Stand-in for AgendaCalendarView's CalendarPickerController (com.github.tibolte.agendacalendarview),
// written for this app's build: what the agenda tells its owner.
package com.github.tibolte.agendacalendarview;

import com.github.tibolte.agendacalendarview.models.CalendarEvent;
import com.github.tibolte.agendacalendarview.models.DayItem;

import java.util.Calendar;

public interface CalendarPickerController {
    /** A day heading was tapped. */
    void onDaySelected(DayItem dayItem);

    /** An event row was tapped. */
    void onEventSelected(CalendarEvent event);

    /** The list was scrolled so that another day is at its top. */
    void onScrollToDate(Calendar calendar);
}
