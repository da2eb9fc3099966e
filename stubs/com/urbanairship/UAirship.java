// Stand-in for the Urban Airship SDK's UAirship (the push and analytics services cannot be reached
// here). It holds one Analytics, PushManager and RichPushInbox per process and keeps what the app
// hands them in memory (push flags, tags and channel id also in SharedPreferences).
package com.urbanairship;

import android.app.Application;
import android.content.Context;

import com.urbanairship.analytics.Analytics;
import com.urbanairship.push.PushManager;
import com.urbanairship.richpush.RichPushInbox;

public class UAirship {

    /**
     * Called once take-off has finished; the place to register a NotificationFactory.
     */
    public interface OnReadyCallback {
        void onAirshipReady(UAirship airship);
    }

    private static final Object airshipLock = new Object();
    private static volatile UAirship sharedAirship;
    private static volatile Application application;

    private final Analytics analytics;
    private final PushManager pushManager;
    private final RichPushInbox inbox;

    private UAirship(Application app) {
        analytics = new Analytics();
        pushManager = new PushManager(app);
        inbox = new RichPushInbox();
    }

    public static void takeOff(Application app) {
        takeOff(app, null);
    }

    public static void takeOff(Application app, OnReadyCallback readyCallback) {
        if (app == null) {
            throw new IllegalArgumentException("Application argument must not be null");
        }
        UAirship airship;
        synchronized (airshipLock) {
            // Once per Application (one per process on a device; a new one per Robolectric test).
            if (sharedAirship != null && application == app) {
                return;
            }
            application = app;
            airship = new UAirship(app);
            sharedAirship = airship;
        }
        if (readyCallback != null) {
            readyCallback.onAirshipReady(airship);
        }
        // Like the SDK, take-off starts channel registration.
        airship.pushManager.updateRegistration();
    }

    /**
     * Returns the instance made by takeOff. When the app never called takeOff, this takes off with
     * the process's Application, as the SDK's Autopilot does at start-up.
     */
    public static UAirship shared() {
        UAirship airship = sharedAirship;
        if (airship != null) {
            return airship;
        }
        Application app = currentApplication();
        if (app == null) {
            throw new IllegalStateException("Take off must be called before shared()");
        }
        takeOff(app);
        return sharedAirship;
    }

    public static Context getApplicationContext() {
        if (application == null) {
            shared();
        }
        return application.getApplicationContext();
    }

    private static Application currentApplication() {
        try {
            Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            return (Application) app;
        } catch (Exception e) {
            return null;
        }
    }

    public Analytics getAnalytics() {
        return analytics;
    }

    public PushManager getPushManager() {
        return pushManager;
    }

    public RichPushInbox getInbox() {
        return inbox;
    }
}
