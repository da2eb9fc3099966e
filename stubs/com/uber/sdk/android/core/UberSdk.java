// Stand-in for the Uber rides SDK's UberSdk: remembers the session configuration the app starts it
// with.
package com.uber.sdk.android.core;

import com.uber.sdk.rides.client.SessionConfiguration;

public final class UberSdk {

    private static volatile SessionConfiguration defaultSessionConfiguration;

    public static void initialize(SessionConfiguration sessionConfig) {
        defaultSessionConfiguration = sessionConfig;
    }
}
