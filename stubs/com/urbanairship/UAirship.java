// Stand-in for the Urban Airship SDK's UAirship (the push and analytics services cannot be reached
// here). takeOff makes the one Analytics, PushManager and RichPushInbox that shared() hands out.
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

    /**
     * Makes the process's instance (a new one per Application: Robolectric makes one per test).
     */
    public static void takeOff(Application app, OnReadyCallback readyCallback) {
        UAirship airship = new UAirship(app);
        application = app;
        sharedAirship = airship;
        readyCallback.onAirshipReady(airship);
        // Like the SDK, take-off starts channel registration.
        airship.pushManager.updateRegistration();
    }

    /**
     * The instance made by takeOff.
     */
    public static UAirship shared() {
        // Gives null before takeOff and never waits, unlike the SDK, which throws
        // IllegalStateException then.
        return sharedAirship;
    }

    public static Context getApplicationContext() {
        return application;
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
