package com.obrerex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;

import com.obrerex.common.AppConstants;
import com.obrerex.common.SharedPreferenceStrings;
import com.obrerex.utilities.SharedPrefUtils;

/**
 * The launcher screen. It stores the display size that the later screens read (ObreRexApp loads
 * the saved choices), then opens the first-run "Welcome" settings (no country chosen yet, or a
 * newer app version than the one last welcomed) or else the home page.
 */
public class SplashScreen extends Activity {

    /** How long the splash shows on a cold start. */
    private static final long SPLASH_DELAY_MS = 1500;

    /**
     * Main-looper handler so openFirstScreen runs on the UI thread; onDestroy cancels through this
     * same handler.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * One Runnable instance is kept because removeCallbacks only drops posts of this same object.
     */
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

        // Started again from a notification while the app runs: no splash pause.
        boolean isApplicationActive = getIntent().getBooleanExtra("isApplicationActive", false);
        // Even a zero delay posts, so the next screen opens only after onCreate has returned.
        handler.postDelayed(openFirstScreen, isApplicationActive ? 0 : SPLASH_DELAY_MS);
    }

    @Override
    protected void onDestroy() {
        // Leaving during the pause cancels the pending open, so no screen starts after the splash
        // is gone.
        handler.removeCallbacks(openFirstScreen);
        super.onDestroy();
    }

    private void openFirstScreen() {
        // Covers the gap between finish() and onDestroy, when the post can still run.
        if (isFinishing()) {
            return;
        }
        // Settings compares the versions the same way to choose its welcome layout.
        String welcomedVersion = SharedPrefUtils.getKeyValue(this, SharedPreferenceStrings.APP_PREFERENCES,
                SharedPreferenceStrings.APP_VERSION, "0");
        Intent intent;
        // The stored default "0" makes a first run count as newer: "1.0" against "0" compares 1 >
        // 0.
        if (!AppConstants.getInstatnce().getisCountryPopupAlreadyShown()
                || compareVersions(AppConstants.appVersion, welcomedVersion) > 0) {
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
        // Must come directly after startActivity to apply to this transition.
        overridePendingTransition(R.anim.mainfadein, R.anim.splashfadeout);
        // Finished so that Back from the next screen does not return to the splash.
        finish();
    }

    /**
     * Compares dot-separated parts as numbers, a missing part counting as 0: "1.10" is above "1.9"
     * and "1.0" equals "1". The result is negative, 0 or positive; null input throws.
     */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            String p = i < x.length ? x[i].trim() : "0";
            String q = i < y.length ? y[i].trim() : "0";
            int c;
            try {
                c = Long.valueOf(p).compareTo(Long.valueOf(q));
            } catch (NumberFormatException e) {
                // Only this pair of parts is compared as text when either is not a whole number:
                // "2a" is above "10", as '2' follows '1'.
                c = p.compareTo(q);
            }
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }
}
