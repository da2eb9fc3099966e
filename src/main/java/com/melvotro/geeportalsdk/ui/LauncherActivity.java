/*
 * A headless launcher between the SDK and the player screen. It reads a MovieDetails JSON and a
 * DRM type from its intent. It asks VideoIntentProducer for the matching player intent and starts
 * it for a result, with a request code for each DRM type. When the player returns data, it copies
 * the extras into a local broadcast, adds the DRM type to it, and finishes.
 */
package com.melvotro.geeportalsdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.melvotro.geeportalsdk.domain.VideoIntentProducer;
import com.melvotro.geeportalsdk.entity.MovieDetails;
import com.velratro.needle.Needle;
import com.google.gson.Gson;

import javax.inject.Inject;

public class LauncherActivity extends Activity {

    public static final String MOVIE_JSON = "movie";
    public static final String DRM_TYPE = "drmType";
    /**
     * These two request codes tie a returned result to the DRM type that was launched.
     */
    public static final int WV_CLASSIC_LAUNCH = 18312983;
    public static final int WV_MODULAR_LAUNCH = 93289328;
    public static final String GEE_SDK_LAUNCHER_RECEIVER = "GeeSdkLauncherReceiver";
    public static final String WVCLASSIC_DRM_TYPE = "wvclassic";
    public static final String WVMODULAR_DRM_TYPE = "wvmodular";

    @Inject
    VideoIntentProducer _intentProducer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The player is started only on first creation, so when the activity is recreated (for
        // example after rotation) it does not launch a second player. Injection happens only here,
        // which is enough because _intentProducer is used only in this branch.
        if (savedInstanceState == null) {
            Needle.inst("SDK").inject(this);
            _intentProducer.setContext(this);

            launchMoviePlayer();
        }
    }

    private void launchMoviePlayer() {
        MovieDetails movie = (new Gson()).fromJson(getIntent().getStringExtra(MOVIE_JSON), MovieDetails.class);
        int launchType = 0;
        Intent intent = null;

        // The DRM type extra selects the producer method: "wvclassic" picks the classic intent and
        // "wvmodular" the modular one.
        if (getIntent().getStringExtra(DRM_TYPE).equals(WVCLASSIC_DRM_TYPE)) {
            intent = _intentProducer.forWvClassic(movie);
            launchType = WV_CLASSIC_LAUNCH;
        } else if (getIntent().getStringExtra(DRM_TYPE).equals(WVMODULAR_DRM_TYPE)) {
            intent = _intentProducer.forWvModular(movie);
            launchType = WV_MODULAR_LAUNCH;
        }

        startActivityForResult(intent, launchType);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results with no data intent are not relayed, and the activity is not finished here in
        // that case.
        if ((requestCode == WV_CLASSIC_LAUNCH || requestCode == WV_MODULAR_LAUNCH) && data != null) {
            Intent receiverIntent = new Intent(GEE_SDK_LAUNCHER_RECEIVER);
            receiverIntent.putExtras(data.getExtras());
            // The DRM type is recovered from the request code, because the player's result extras
            // do not carry it.
            receiverIntent.putExtra(DRM_TYPE, requestCode == WV_CLASSIC_LAUNCH ? WVCLASSIC_DRM_TYPE : WVMODULAR_DRM_TYPE);
            LocalBroadcastManager.getInstance(this).sendBroadcast(receiverIntent);
            finish();
        }
    }
}
