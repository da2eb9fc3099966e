// Stand-in for the Facebook SDK's AppEventsLogger: logged app events are not uploaded; each is
// written to the log. activateApp logs the SDK's activation event.
package com.facebook.appevents;

import android.app.Application;
import android.content.Context;
import android.util.Log;

public class AppEventsLogger {

    private static final String EVENT_ACTIVATED_APP = "fb_mobile_activate_app";

    private AppEventsLogger() {
    }

    public static void activateApp(Application application) {
        record(EVENT_ACTIVATED_APP);
    }

    public static AppEventsLogger newLogger(Context context) {
        // Context ignored here, unlike the SDK.
        return new AppEventsLogger();
    }

    public void logEvent(String eventName) {
        record(eventName);
    }

    private static void record(String eventName) {
        Log.i("AppEvents", "Event: " + eventName);
    }
}
