/*
 * Fills the agenda row layout for DrawableCalendarEvent items. getEventLayout names the layout to
 * inflate, and getRenderType ties this renderer to the event class. render looks up the row's
 * views and writes the event's icon, title, location and colour into them.
 */
package com.torsalin.lk.cebcare.Calender;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsalin.lk.cebcare.R;
import com.github.tibolte.agendacalendarview.render.EventRenderer;

public class DrawableEventRenderer extends EventRenderer<DrawableCalendarEvent> {
    @Override
    public void render(View view, DrawableCalendarEvent event) {
        ImageView eventIcon = ((ImageView) view.findViewById(R.id.view_agenda_event_image));
        TextView eventTitle = ((TextView) view.findViewById(R.id.view_agenda_event_title));
        TextView eventLocation = ((TextView) view.findViewById(R.id.view_agenda_event_location));
        LinearLayout descriptionContainer = (LinearLayout) view.findViewById(R.id.view_agenda_event_description_container);
        LinearLayout locationContainer = (LinearLayout) view.findViewById(R.id.view_agenda_event_location_container);

        descriptionContainer.setVisibility(View.VISIBLE);

        // Resources.getDrawable throws if the id is not a drawable resource, so every event shown
        // must carry a real drawable id.
        eventIcon.setImageDrawable(view.getContext().getResources().getDrawable(event.getDrawableId()));
        eventTitle.setTextColor(view.getResources().getColor(android.R.color.black));

        eventTitle.setText(event.getTitle());

        eventLocation.setText(event.getLocation());
        // An empty location hides the whole location container instead of leaving a blank line,
        // and getLocation must not return null here.
        if (event.getLocation().length() > 0) {
            locationContainer.setVisibility(View.VISIBLE);
            eventLocation.setText(event.getLocation());
        } else {
            locationContainer.setVisibility(View.GONE);
        }

        // The placeholder row, whose title equals the no-events string, keeps black text. Any
        // other title gets the theme colour, replacing the black set just after the icon.
        if (event.getTitle().equals(view.getResources().getString(R.string.agenda_event_no_events))) {
            eventTitle.setTextColor(view.getResources().getColor(android.R.color.black));
        } else {
            eventTitle.setTextColor(view.getResources().getColor(R.color.theme_text_icons));
        }

        // The event's own colour becomes the background of the description container.
        descriptionContainer.setBackgroundColor(event.getColor());
        eventLocation.setTextColor(view.getResources().getColor(R.color.theme_text_icons));
    }

    @Override
    public Class<DrawableCalendarEvent> getRenderType() {
        return DrawableCalendarEvent.class;
    }

    @Override
    public int getEventLayout() {
        return R.layout.view_agenda_drawable_event;
    }
}
