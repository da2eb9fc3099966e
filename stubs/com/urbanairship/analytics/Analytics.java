// Stand-in for the Urban Airship SDK's Analytics: events are not uploaded; they are kept in order
// of arrival.
package com.urbanairship.analytics;

import java.util.ArrayList;
import java.util.List;

public class Analytics {

    private final List<CustomEvent> events = new ArrayList<>();

    public void addEvent(CustomEvent event) {
        if (event == null) {
            return;
        }
        synchronized (events) {
            events.add(event);
        }
    }

    /**
     * The events added so far, oldest first.
     */
    public List<CustomEvent> getEvents() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }
}
