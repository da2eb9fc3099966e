/*
 * Hosts a movie-playback screen driven by a GeePortal SDK object: initialize inflates the layout,
 * creates and connects the SDK, wires the two buttons, then hands the launching intent's URI to
 * playMovie. The SDK reports back through two inner listeners. ConnectionListener switches between
 * the player panel and the network-error panel, and PlaybackListener enables or greys out the
 * resume button. The SDK object sits in a static field shared by every instance, so
 * initGeePortalSDK must run before anything touches it. Back handling and header buttons depend on
 * IsthisJetSSID() and on whether the country popup was shown.
 */
package com.obrerex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvotro.geeportalsdk.domain.GeePlaybackListener;
import com.melvotro.geeportalsdk.domain.GeePortal;
import com.melvotro.geeportalsdk.domain.GeePortalConnectionListener;
import com.melvotro.geeportalsdk.domain.GeePortalUrlListener;
import com.melvotro.geeportalsdk.entity.MovieDetails;
import com.obrerex.common.AppConstants;

public class AirtimePlayerActivity extends BaseActivity  {

    private Button _buttonReturnToPortal;
    private Button _buttonResumePlayback;
    public static final String GEE_PA_URL = "http://pa.cabin-media.example";
    public static final String GEE_PA_PORT = "80";
    public static final String GEE_PA_NAMESPACE = "/pa";
    public static final String GEE_PORTAL_HOST = "http://portal.cabin-media.example/";
    /**
     * Built at class load from GEE_PA_URL, a colon, GEE_PA_PORT and GEE_PA_NAMESPACE. paUrl
     * returns it when the system property is unset.
     */
    public static final String GEE_PA = GEE_PA_URL + ":" + GEE_PA_PORT + GEE_PA_NAMESPACE;

    /**
     * The portal to use: the system property "obrerex.portal.base" when set (read at each use, as
     * it may be set after this class is loaded), else GEE_PORTAL_HOST.
     */
    public static String portalHost() {
        return System.getProperty("obrerex.portal.base", GEE_PORTAL_HOST);
    }

    /** The PA server: GEE_PA_NAMESPACE on the host and port of obrerex.portal.base when set, else GEE_PA. */
    public static String paUrl() {
        String base = System.getProperty("obrerex.portal.base");
        // Trailing slashes are stripped before the namespace is added, so a base of "a/" or "a//"
        // gives "a/pa". Everything else in the base, including any path, is kept.
        return base != null ? base.replaceAll("/+$", "") + GEE_PA_NAMESPACE : GEE_PA;
    }
    LinearLayout llPlaybackMovie;


    public AirtimePlayerActivity() {
    }

    /**
     * Builds the screen in a fixed order. The SDK is created before passLaunchUrlToSdk calls
     * playMovie on it, and initView assigns the buttons and panels that the SDK listeners later
     * change.
     */
    @Override

    public void initialize() {
        llPlaybackMovie = (LinearLayout) this.inflater.inflate(R.layout.playback_movie, null);
        // -1 for width and height is MATCH_PARENT, so the layout fills llBody. It was inflated
        // with a null parent, so these are the params applied.
        this.llBody.addView(this.llPlaybackMovie, new LinearLayout.LayoutParams(-1, -1));
        tvTitleNew.setText("JetScreen");
        activity = this;
        // When IsthisJetSSID() is true, only the header buttons change. Otherwise the right-hand
        // header controls are hidden and made unclickable, and isDashboard is read.
        if (IsthisJetSSID()) {
            btnHomeClick.setVisibility(View.INVISIBLE);
            btnOnClick.setVisibility(View.GONE);
        } else {
            btnRight.setVisibility(View.INVISIBLE);
            llRight.setVisibility(View.INVISIBLE);
            btnRight.setClickable(false);
            if (getIntent().getExtras()!=null){    // set when opened from the dashboard
                // Bundle.getBoolean returns false for an absent key, so isDashboard becomes true
                // only if the caller set it.
                isDashboard =  getIntent().getExtras().getBoolean("dashboard");
            }
            btnOnClick.setVisibility(View.VISIBLE);
            btnHomeClick.setVisibility(View.INVISIBLE);
            llJetIcon.setVisibility(View.GONE);
        }



        this.initGeePortalSDK();
        this.initView();
        this.passLaunchUrlToSdk(this.getIntent());
        context_here  = this;
        checkWiFiSSID_Name();
    }

