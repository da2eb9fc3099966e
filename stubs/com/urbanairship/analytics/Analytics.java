// Stand-in for the Urban Airship SDK's Analytics: events are not uploaded (the Airship service
// cannot be reached here); each added event is written to the log.
package com.urbanairship.analytics;

import android.util.Log;

public class Analytics {

    public void addEvent(CustomEvent event) {
        Log.i("UALib", "Adding event: " + event);
    }
}
