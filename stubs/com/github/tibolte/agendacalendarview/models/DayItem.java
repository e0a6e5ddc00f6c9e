// Stand-in for AgendaCalendarView's DayItem (com.github.tibolte.agendacalendarview), written
// for this app's build: the day the user picked in the agenda.
package com.github.tibolte.agendacalendarview.models;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DayItem {
    private final Calendar mDate;
    private final Locale mLocale;

    public DayItem(Calendar date, Locale locale) {
        mDate = date;
        mLocale = locale;
    }

    @Override
    public String toString() {
        return DateFormat.getDateInstance(DateFormat.MEDIUM, mLocale).format(mDate.getTime());
    }
}