    private LinearLayout llAirtimePlayer, llnetworkerror;
    Activity activity;
    public Context context_here;
    private boolean isDashboard = false;

    /**
     * When the activity is reused for a new launch, the new intent's data URI, or null, goes to
     * playMovie just as at creation.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        this.passLaunchUrlToSdk(intent);
    }

    /**
     * Undoes initGeePortalSDK: closes the SDK websockets and removes the connection listener
     * registered there, before the superclass tears the activity down.
     */
    @Override
    protected void onDestroy() {
       _geePortal.disconnectFromWebsockets();
        _geePortal.unregisterConnectionListener(this._connectionListener);
        super.onDestroy();
    }
    /**
     * Each return to the foreground sets both SDK statuses to 0, stores "disable" as the last
     * state and disconnects the websockets.
     */
    @Override
    protected void onResume() {

        super.onResume();
       _geePortal.setPaStatus(0);
         _geePortal.setMovieStatus(0);
        GeePortal.setLastState("disable");
        _geePortal.disconnectFromWebsockets();
    }

    @Override
    protected void onPause() {

        super.onPause();
    }

    /**
     * Static, so every instance and both anonymous click handlers share it. Each initGeePortalSDK
     * call replaces it with a new SDK object.
     */
    public static GeePortal _geePortal;
    /**
     * The one PlaybackListener is given to both playMovie and resumePlayback, so both report
     * through the same button-state logic.
     */
    private ConnectionListener _connectionListener = new ConnectionListener();
    private PlaybackListener _playbackListener = new PlaybackListener();
    /**
     * The loader shown here is hidden only by hideLoader in the two connection callbacks or in the
     * portal-URL callback.
     */
    private void initGeePortalSDK() {
        this.showLoader("");
        _geePortal = new GeePortal();
        _geePortal.initialise(this, portalHost(), paUrl());
        _geePortal.registerConnectionListener(this._connectionListener);
        // Passed as a plain string, so renaming or moving this class means updating it here.
        _geePortal.setLaunchActivityFullName("com.obrerex.AirtimePlayerActivity");
    }

