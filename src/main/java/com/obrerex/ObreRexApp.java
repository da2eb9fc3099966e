/*
 * Application class that starts the app's SDKs and caches startup values in AppConstants before
 * any screen opens. onCreate resets the AppConstants instance and fills it with the app version,
 * the push registration id and the saved country. It then starts Urban Airship, the database,
 * Facebook, the Uber SDK and Crashlytics. It also registers itself for activity lifecycle
 * callbacks, which drive the GeePortal object held in AirtimePlayerActivity._geePortal. Resuming
 * the modular or PA activity marks it visible and connects the websockets, and pausing it
 * disconnects them once neither is visible.
 */
package com.obrerex;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.melvotro.geeportalsdk.domain.GeePortal;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.iid.FirebaseInstanceId;
import com.obrerex.common.AppConstants;
import com.obrerex.common.SharedPreferenceStrings;
import com.obrerex.dataobjects.KeyValue;
import com.obrerex.database.DatabaseHelper;
import com.obrerex.utilities.LogUtils;
import com.obrerex.utilities.SharedPrefUtils;
import com.uber.sdk.android.core.UberSdk;
import com.uber.sdk.core.auth.Scope;
import com.uber.sdk.rides.client.SessionConfiguration;
import com.urbanairship.UAirship;

import io.fabric.sdk.android.Fabric;

import java.util.Arrays;

public class ObreRexApp extends Application implements Application.ActivityLifecycleCallbacks {
    public static final String APP_LOCK = "Lock";
    /**
     * Static handle to the application, set only by the first onCreate and never cleared. As the
     * Application object, it lives as long as the process.
     */
    public static Context mContext;

    /**
     * Created lazily on the first call. The method is synchronized so that callers on different
     * threads share one Tracker instead of each making a new one.
     */
    public synchronized Tracker getDefaultTracker() {
        if (mTracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            mTracker = analytics.newTracker("<GA_TRACKING_ID>");
        }
        return mTracker;
    }

    private Tracker mTracker;

    @Override
    public void onCreate() {
        super.onCreate();

        Log.e("ObreRexApp", "onCreate() called");
        // Registered early so that onActivityResumed and onActivityPaused below see every activity
        // the app opens.
        registerActivityLifecycleCallbacks(this);

        if (mContext == null) {
            mContext = this;
        }

        String[] messageSenderIds = {"<SENDER_ID_1>","<SENDER_ID_2>"};

        // Runs before the loaders below, since creating a new AppConstants afterwards would
        // replace the object their setters filled.
        initSingletons();
        // The saved choices, for whichever screen the app starts with (the launcher or a link).
        storeAppVersion();
        storeRegistrationId();
        loadSelectedCountry();
        // Urban Airship: pushes are shown by the app's own notification factory.
        UAirship.takeOff(this, new UAirship.OnReadyCallback() {
            @Override
            public void onAirshipReady(UAirship airship) {
                airship.getPushManager().setNotificationFactory(new MyNotificationfactory(ObreRexApp.this));
            }
        });
        // Opens the local database of saved trips (made on first run) for the data-access classes.
        new DatabaseHelper(this);
        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(this);


        // Uber SDK
        SessionConfiguration config = new SessionConfiguration.Builder()
                .setClientId("<CLIENT_ID>")
                .setServerToken("<TOKEN>")
                .setRedirectUri("<REDIRECT_URI>")
                .setScopes(Arrays.asList(Scope.RIDE_WIDGETS))
                .setEnvironment(SessionConfiguration.Environment.SANDBOX)
                .build();

        // Configured for the sandbox environment with only the RIDE_WIDGETS scope.
        UberSdk.initialize(config);

        // Crashlytics
        Fabric.with(this, new Crashlytics());
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed here rather than in onCreate because classes in secondary dex files must be
        // loadable before onCreate runs.
        MultiDex.install(this);
    }


    protected void initSingletons() {
        AppConstants.instance = new AppConstants();
    }

    /** AppConstants.appVersion: the installed versionName, sent to the server and shown in Settings. */
    private void storeAppVersion() {
        try {
            // Flags 0 requests the basic package info, which includes versionName.
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            AppConstants.appVersion = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // On failure, appVersion is left unchanged.
            LogUtils.errorLog("ObreRexApp", "No package info: " + e.getMessage());
        }
    }

    /**
     * The push registration id, kept in GCM_PREFERENCES for Settings and the flight notifications;
     * the stored one stays when no new id is available.
     */
    private void storeRegistrationId() {
        // Firebase may return null here before a token has been issued, for example on first
        // launch.
        String registrationId = FirebaseInstanceId.getInstance().getToken();
        if (registrationId != null && registrationId.length() > 0) {
            SharedPrefUtils.setValue(this, SharedPreferenceStrings.GCM_PREFERENCES,
                    new KeyValue(SharedPreferenceStrings.REGISTRATION_ID, registrationId));
        } else {
            // Falls back to the id saved on an earlier run; on a first launch with no token, this
            // may find nothing.
            registrationId = SharedPrefUtils.getKeyValue(this, SharedPreferenceStrings.GCM_PREFERENCES,
                    SharedPreferenceStrings.REGISTRATION_ID);
        }
        // Whichever id was chosen above becomes the in-memory copy, so a fresh token replaces the
        // old one both on disk and in AppConstants.
        AppConstants.getInstatnce().setRegistrationId(registrationId);
    }

