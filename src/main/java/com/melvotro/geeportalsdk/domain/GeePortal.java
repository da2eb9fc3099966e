/*
 * Serves as the object through which a host app uses the SDK: the app constructs it, calls
 * initialise to set up dependency injection and the use cases, then drives playback, portal URL
 * lookup and Wi-Fi monitoring through it. Each use case reports back through an Observer interface
 * that this class implements. Most of those callbacks go straight to whichever
 * GeePlaybackListener, GeePortalConnectionListener or GeePortalUrlListener the caller last
 * supplied. Static fields hold the instance, the launch activity name, activity visibility flags
 * and the last state, so other classes can read them without a reference. A websocket flag is set
 * by WebSocketMonitor callbacks and cleared on disconnect, so connectToWebsockets does not connect
 * twice.
 */
package com.melvotro.geeportalsdk.domain;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.melvotro.geeportalsdk.SdkProvider;
import com.melvotro.geeportalsdk.entity.MovieDetails;
import com.melvotro.geeportalsdk.entity.PlaybackCompleteState;
import com.melvotro.geeportalsdk.entity.PortalConfig;
import com.melvotro.geeportalsdk.usecase.CheckAppVersionUseCase;
import com.melvotro.geeportalsdk.usecase.PlayMovieUseCase;
import com.melvotro.geeportalsdk.usecase.ResumePlaybackUseCase;
import com.melvotro.geeportalsdk.usecase.RetreivePortalUrlUseCase;
import com.melvotro.geeportalsdk.usecase.ReturnedFromPlayerUseCase;
import com.melvotro.geeportalsdk.wrapper.AsyncTaskWrapper;
import com.melvotro.geeportalsdk.wrapper.WebSocketWrapper;
import com.ixsavex.android.exoplayer2.util.ReleaseVersion;
import com.velratro.needle.Needle;

import javax.inject.Inject;

