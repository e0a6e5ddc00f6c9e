// Stand-in for AgendaCalendarView's EventRenderer (com.github.tibolte.agendacalendarview),
// written for this app's build: builds the agenda row of one class of events from a layout.
package com.github.tibolte.agendacalendarview.render;

import android.view.View;

import com.github.tibolte.agendacalendarview.models.CalendarEvent;

import java.lang.reflect.ParameterizedType;

public abstract class EventRenderer<T extends CalendarEvent> {
    /** Fills a row inflated from getEventLayout() with the event. */
    public abstract void render(View view, T event);

    /** The layout of one row. */
    public abstract int getEventLayout();

    /** The event class this renderer draws, by default the type argument of the subclass. */
    @SuppressWarnings("unchecked")
    public Class<T> getRenderType() {
        ParameterizedType type = (ParameterizedType) getClass().getGenericSuperclass();
        return (Class<T>) type.getActualTypeArguments()[0];
    }
}