    /**
     * Both click handlers disable both buttons, start their action and re-enable them after a
     * delay. Taps during that window are ignored.
     */
    private void initView() {
        this._buttonReturnToPortal = (Button)this.findViewById(R.id.buttonReturnToPortal);
        this._buttonResumePlayback = (Button)this.findViewById(R.id.buttonResumePlayback);
        this.tvContent = (TextView)this.findViewById(R.id.tvContent);
        this._buttonReturnToPortal.setTypeface(AppConstants.getInstatnce().getLatoBold());
        this._buttonResumePlayback.setTypeface(AppConstants.getInstatnce().getLatoBold());
        this.tvContent.setTypeface(AppConstants.getInstatnce().getLatoRegular());
        this._buttonReturnToPortal.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AirtimePlayerActivity.this._buttonReturnToPortal.setClickable(false);
                AirtimePlayerActivity.this._buttonReturnToPortal.setEnabled(false);
                AirtimePlayerActivity.this._buttonResumePlayback.setClickable(false);
                AirtimePlayerActivity.this._buttonResumePlayback.setEnabled(false);

                AirtimePlayerActivity.this.launchPortalHtml();

                // new Handler() binds to the looper of the thread running onClick, the main
                // thread, so the runnable may touch views. It re-enables both buttons after 7000
                // ms whatever state PlaybackListener set meanwhile.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        AirtimePlayerActivity.this._buttonReturnToPortal.setClickable(true);
                        AirtimePlayerActivity.this._buttonReturnToPortal.setEnabled(true);
                        AirtimePlayerActivity.this._buttonResumePlayback.setClickable(true);
                        AirtimePlayerActivity.this._buttonResumePlayback.setEnabled(true);
                    }
                }, 7000L);

            }
        });

        this._buttonResumePlayback.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AirtimePlayerActivity.this._buttonReturnToPortal.setClickable(false);
                AirtimePlayerActivity.this._buttonReturnToPortal.setEnabled(false);
                AirtimePlayerActivity.this._buttonResumePlayback.setClickable(false);
                AirtimePlayerActivity.this._buttonResumePlayback.setEnabled(false);

                // The result comes back through the shared PlaybackListener. The lock here lasts
                // 5000 ms, against 7000 ms for the portal button.
                AirtimePlayerActivity._geePortal.resumePlayback(AirtimePlayerActivity.this._playbackListener);


                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        AirtimePlayerActivity.this._buttonReturnToPortal.setClickable(true);
                        AirtimePlayerActivity.this._buttonReturnToPortal.setEnabled(true);
                        AirtimePlayerActivity.this._buttonResumePlayback.setClickable(true);
                        AirtimePlayerActivity.this._buttonResumePlayback.setEnabled(true);
                    }
                }, 5000L);

            }
        });
        this.llAirtimePlayer = (LinearLayout)this.findViewById(R.id.llAirtimePlayer);
        this.llnetworkerror = (LinearLayout)this.findViewById(R.id.llnetworkerror);
    }

    private TextView tvContent;
    /**
     * launchUrl stays null when there is no intent or no data URI, and playMovie is called in
     * either case.
     */
    private void passLaunchUrlToSdk(Intent intent) {
        String launchUrl = null;
        if(intent != null && intent.getData() != null) {
            launchUrl = intent.getData().toString();
        }

        _geePortal.playMovie(launchUrl, this._playbackListener);
    }

    /**
     * The URL arrives asynchronously. It is then opened in an external viewer and the loader is
     * hidden.
     */
    private void launchPortalHtml() {
        _geePortal.getPortalUrl(new GeePortalUrlListener() {
            public void onPortalUrl(final String url) {

                AirtimePlayerActivity.this.launchBrowser(url);
                AirtimePlayerActivity.this.hideLoader();
            }

        });
    }

    /**
     * ACTION_VIEW lets the system choose the app. If none can handle the URI, startActivity throws
     * ActivityNotFoundException.
     */
    private void launchBrowser(String url) {
        Intent i = new Intent("android.intent.action.VIEW");
        i.setData(Uri.parse(url));
        this.startActivity(i);
    }

    /**
     * There are three outcomes. With IsthisJetSSID() true, a close prompt is shown. Otherwise the
     * dashboard opens directly if the country popup was shown, else the same prompt appears.
     */
    @Override
    public void onBackPressed() {

        if (IsthisJetSSID()){
            showDialog(this, getResources().getString(R.string.alert), "Are you sure you want to close the app?",new View.OnClickListener() {
                public void onClick(View v) {

                    // finishAffinity closes every activity in this task with the same affinity,
                    // and System.exit(0) then ends the process.
                    finishAffinity();
                    System.exit(0);
                }
            },"Ok","Cancel");
        }
        else {


            if (AppConstants.getInstatnce().getisCountryPopupAlreadyShown())
            {
                finish();
                getDashboardData(0);
            }else {
                showDialog(this, getResources().getString(R.string.alert), "Are you sure you want to close the app?",new View.OnClickListener() {
                    public void onClick(View v) {
                        finishAffinity();
                        System.exit(0);
                    }
                },"Ok","Cancel");
            }
        }
    }

    /**
     * Both wifi callbacks run the same body. The panel shown depends only on IsthisJetSSID(), not
     * on which callback fired.
     */
    class ConnectionListener implements GeePortalConnectionListener {

        @Override
        public void onPortalWifiDisconnected() {
            AirtimePlayerActivity.this.hideLoader();
            if (IsthisJetSSID()) {
                AirtimePlayerActivity.this.llnetworkerror.setVisibility(LinearLayout.GONE);
                AirtimePlayerActivity.this.llAirtimePlayer.setVisibility(LinearLayout.VISIBLE);
                AirtimePlayerActivity.this.btnOnClick.setVisibility(View.GONE);
                AirtimePlayerActivity.this.btnHomeClick.setVisibility(View.INVISIBLE);

            } else {
                AirtimePlayerActivity.this.llnetworkerror.setVisibility(LinearLayout.VISIBLE);
                AirtimePlayerActivity.this.llAirtimePlayer.setVisibility(LinearLayout.GONE);
                // The header buttons are swapped only after the country popup has been shown.
                // Otherwise they keep the state initialize gave them.
                if (AppConstants.getInstatnce().getisCountryPopupAlreadyShown()){
                    AirtimePlayerActivity.this.btnOnClick.setVisibility(View.VISIBLE);
                    AirtimePlayerActivity.this.btnHomeClick.setVisibility(View.GONE);
                }

            }
        }

        @Override
        public void onPortalWifiConnected() {
            AirtimePlayerActivity.this.hideLoader();
            if (IsthisJetSSID()) {
                AirtimePlayerActivity.this.llnetworkerror.setVisibility(LinearLayout.GONE);
                AirtimePlayerActivity.this.llAirtimePlayer.setVisibility(LinearLayout.VISIBLE);
                AirtimePlayerActivity.this.btnOnClick.setVisibility(View.GONE);
                AirtimePlayerActivity.this.btnHomeClick.setVisibility(View.INVISIBLE);
            } else {
                AirtimePlayerActivity.this.llnetworkerror.setVisibility(LinearLayout.VISIBLE);
                AirtimePlayerActivity.this.llAirtimePlayer.setVisibility(LinearLayout.GONE);
                if (AppConstants.getInstatnce().getisCountryPopupAlreadyShown()){
                    AirtimePlayerActivity.this.btnOnClick.setVisibility(View.VISIBLE);
                    AirtimePlayerActivity.this.btnHomeClick.setVisibility(View.GONE);
                }
            }
        }

        /**
         * Both version callbacks are empty, so version notices have no effect on this screen.
         */
        @Override
        public void newerVersionAvailable(String appMessage, String forceUpdateAppTitle, String forceUpdateAppMessage,
                                          String forceUpdateAppVersion, String forceUpdateAppUrl) {
        }

        @Override
        public void newerVersionNotFound() {
        }
    }

    /**
     * Each callback sets whether the resume button is enabled, then colours its text ashColor when
     * disabled and white when enabled.
     */
    class PlaybackListener implements GeePlaybackListener {
        public PlaybackListener() {
        }

        public void onPlaybackError(int errorCode, String error) {
            // An exception from setEnabled is printed and the colour step still runs.
            try{
                AirtimePlayerActivity.this._buttonResumePlayback.setEnabled(true);

            }catch (Exception e){
                e.printStackTrace();
            }
            if (!AirtimePlayerActivity.this._buttonResumePlayback.isEnabled()){
                AirtimePlayerActivity.this._buttonResumePlayback.setTextColor(AirtimePlayerActivity.this.getResources().getColor(R.color.ashColor));
            }else  AirtimePlayerActivity.this._buttonResumePlayback.setTextColor(AirtimePlayerActivity.this.getResources().getColor(R.color.white));
        }

        public void retrievalInProgress() {
        }

        /**
         * Resume is offered only when the SDK supplies movie details. A null movieDetails disables
         * the button.
         */
        public void onNotLaunchedFromPortal(MovieDetails movieDetails) {
            if (movieDetails == null) {
                AirtimePlayerActivity.this._buttonResumePlayback.setEnabled(false);

            } else {
                AirtimePlayerActivity.this._buttonResumePlayback.setEnabled(true);

            }
            if (!AirtimePlayerActivity.this._buttonResumePlayback.isEnabled()){
                AirtimePlayerActivity.this._buttonResumePlayback.setTextColor(AirtimePlayerActivity.this.getResources().getColor(R.color.ashColor));
            }else  AirtimePlayerActivity.this._buttonResumePlayback.setTextColor(AirtimePlayerActivity.this.getResources().getColor(R.color.white));


        }

        /**
         * After playback ends the button is always enabled, so the colour branch picks white.
         */
        public void onPlaybackComplete(MovieDetails movieDetails) {

            AirtimePlayerActivity.this._buttonResumePlayback.setEnabled(true);

            if (!AirtimePlayerActivity.this._buttonResumePlayback.isEnabled()){
                AirtimePlayerActivity.this._buttonResumePlayback.setTextColor(AirtimePlayerActivity.this.getResources().getColor(R.color.ashColor));
            }else  AirtimePlayerActivity.this._buttonResumePlayback.setTextColor(AirtimePlayerActivity.this.getResources().getColor(R.color.white));



        }

        /**
         * Always disables the button, so its text turns ashColor, whatever details or URL arrive.
         */
        public void onDccCheckComplete(MovieDetails movieDetails, String equivalentUrl) {

            AirtimePlayerActivity.this._buttonResumePlayback.setEnabled(false);
            if (!AirtimePlayerActivity.this._buttonResumePlayback.isEnabled()){
                AirtimePlayerActivity.this._buttonResumePlayback.setTextColor(AirtimePlayerActivity.this.getResources().getColor(R.color.ashColor));
            }else  AirtimePlayerActivity.this._buttonResumePlayback.setTextColor(AirtimePlayerActivity.this.getResources().getColor(R.color.white));
        }
    }
}
