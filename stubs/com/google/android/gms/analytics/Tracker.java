// Stand-in for Google Analytics v4's Tracker: each sent hit is the tracker's own parameters
// (tracking id "&tid", screen name "&cd") merged with the hit's, written to the log instead of
// uploaded.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Tracker {

    private final Map<String, String> params = new HashMap<>();

    Tracker(String trackingId) {
        params.put("&tid", trackingId);
    }

    public synchronized void setScreenName(String screenName) {
        params.put("&cd", screenName);
    }

    public synchronized void send(Map<String, String> hit) {
        Map<String, String> merged = new HashMap<>(params);
        merged.putAll(hit);
        Log.i("GAv4", "Hit: " + merged);
    }
}