    /** The country chosen on the Country screen, kept in COUNTRY_PREFERENCES. */
    private void loadSelectedCountry() {
        SharedPreferences countryPref = getSharedPreferences(SharedPreferenceStrings.COUNTRY_PREFERENCES,
                Context.MODE_PRIVATE);
        // With nothing saved yet, the defaults give: popup not shown, empty code and name, and
        // country id 0.
        AppConstants.getInstatnce().setisCountryPopupAlreadyShown(
                countryPref.getBoolean(SharedPreferenceStrings.PREF_IS_COUNTRY_POPUP_ALREADY_SHOWN, false));
        AppConstants.getInstatnce().setSelCountryCode(
                countryPref.getString(SharedPreferenceStrings.PREF_COUNTRY_CODE, ""));
        AppConstants.getInstatnce().setSelCountryId(countryPref.getInt(SharedPreferenceStrings.PREF_COUNTRY_ID, 0));
        AppConstants.getInstatnce().setSelCountryName(
                countryPref.getString(SharedPreferenceStrings.PREF_COUNTRY_NAME, ""));
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        Log.e("ObreRexApp", "onActivityCreated() called" + activity.getLocalClassName());
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Log.d("ObreRexApp", "onActivityResumed ; activity.getLocalClassName()= " + activity.getLocalClassName());
        // Everything below depends on the GeePortal object set by AirtimePlayerActivity; until
        // that object exists, resumes are only logged.
        if (AirtimePlayerActivity._geePortal != null) {
            Log.d("ObreRexApp", "onActivityResumed ; AirtimePlayerActivity._geePortal != null");
            // getLocalClassName gives the class name relative to the app package, so the portal's
            // activity names are compared in that form. For example, an activity com.obrerex.Movie
            // would be compared as "Movie".
            if (activity.getLocalClassName().equals(AirtimePlayerActivity._geePortal.getModularActivityFullName())) {
                Log.i("ObreRexApp", "setMovieStatus(1)");
                AirtimePlayerActivity._geePortal.setMovieStatus(1);
                Log.i("ObreRexApp", "connectToWebsockets");
                AirtimePlayerActivity._geePortal.connectToWebsockets();
            } else if (activity.getLocalClassName().equals(AirtimePlayerActivity._geePortal.getPaActivityFullName())) {
                Log.i("ObreRexApp", "setPaStatus(1)");
                AirtimePlayerActivity._geePortal.setPaStatus(1);
                Log.i("ObreRexApp", "connectToWebsockets");
                AirtimePlayerActivity._geePortal.connectToWebsockets();
            }
            // Checked separately from the branch above and by fully qualified name. Resuming
            // AirtimePlayerActivity sets GeePortal's last state to "disable" and closes the
            // websockets, even when a branch above has just connected them.
            if (activity.getClass().getName().equals("com.obrerex.AirtimePlayerActivity")) {

                Log.d("ObreRexApp", "setPaStatus(0);disconnectFromWebsockets() ");
                GeePortal.setLastState("disable");
                AirtimePlayerActivity._geePortal.disconnectFromWebsockets();

            }
        } else {
            Log.w("ObreRexApp", "onActivityResumed ; AirtimePlayerActivity._geePortal is null");
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Log.d("ObreRexApp", "onActivityPaused = " + activity.getLocalClassName());
        // Pausing mirrors resuming: the matching status goes to 0, and the websockets close only
        // when no portal activity is still visible.
        if (AirtimePlayerActivity._geePortal != null) {
            Log.d("ObreRexApp", "AirtimePlayerActivity._geePortal != null ");
            if (activity.getLocalClassName().equals(AirtimePlayerActivity._geePortal.getModularActivityFullName())) {
                Log.i("ObreRexApp", "setMovieStatus(0)");
                AirtimePlayerActivity._geePortal.setMovieStatus(0);
                // The two visibility counts are summed. Pausing the movie activity while the PA
                // activity still shows gives 0 + 1 = 1, so the connection stays open.
                if ((GeePortal.movieActivityVisible() + GeePortal.paActivityVisible()) == 0) {
                    Log.i("ObreRexApp", "disconnectFromWebsockets()");
                    AirtimePlayerActivity._geePortal.disconnectFromWebsockets();
                }
            } else if (activity.getLocalClassName().equals(AirtimePlayerActivity._geePortal.getPaActivityFullName())) {

                Log.i("ObreRexApp", "setPaStatus(0)");
                AirtimePlayerActivity._geePortal.setPaStatus(0);
                if ((GeePortal.movieActivityVisible() + GeePortal.paActivityVisible()) == 0) {
                    Log.i("ObreRexApp", "disconnectFromWebsockets()");
                    AirtimePlayerActivity._geePortal.disconnectFromWebsockets();
                }
            }

        } else {
            Log.w("ObreRexApp", "onActivityPaused ; AirtimePlayerActivity._geePortal is null");
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    /**
     * Started, stopped, save-state and destroyed events need no portal handling, so their
     * callbacks stay empty.
     */
    @Override
    public void onActivityDestroyed(Activity activity) {

    }
}
