// Stand-in for the Facebook SDK's FacebookSdk (it needs an app id and the network): initialising
// only remembers the application context.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    private static volatile Context applicationContext;

    public static void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }
}
