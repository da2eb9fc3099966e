package com.obrerex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;

import com.google.firebase.iid.FirebaseInstanceId;
import com.obrerex.common.AppConstants;
import com.obrerex.common.SharedPreferenceStrings;
import com.obrerex.dataobjects.KeyValue;
import com.obrerex.utilities.LogUtils;
import com.obrerex.utilities.SharedPrefUtils;

/**
 * The launcher screen. It stores what the later screens read (display size, app version, push
 * registration id, the chosen country), then opens the first-run "Welcome" settings (no country
 * chosen yet, or a newer app version than the one last welcomed) or else the home page.
 */
public class SplashScreen extends Activity {

    /** How long the splash shows on a cold start. */
    private static final long SPLASH_DELAY_MS = 1500;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable openFirstScreen = new Runnable() {
        @Override
        public void run() {
            openFirstScreen();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_screen);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        BaseActivity.storeDisplaySize(this, metrics.widthPixels, metrics.heightPixels);
        storeAppVersion();
        storeRegistrationId();
        loadSelectedCountry();

        // Started again from a notification while the app runs: no splash pause.
        boolean isApplicationActive = getIntent().getBooleanExtra("isApplicationActive", false);
        handler.postDelayed(openFirstScreen, isApplicationActive ? 0 : SPLASH_DELAY_MS);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(openFirstScreen);
        super.onDestroy();
    }

    /** AppConstants.appVersion: the installed versionName, sent to the server and shown in Settings. */
    private void storeAppVersion() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            AppConstants.appVersion = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.errorLog("SplashScreen", "No package info: " + e.getMessage());
        }
    }

    /**
     * The push registration id, kept in GCM_PREFERENCES for Settings and the flight notifications;
     * the stored one stays when no new id is available.
     */
    private void storeRegistrationId() {
        String registrationId = FirebaseInstanceId.getInstance().getToken();
        if (registrationId != null && registrationId.length() > 0) {
            SharedPrefUtils.setValue(this, SharedPreferenceStrings.GCM_PREFERENCES,
                    new KeyValue(SharedPreferenceStrings.REGISTRATION_ID, registrationId));
        } else {
            registrationId = SharedPrefUtils.getKeyValue(this, SharedPreferenceStrings.GCM_PREFERENCES,
                    SharedPreferenceStrings.REGISTRATION_ID);
        }
        AppConstants.getInstatnce().setRegistrationId(registrationId);
    }

    /** The country chosen on the Country screen, kept in COUNTRY_PREFERENCES. */
    private void loadSelectedCountry() {
        SharedPreferences countryPref = getSharedPreferences(SharedPreferenceStrings.COUNTRY_PREFERENCES,
                Context.MODE_PRIVATE);
        AppConstants.getInstatnce().setisCountryPopupAlreadyShown(
                countryPref.getBoolean(SharedPreferenceStrings.PREF_IS_COUNTRY_POPUP_ALREADY_SHOWN, false));
        AppConstants.getInstatnce().setSelCountryCode(
                countryPref.getString(SharedPreferenceStrings.PREF_COUNTRY_CODE, ""));
        AppConstants.getInstatnce().setSelCountryId(countryPref.getInt(SharedPreferenceStrings.PREF_COUNTRY_ID, 0));
        AppConstants.getInstatnce().setSelCountryName(
                countryPref.getString(SharedPreferenceStrings.PREF_COUNTRY_NAME, ""));
    }

    private void openFirstScreen() {
        if (isFinishing()) {
            return;
        }
        // Settings compares the versions the same way to choose its welcome layout.
        String welcomedVersion = SharedPrefUtils.getKeyValue(this, SharedPreferenceStrings.APP_PREFERENCES,
                SharedPreferenceStrings.APP_VERSION, "0");
        Intent intent;
        if (!AppConstants.getInstatnce().getisCountryPopupAlreadyShown()
                || AppConstants.appVersion.compareTo(welcomedVersion) > 0) {
            intent = new Intent(this, Settings.class);
            intent.putExtra("FROM_SPLASH", true);
        } else {
            BaseActivity.selecteTab = 0;
            intent = new Intent(this, HtmlViewerForHome.class);
            intent.putExtra("cms_title", "Home");
            intent.putExtra("isDahboard", true);
            intent.putExtra("isDrawer", true);
            intent.putExtra("cms_url", AppConstants.Special_Offers);
            intent.putExtra("showHome", true);
        }
        startActivity(intent);
        overridePendingTransition(R.anim.mainfadein, R.anim.splashfadeout);
        finish();
    }
}
