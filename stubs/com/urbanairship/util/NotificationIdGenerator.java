// Stand-in for the Urban Airship SDK's NotificationIdGenerator: hands out notification ids from a
// small rotating range, remembered in SharedPreferences as the SDK does.
package com.urbanairship.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.urbanairship.UAirship;

public class NotificationIdGenerator {

    private static final String SHARED_PREFERENCES_FILE = "com.urbanairship.notificationidgenerator";
    private static final String NEXT_ID_KEY = "count";
    private static final int START = 1000;
    // Android keeps at most about 50 notifications per package; ids rotate through 40.
    private static final int RANGE = 40;

    public static synchronized int nextID() {
        SharedPreferences preferences = UAirship.getApplicationContext()
                .getSharedPreferences(SHARED_PREFERENCES_FILE, Context.MODE_PRIVATE);
        int id = preferences.getInt(NEXT_ID_KEY, START);
        int nextId = id + 1;
        if (nextId >= START + RANGE) {
            nextId = START;
        }
        preferences.edit().putInt(NEXT_ID_KEY, nextId).apply();
        return id;
    }
}
