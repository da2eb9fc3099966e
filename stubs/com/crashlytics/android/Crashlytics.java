// Stand-in for Crashlytics' kit (crash reports are not sent anywhere here).
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
