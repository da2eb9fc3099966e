// Stand-in for the Facebook SDK's AppEventsLogger: logged app events are kept in order, not
// uploaded. activateApp logs the SDK's activation event.
package com.facebook.appevents;

import android.app.Application;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class AppEventsLogger {

    private static final String EVENT_ACTIVATED_APP = "fb_mobile_activate_app";
    private static final List<String> loggedEvents = new ArrayList<>();

    private AppEventsLogger() {
    }

    public static void activateApp(Application application) {
        record(EVENT_ACTIVATED_APP);
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName) {
        record(eventName);
    }

    private static void record(String eventName) {
        synchronized (loggedEvents) {
            loggedEvents.add(eventName);
        }
    }

    /**
     * The names of the events logged so far in this process, oldest first.
     */
    public static List<String> getLoggedEvents() {
        synchronized (loggedEvents) {
            return new ArrayList<>(loggedEvents);
        }
    }
}