public class GeePortal
    implements PlayMovieUseCase.Observer,
        ReturnedFromPlayerUseCase.Observer,
        NetworkStateMonitor.Observer,
        ResumePlaybackUseCase.Observer,
        RetreivePortalUrlUseCase.Observer,
        CheckAppVersionUseCase.Observer,
        WebSocketMonitor.Observer {

    private static final String TAG = "GeeAirtimePlayerSDK";

    /**
     * Fully qualified class names handed out by the getters further down; this class only returns
     * the strings and never resolves them.
     */
    private final String MODULAR_ACTIVITY =
            "com.example.player.PlayerActivity";

    private final String CLASSIC_ACTIVITY =
            "com.melvotro.geeportalsdk.ui.VideoPlayerActivity";

    private final String PA_ACTIVITY =
            "com.melvotro.geeportalsdk.ui.PaActivity";

    /**
     * Set only at the end of initialise, so getInstance returns null until then; MovieSelector
     * reaches this class through it.
     */
    private static GeePortal sInstance;
    /**
     * Static and created by the first constructor call only, so every GeePortal shares one
     * provider registered with Needle under the "SDK" name.
     */
    private static SdkProvider _sdkProvider;
    private static String Launch_Activity;

    private PlayMovieUseCase _playMovieUseCase;
    private ReturnedFromPlayerUseCase _returnedFromPlayerUseCase;
    private ResumePlaybackUseCase _resumePlaybackUseCase;
    private NetworkStateMonitor _networkStateMonitor;
    private RetreivePortalUrlUseCase _retrievePortalUrlUseCase;
    private CheckAppVersionUseCase _checkAppVersionUseCase;

    private GeePlaybackListener _playbackListener;
    private GeePortalConnectionListener _portalConnectionListener;
    private GeePortalUrlListener _portalUrlListener;

    /**
     * These injected fields are filled by Needle.inst("SDK").inject(this) inside initialise and
     * stay null before that, which is why disconnectFromWebsockets checks for null.
     */
    @Inject
    VideoPlayerMonitor _videoPlayerMonitor;
    @Inject
    AsyncTaskWrapper _asyncTaskWrapper;
    @Inject
    WebSocketWrapper _webSocketWrapper;
    @Inject
    WebSocketMonitor _webSocketMonitor;
    @Inject
    LogFileGenerator _logFileGenerator;

    /**
     * Static so that the static getters movieActivityVisible and paActivityVisible can report
     * them; each is 0 until its setter stores another value.
     */
    private static int _movie_status = 0;
    private static int _pa_status = 0;
    private static String _lastState = "disable";

    /**
     * Holds only 0 or 1: setWebsocketConnected sets it to 1, setWebsocketDisconnected sets it back
     * to 0, and connectToWebsockets reads it on the background path.
     */
    private int _websocketConnected=0;


    public GeePortal() {
        if (_sdkProvider == null) {
            _sdkProvider = new SdkProvider();
            Needle.inst("SDK").registerProvider(_sdkProvider);
        }
        // Null-object listener, so portal and version callbacks that arrive before
        // registerConnectionListener still have a target.
        _portalConnectionListener = new NullPortalConnectionListener();
    }

    public static GeePortal getInstance() {
        return sInstance;
    }

    public GeePortal initialise(Context context,
                                String portalUrl,
                                String paUrl) {
        // initialise the dependency injection
        _sdkProvider.setContext(context);

        // Stores the portal and PA URLs passed in; connectToWebsockets later reads the full PA URL
        // from a new PortalConfig.
        Needle.inst("SDK").create(PortalConfig.class).
                setDefaultPortalUrl(portalUrl, paUrl);

        //start injecting deps
        Needle.inst("SDK").inject(this);

        // Each use case is created from the container and gets this object as its observer, so its
        // results come back through the @Override methods below.
        _playMovieUseCase = Needle.inst("SDK").create(PlayMovieUseCase.class)
                .setObserver(this);

        _returnedFromPlayerUseCase = Needle.inst("SDK").create(ReturnedFromPlayerUseCase.class)
                .setObserver(this);

        _networkStateMonitor = Needle.inst("SDK").create(NetworkStateMonitor.class)
                .setObserver(this);

        _resumePlaybackUseCase = Needle.inst("SDK").create(ResumePlaybackUseCase.class)
                .setObserver(this);

        _retrievePortalUrlUseCase = Needle.inst("SDK").create(RetreivePortalUrlUseCase.class)
                .setObserver(this);

        _checkAppVersionUseCase = Needle.inst("SDK").create(CheckAppVersionUseCase.class)
                .setObserver(this);

        // Must follow inject(this), which is what sets _webSocketMonitor.
        _webSocketMonitor.setObserver(this);

        initVideoPlayerMonitor();
        connectToWebsockets();
        // Published only after every dependency is in place; getInstance() then returns this same
        // object.
        sInstance = this;
        return getInstance();
    }

    /**
     * Replaces the current listener, then starts a version check and network monitoring. Their
     * results reach the new listener through newerVersionAvailable or newerVersionNotFound, and
     * through portalWifiConnected or portalWifiDisconnected.
     */
    public GeePortal registerConnectionListener(
            GeePortalConnectionListener portalConnectionListener) {
        _portalConnectionListener = portalConnectionListener;
        checkAppVersion();
        _networkStateMonitor.startMonitoring();
        return this;
    }

    /**
     * Whatever listener is passed, the current one is swapped for the null-object listener and
     * monitoring stops. Before initialise has run there is no monitor, so the method only logs and
     * returns.
     */
    public GeePortal unregisterConnectionListener(GeePortalConnectionListener portalConnectionListener)
    {
        Log.d(TAG,"GeePortal- unregisterConnectionListener.");
        if(_networkStateMonitor==null)
        {
            Log.w(TAG,"_networkStateMonitor == null ; so returning ..");
            return this;
        }
            _portalConnectionListener = new NullPortalConnectionListener();
        _networkStateMonitor.stopMonitoring();
        Log.d(TAG,"unregisterConnectionListener - DONE");
        return this;
    }

    /**
     * The listener is stored before execute, so callbacks fired during the use case reach it; a
     * later playMovie or resumePlayback replaces it.
     */
    public void playMovie(String launchUrl,
                          GeePlaybackListener playbackListener) {
        _playbackListener = playbackListener;
        _playMovieUseCase.setUri(launchUrl).execute();
    }

    public void resumePlayback(GeePlaybackListener playbackListener) {
        _playbackListener = playbackListener;
        _resumePlaybackUseCase.execute();
    }

    public void checkPortalWifiConnected() {
        _networkStateMonitor.checkPortalConnection();
    }

    /**
     * The URL arrives later through launchUrl, which hands it to this listener.
     */
    public void getPortalUrl(GeePortalUrlListener portalUrlListener) {
        _portalUrlListener = portalUrlListener;
        _retrievePortalUrlUseCase.execute();
    }

    /**
     * Combines the fixed public version with the ReleaseVersion parts; with major 2, minor 8 and
     * release 4 the result is "V2.0.4 [internal SDK V2.8.4]".
     */
    public String getVersion() {
        return String.format("V%s [internal SDK V%s.%s.%s]",
                "2.0.4",
                ReleaseVersion.getMajor(),
                ReleaseVersion.getMinor(),
                ReleaseVersion.getRelease());
    }

    /**
     * Passes the state to the returned-from-player use case rather than straight to the playback
     * listener.
     */
    @Override
    public void onReturnedFromPlayer(PlaybackCompleteState state) {
        _returnedFromPlayerUseCase
                .setPlaybackCompleteState(state)
                .execute();
    }

    @Override
    public void onManualLaunched(final MovieDetails movie) {
        _playbackListener.onNotLaunchedFromPortal(movie);
    }

    /**
     * The listener is told exactly once. That happens at once when there is no report URL or no
     * context; otherwise it happens after a Volley GET to dccReportUrl finishes, whether the
     * request succeeds or fails. The response body is ignored.
     */
    @Override
    public void onDccCheckComplete(final MovieDetails movie,
                                   String dccReportUrl,
                                   final String returnUrl) {
        Context context = _sdkProvider.getContext();
        if ((dccReportUrl == null) || (context == null)) {
            _playbackListener.onDccCheckComplete(movie, returnUrl);
            return;
        }

        StringRequest stringRequest = new StringRequest(Request.Method.GET, dccReportUrl,
            new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    _playbackListener.onDccCheckComplete(movie, returnUrl);
                }
            }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                _playbackListener.onDccCheckComplete(movie, returnUrl);
            }
        });

        // A new request queue is built for each report.
        Volley.newRequestQueue(context).add(stringRequest);
    }

    @Override
    public void onPlaybackError(int type,
                                String errorMessage) {
        _playbackListener.onPlaybackError(type, errorMessage);
    }

    @Override
    public void retrievalInProgress() {
        _playbackListener.retrievalInProgress();
    }

    @Override
    public void onPlaybackComplete(MovieDetails movie) {
        _playbackListener.onPlaybackComplete(movie);
    }

    @Override
    public void portalWifiConnected() {
        _portalConnectionListener.onPortalWifiConnected();
    }

    @Override
    public void portalWifiDisconnected() {
        _portalConnectionListener.onPortalWifiDisconnected();
    }

    @Override
    public void launchUrl(String launchUrl) {
        _portalUrlListener.onPortalUrl(launchUrl);
    }

    public void setMovieStatus(int movie_status)
    {
        _movie_status = movie_status;
    }
    public void setPaStatus(int pa_status)
    {
        _pa_status = pa_status;
    }

    public static int movieActivityVisible()
    {
        return _movie_status;
    }

    public static int paActivityVisible()
    {
        return _pa_status;
    }

    /**
     * The flag is checked inside the background callback, so once setWebsocketConnected has
     * recorded a connection this call does nothing.
     */
    public void connectToWebsockets()
    {
            _asyncTaskWrapper.execute(new AsyncTaskWrapper.Callback() {
                @Override
                public void doInBackground() {
                    if (_websocketConnected == 0) {
                        _webSocketWrapper.connect(new PortalConfig().getPaFullUrl(), "disable");
                    }
                }
            });
    }

    public void disconnectFromWebsockets()
    {
        if(_webSocketWrapper == null)
        {
            Log.w(TAG ," _webSocketWrapper == null , so returning from here ... ");
            return;
        }
            _webSocketWrapper.disconnect();
        // Cleared now rather than when the socket's disconnect broadcast arrives, so a connect
        // that follows at once (a new PA URL, the PA screen after the movie pauses) is not skipped.
        setWebsocketDisconnected();
    }

    /**
     * Called through WebSocketMonitor.Observer; the guard means only a 0 becomes 1.
     */
    @Override
    public void setWebsocketConnected()
    {
        if(_websocketConnected==0)
        _websocketConnected=1;
    }

    @Override
    public void setWebsocketDisconnected()
    {
        if(_websocketConnected==1)
        _websocketConnected=0;
    }

    /**
     * Static state string that reads "disable" until setLastState stores another value.
     */
    public static String getLastState() {
        return _lastState;
    }

    public static void setLastState(String _lastState) {
        GeePortal._lastState = _lastState;
    }


    /**
     * These return the fixed activity names above, whereas getLaunchActivityFullName returns
     * whatever setLaunchActivityFullName stored, which is null before that.
     */
    public String getModularActivityFullName() {
        return MODULAR_ACTIVITY;
    }

    public String getPaActivityFullName() {
        return PA_ACTIVITY;
    }

    public String getClassicActivityFullName() {
        return CLASSIC_ACTIVITY;
    }




    /**
     * Needs _videoPlayerMonitor to be injected, so it is called only from initialise after inject.
     */
    private void initVideoPlayerMonitor()
    {
        _videoPlayerMonitor.start();

    }
    /**
     * Stored in a static field, so the name is shared by all instances and readable through the
     * static getter.
     */
    public void setLaunchActivityFullName(
            String launchActivityName) {
        Launch_Activity = launchActivityName;
    }

    public static String getLaunchActivityFullName() {
        return Launch_Activity;
    }

    /**
     * Dumps the log to a file and hands it to an ACTION_SEND intent through LogFileGenerator.
     */
    public void generateLogFile() {
        _logFileGenerator.logAndSendViaIntent();
    }

    /**
     * Also run from registerConnectionListener. The answer goes to the current connection
     * listener, which is the null-object one if none is registered.
     */
    public void checkAppVersion() {
        _checkAppVersionUseCase.execute();
    }

    @Override
    public void newerVersionAvailable(
            String title,
            String description,
            String link,
            String positive,
            String close) {
        _portalConnectionListener.newerVersionAvailable(title, description, link, positive, close);
    }

    @Override
    public void newerVersionNotFound() {
        _portalConnectionListener.newerVersionNotFound();
    }

}
