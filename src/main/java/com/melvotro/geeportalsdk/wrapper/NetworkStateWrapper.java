/*
 * Answers connectivity questions from the ConnectivityManager's current active network, treating
 * no active network as offline.
 */
package com.melvotro.geeportalsdk.wrapper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import javax.inject.Inject;

public class NetworkStateWrapper {
    private final ConnectivityManager _connectivityManager;

    @Inject
    public NetworkStateWrapper(Context context) {
        _connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public boolean isConnected() {
        NetworkInfo activeNetwork = _connectivityManager.getActiveNetworkInfo();
        // A network that is still connecting counts as connected here.
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }

    public boolean onWifi() {
        NetworkInfo activeNetwork = _connectivityManager.getActiveNetworkInfo();
        // Checks only the network type, so Wi-Fi that is still connecting also returns true.
        return activeNetwork != null && activeNetwork.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
