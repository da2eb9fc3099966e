/*
 * Runs a full-screen player: onCreate reads the intent extras and gives the stream URI to a single
 * worker thread, which provisions DRM when asked, downloads and parses the DASH manifest and the
 * chosen subtitle file, then posts startPlayer back to the main thread. Playback is gated by
 * flags. onPrepared and, on API 26 and up with a license URL, the license exchange in
 * installLicense must both finish before playIfReady starts the MediaPlayer at the saved position.
 * Failures that end playback, whether from the worker, MediaPlayer callbacks or DRM, go through
 * close to finishWithResult, which reports once in the activity result and finishes. The
 * controller view drives the player through the MediaPlayerControl methods, and a main-thread
 * Runnable polls the position to show captions.
 */
package com.example.player;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.DeniedByServerException;
import android.media.MediaDrm;
import android.media.MediaPlayer;
import android.media.UnsupportedSchemeException;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixsavex.android.exoplayer2.drm.UnsupportedDrmException;
import com.ixsavex.android.exoplayer2.player.WidevineTestMediaDrmCallback;
import com.ixsavex.android.exoplayer2.util.Util;
import com.melvotro.geeportalsdk.R;
import com.melvotro.geeportalsdk.ui.VideoControllerView;
import com.sri.subtitlessupport.utils.Caption;
import com.sri.subtitlessupport.utils.FormatSRT;
import com.sri.subtitlessupport.utils.TimedTextObject;

import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Modular player screen. It plays the stream given as the intent data, a DASH manifest whose first
 * video representation is played and whose subtitle tracks are offered, through the platform
 * MediaPlayer, starting at the saved position. Widevine protected streams get their license from
 * the given license URL.
 *
 * <p>While open it answers the SDK's "melvotro-modularplayer" state requests and reports pauses on
 * "GeeModularPlayerServiceReceiver". It ends with the result extras content_id, PlayerPosition,
 * playbackExceptionType ("" when playback went well, else a GEE_SDK_* type) and
 * playbackErrorMessage.
 */
public class PlayerActivity extends Activity implements VideoControllerView.MediaPlayerControl,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnVideoSizeChangedListener, SurfaceHolder.Callback {

    private static final String TAG = "GeeModularPlayer";

    /**
     * Intent extra keys read in onCreate; the saved position is a long in milliseconds, later
     * handed to MediaPlayer.seekTo.
     */
    public static final String CONTENT_ID_EXTRA = "content_id";
    public static final String DRM_LICENSE_URL_EXTRA = "drm_license_url";
    public static final String PLAYER_POSITION_SAVED_EXTRA = "playerPositionSaved";
    public static final String DEFAULT_LANGUAGE_EXTRA = "defaultLanguage";
    public static final String SUBTITLE_LANGUAGE_EXTRA = "subtitleLanguage";

    /**
     * Local broadcast actions: commands arrive on the first, state reports go out on the second.
     */
    public static final String PLAYER_COMMAND_ACTION = "melvotro-modularplayer";
    public static final String PLAYER_STATE_ACTION = "GeeModularPlayerServiceReceiver";
    /**
     * Extra key carrying the command name both ways; a requestStateUpdate is answered by echoing
     * that same command, and playerPaused goes out on pauses.
     */
    private static final String COMMAND = "command";
    private static final String COMMAND_REQUEST_STATE_UPDATE = "requestStateUpdate";
    private static final String COMMAND_PLAYER_PAUSED = "playerPaused";

    /**
     * Values for the playbackExceptionType result extra; the load-time types are meant for
     * failures before playback and the renderer types for failures after it, though onError maps
     * some errors regardless of that.
     */
    private static final String GEE_SDK_LOAD_TIME_IO_EXCEPTION = "GEE_SDK_LOAD_TIME_IO_EXCEPTION";
    private static final String GEE_SDK_LOAD_TIME_PLAYER_FAILED = "GEE_SDK_LOAD_TIME_PLAYER_FAILED";
    private static final String GEE_SDK_RENDERER_IO_EXCEPTION = "GEE_SDK_RENDERER_IO_EXCEPTION";
    private static final String GEE_SDK_RENDERER_ILLEGAL_STATE_EXCEPTION = "GEE_SDK_RENDERER_ILLEGAL_STATE_EXCEPTION";
    private static final String GEE_SDK_RENDERER_DECODER_QUERY_EXCEPTION = "GEE_SDK_RENDERER_DECODER_QUERY_EXCEPTION";
    private static final String GEE_SDK_UNSUPPORTED_DRM_EXCEPTION = "GEE_SDK_UNSUPPORTED_DRM_EXCEPTION";
    private static final String GEE_SDK_NOT_PROVISIONED_EXCEPTION = "GEE_SDK_NOT_PROVISIONED_EXCEPTION";
    private static final String GEE_SDK_DRM_SESSION_MANAGER_ERROR = "GEE_SDK_DRM_SESSION_MANAGER_ERROR";
    private static final String GEE_SDK_LICENCE_KEY_EXPIRED = "GEE_SDK_LICENCE_KEY_EXPIRED";
    private static final String GEE_SDK_ILLEGAL_STATE_EXCEPTION_MEDIA_NOT_SUPPORT_UUID = "GEE_SDK_ILLEGAL_STATE_EXCEPTION_MEDIA_NOT_SUPPORT_UUID";

    /**
     * Scheme UUID used to pick the init data out of the stream's PSSH map, to prepare DRM and to
     * build the key request.
     */
    private static final UUID WIDEVINE_UUID = new UUID(0xEDEF8BA979D64ACEL, 0xA3C827DCD51D21EDL);
    /**
     * Captions are refreshed ten times a second, so one appears or clears at most about 100 ms
     * late.
     */
    private static final long SUBTITLE_POLL_INTERVAL_MS = 100;

    /**
     * Worker results, DRM results and the caption poll are all posted here, so views and the
     * player are only touched on the main thread.
     */
    private final Handler _mainHandler = new Handler(Looper.getMainLooper());
    /**
     * One worker thread runs the load and the license exchange one after the other; onDestroy
     * stops it with shutdownNow.
     */
    private final ExecutorService _worker = Executors.newSingleThreadExecutor();

    private SurfaceView _surfaceView;
    private ProgressBar _activityIndicator;
    private TextView _textViewSubtitles;
    private VideoControllerView _controllerView;
    private MediaPlayer _mediaPlayer;

    private String _contentId;
    private String _drmLicenseUrl;
    private String _defaultLanguage;
    private String _subtitleLanguage;

    /** Last known position; the saved position until playback starts. */
    private long _position;
    /**
     * Set by onPrepared; getDuration and seekTo leave the player alone before it.
     */
    private boolean _prepared = false;
    /**
     * Holds playIfReady back from the moment DRM info arrives until the license result is posted
     * back.
     */
    private boolean _drmPending = false;
    /**
     * Written on the worker once prepareDrm succeeds and read on the main thread in releasePlayer,
     * where it decides whether releaseDrm runs.
     */
    private volatile boolean _drmPrepared = false;
    /**
     * Marks the first start; position reads, controller start and pause, and onPause use the
     * player only after it.
     */
    private boolean _started = false;
    /**
     * Remembers whether onPause paused a playing movie, so onResume restarts only that case.
     */
    private boolean _playingWhenPaused = false;
    /**
     * Makes finishWithResult run once and stops startPlayer and playIfReady from acting after a
     * close.
     */
    private boolean _closing = false;
    /**
     * Set first in onDestroy, so a startPlayer or DRM result posted before destruction does
     * nothing.
     */
    private volatile boolean _destroyed = false;

    /**
     * Parsed captions of the loaded track, null when none loaded; _subtitlesOn says whether they
     * are shown.
     */
    private TimedTextObject _subtitles;
    private boolean _subtitlesOn = false;

    /**
     * Only requestStateUpdate is handled; any other command is ignored.
     */
    private final BroadcastReceiver _commandReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (COMMAND_REQUEST_STATE_UPDATE.equals(intent.getStringExtra(COMMAND))) {
                sendPlayerState(COMMAND_REQUEST_STATE_UPDATE);
            }
        }
    };

    /**
     * Shows the caption at the current position and reschedules itself; playIfReady removes any
     * queued copy before posting, and onDestroy removes it.
     */
    private final Runnable _subtitleUpdater = new Runnable() {
        @Override
        public void run() {
            showCaptionAt(getCurrentPosition());
            _mainHandler.postDelayed(this, SUBTITLE_POLL_INTERVAL_MS);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Full screen and screen kept on for as long as the window is shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_video_player);

        Intent intent = getIntent();
        _contentId = intent.getStringExtra(CONTENT_ID_EXTRA);
        _drmLicenseUrl = intent.getStringExtra(DRM_LICENSE_URL_EXTRA);
        _defaultLanguage = intent.getStringExtra(DEFAULT_LANGUAGE_EXTRA);
        _subtitleLanguage = intent.getStringExtra(SUBTITLE_LANGUAGE_EXTRA);
        // A missing position extra defaults to 0, which playIfReady treats as starting from the
        // beginning without a seek.
        _position = intent.getLongExtra(PLAYER_POSITION_SAVED_EXTRA, 0);

        // Must run after the license URL is read, since initView decides from it whether the
        // surface is made secure.
        initView();

        // Registered before the stream check, so the unregister in onDestroy has a match even when
        // the screen closes early.
        LocalBroadcastManager.getInstance(this).registerReceiver(_commandReceiver, new IntentFilter(PLAYER_COMMAND_ACTION));

        final Uri streamUri = intent.getData();
        // With no data URI the screen closes at once with a load-time failure; nothing reaches the
        // worker.
        if (streamUri == null) {
            close(GEE_SDK_LOAD_TIME_PLAYER_FAILED, "No stream to play");
            return;
        }
        // The spinner stays until playIfReady starts playback; failures close the screen instead.
        showActivityIndicator(true);
        // Network and parsing stay off the main thread; the worker posts its outcome back through
        // _mainHandler.
        _worker.execute(new Runnable() {
            @Override
            public void run() {
                loadSource(streamUri);
            }
        });
    }

    private void initView() {
        _activityIndicator = (ProgressBar) findViewById(R.id.progressBar);
        _textViewSubtitles = (TextView) findViewById(R.id.textViewSubtitleText);
        // Hidden until subtitles are switched on; INVISIBLE keeps the view's layout space.
        _textViewSubtitles.setVisibility(View.INVISIBLE);

        _controllerView = new VideoControllerView(this);
        _controllerView.setMediaPlayer(this);
        _controllerView.setAnchorView((FrameLayout) findViewById(R.id.controlsContainer));
        // The toggle stays hidden until startPlayer knows whether a subtitle file parsed.
        _controllerView.setSubtitlesOff();
        _controllerView.setSubtitleToggleVisible(false);

        // The player exists before any source is set, so all listeners are in place before
        // prepareAsync; it is released and nulled only in releasePlayer.
        _mediaPlayer = new MediaPlayer();
        _mediaPlayer.setOnPreparedListener(this);
        _mediaPlayer.setOnCompletionListener(this);
        _mediaPlayer.setOnErrorListener(this);
        _mediaPlayer.setOnVideoSizeChangedListener(this);

        _surfaceView = (SurfaceView) findViewById(R.id.videoView);
        // The surface callbacks attach and detach the display whenever the surface comes and goes,
        // independent of loading.
        _surfaceView.getHolder().addCallback(this);
        // Protected video is kept out of screenshots and screen recordings.
        if (!TextUtils.isEmpty(_drmLicenseUrl)) {
            _surfaceView.setSecure(true);
        }
    }

    // ---------------------------------------------------------------------------------------
    // Loading, on the worker thread

    private void loadSource(Uri streamUri) {
        // Provisioning is considered only when a license URL is given; an UnsupportedDrmException
        // from doProvision closes the screen, otherwise loading continues.
        if (!TextUtils.isEmpty(_drmLicenseUrl)) {
            GeeProvisionHandler provisionHandler = new GeeProvisionHandler(getApplicationContext());
            // Provisioning runs only when the handler says it applies to this OS version and its
            // status check returns anything but 1.
            if (provisionHandler.DoesForceDrmProvisionApplicableforThisOSVersion()
                    && provisionHandler.CheckDRMProvisionStatus() != 1) {
                try {
                    provisionHandler.doProvision();
                } catch (UnsupportedDrmException e) {
                    postClose(GEE_SDK_UNSUPPORTED_DRM_EXCEPTION, String.valueOf(e.getMessage()));
                    return;
                }
            }
        }

        DashManifest manifest;
        // Network and HTTP failures are reported as load-time IO; an unparsable manifest is
        // reported as a player failure.
        try {
            manifest = loadManifest(streamUri.toString());
        } catch (IOException e) {
            postClose(GEE_SDK_LOAD_TIME_IO_EXCEPTION, "Manifest: " + e);
            return;
        } catch (XmlPullParserException e) {
            postClose(GEE_SDK_LOAD_TIME_PLAYER_FAILED, "Manifest: " + e.getMessage());
            return;
        }
        // A manifest with only audio or subtitles cannot play, so the screen closes here before
        // any subtitle download.
        if (manifest.videoUrl == null) {
            postClose(GEE_SDK_LOAD_TIME_PLAYER_FAILED, "The manifest has no video");
            return;
        }

        // The asked language is shown from the start; otherwise the first track is offered,
        // switched off.
        TimedTextObject subtitles = null;
        // findTextTrack returns null for a null or empty language, so with no subtitle extra the
        // first track is loaded but starts hidden. Example: asking "fr" with tracks "en" and "fra"
        // picks "fra" and shows it; asking "de" loads "en", switched off.
        DashManifest.TextTrack textTrack = manifest.findTextTrack(_subtitleLanguage);
        boolean subtitlesOn = textTrack != null;
        if (textTrack == null && !manifest.textTracks.isEmpty()) {
            textTrack = manifest.textTracks.get(0);
        }
        if (textTrack != null) {
            subtitles = loadSubtitles(textTrack.url);
        }

        final Uri mediaUri = Uri.parse(manifest.videoUrl);
        final TimedTextObject loadedSubtitles = subtitles;
        // Subtitles start visible only if the asked track both matched and parsed; a failed
        // download leaves them off and the toggle hidden.
        final boolean showSubtitles = subtitlesOn && subtitles != null;
        // startPlayer checks _destroyed and _closing itself, because the screen may have ended
        // while the worker was loading.
        _mainHandler.post(new Runnable() {
            @Override
            public void run() {
                startPlayer(mediaUri, loadedSubtitles, showSubtitles);
            }
        });
    }

    private DashManifest loadManifest(String manifestUrl) throws IOException, XmlPullParserException {
        HttpURLConnection connection = (HttpURLConnection) new URL(manifestUrl).openConnection();
        try {
            // Ten-second connect and read timeouts bound how long the spinner waits on a stalled
            // server before an IOException closes the screen.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // getInputStream throws an IOException for HTTP error statuses, which loadSource
            // reports as a load-time IO failure.
            InputStream inputStream = connection.getInputStream();
            try {
                // Redirects are followed by the connection, so relative URLs resolve against the
                // URL the manifest finally came from.
                return DashManifest.parse(inputStream, connection.getURL().toString());
            } finally {
                inputStream.close();
            }
        } finally {
            // Disconnect runs even when parsing throws, after the inner finally has closed the
            // stream.
            connection.disconnect();
        }
    }

    /**
     * Returns the parsed captions, or null if the file cannot be had; playback goes on without
     * subtitles then.
     */
    private TimedTextObject loadSubtitles(String subtitleUrl) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(subtitleUrl).openConnection();
            try {
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                InputStream inputStream = connection.getInputStream();
                try {
                    // The body is parsed as SRT whatever the track's declared type; the URL's last
                    // path segment is passed as the file name.
                    return new FormatSRT().parseFile(Uri.parse(subtitleUrl).getLastPathSegment(), inputStream);
                } finally {
                    inputStream.close();
                }
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            Log.w(TAG, "Subtitles not available: " + subtitleUrl, e);
            return null;
        }
    }

    /**
     * Worker code does not finish the activity itself; close and its _closing check run on the
     * main thread like every other caller.
     */
    private void postClose(final String errorType, final String errorMessage) {
        _mainHandler.post(new Runnable() {
            @Override
            public void run() {
                close(errorType, errorMessage);
            }
        });
    }

    // ---------------------------------------------------------------------------------------
    // Playback, on the main thread

    private void startPlayer(Uri mediaUri, TimedTextObject subtitles, boolean subtitlesOn) {
        // A load that finishes after the user left or an error closed the screen is dropped here.
        if (_destroyed || _closing) {
            return;
        }
        _subtitles = subtitles;
        _controllerView.setSubtitleToggleVisible(subtitles != null);
        setSubtitlesVisible(subtitlesOn);

        try {
            // The source is the video representation's URL from the manifest, not the manifest
            // itself; the MediaPlayer fetches the media.
            _mediaPlayer.setDataSource(this, mediaUri);
        } catch (IOException e) {
            close(GEE_SDK_LOAD_TIME_IO_EXCEPTION, String.valueOf(e.getMessage()));
            return;
        } catch (RuntimeException e) {
            // IllegalArgumentException, SecurityException or IllegalStateException: the player
            // cannot take this source.
            close(GEE_SDK_LOAD_TIME_PLAYER_FAILED, String.valueOf(e.getMessage()));
            return;
        }
        // The DRM listener must be set before prepareAsync so onDrmInfo can fire during
        // preparation; the MediaPlayer DRM calls exist only from API 26.
        if (!TextUtils.isEmpty(_drmLicenseUrl) && Util.SDK_INT >= 26) {
            _mediaPlayer.setOnDrmInfoListener(new DrmInfoListener());
        }
        // Preparation is asynchronous; onPrepared or onError follows on the main thread, where the
        // player was created.
        _mediaPlayer.prepareAsync();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Audio is chosen before start so the movie opens in that language; playIfReady still
        // waits while a license is pending.
        _prepared = true;
        selectAudioLanguage();
        playIfReady();
    }

    /**
     * Starts once the player is prepared and any license has been installed, at the saved position.
     */
    private void playIfReady() {
        // Both onPrepared and the license result call this; whichever comes last passes the check,
        // and _started stops a second start.
        if (!_prepared || _drmPending || _started || _destroyed || _closing) {
            return;
        }
        if (_position > 0) {
            _mediaPlayer.seekTo((int) _position);
        }
        _mediaPlayer.start();
        _started = true;
        showActivityIndicator(false);
        // Removing before posting keeps a single caption loop running.
        _mainHandler.removeCallbacks(_subtitleUpdater);
        _mainHandler.post(_subtitleUpdater);
        _controllerView.show();
    }

    /**
     * Picks the audio track in the movie's default language, when the stream has several.
     */
    private void selectAudioLanguage() {
        // With no default language the stream's own default audio track stays.
        if (TextUtils.isEmpty(_defaultLanguage)) {
            return;
        }
        MediaPlayer.TrackInfo[] tracks;
        // getTrackInfo throws IllegalStateException in an invalid player state; that, or no track
        // list, leaves the selection unchanged.
        try {
            tracks = _mediaPlayer.getTrackInfo();
        } catch (IllegalStateException e) {
            return;
        }
        if (tracks == null) {
            return;
        }
        // Languages compare by three-letter code, so "en", "en-US" and "eng" all match; the first
        // matching audio track wins.
        String wanted = DashManifest.iso3Language(_defaultLanguage);
        for (int i = 0; i < tracks.length; i++) {
            MediaPlayer.TrackInfo track = tracks[i];
            if (track.getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO
                    && track.getLanguage() != null
                    && DashManifest.iso3Language(track.getLanguage()).equals(wanted)) {
                _mediaPlayer.selectTrack(i);
                return;
            }
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // A finished movie starts from the beginning next time.
        _position = 0;
        // Position 0 with empty error strings marks a clean finish.
        finishWithResult(0, "", "");
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        String errorType;
        // A server death wins over any extra code. Example: MEDIA_ERROR_UNKNOWN with extra
        // MEDIA_ERROR_IO gives the renderer IO type once playback started and the load-time IO
        // type before it.
        if (what == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
            errorType = GEE_SDK_RENDERER_ILLEGAL_STATE_EXCEPTION;
        } else if (extra == MediaPlayer.MEDIA_ERROR_IO) {
            errorType = _started ? GEE_SDK_RENDERER_IO_EXCEPTION : GEE_SDK_LOAD_TIME_IO_EXCEPTION;
        } else if (extra == MediaPlayer.MEDIA_ERROR_MALFORMED || extra == MediaPlayer.MEDIA_ERROR_UNSUPPORTED) {
            errorType = GEE_SDK_RENDERER_DECODER_QUERY_EXCEPTION;
        } else if (extra == MediaPlayer.MEDIA_ERROR_TIMED_OUT) {
            errorType = GEE_SDK_LOAD_TIME_IO_EXCEPTION;
        } else {
            errorType = GEE_SDK_LOAD_TIME_PLAYER_FAILED;
        }
        close(errorType, String.format("MediaPlayer error: %d extra: %d", what, extra));
        // Returning true marks the error handled, so the MediaPlayer does not go on to call
        // onCompletion.
        return true;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        // A zero size means the size is not yet known; it is ignored.
        if (width <= 0 || height <= 0) {
            return;
        }
        // Fits the video inside the screen, keeping its aspect ratio.
        View parent = (View) _surfaceView.getParent();
        int screenWidth = parent.getWidth();
        int screenHeight = parent.getHeight();
        // Before layout the parent has no size, and the surface keeps its current layout.
        if (screenWidth <= 0 || screenHeight <= 0) {
            return;
        }
        float videoProportion = (float) width / height;
        ViewGroup.LayoutParams lp = _surfaceView.getLayoutParams();
        // Example: a 1920x1080 video (ratio 1.78) on a 1080x1920 parent (ratio 0.56) is wider, so
        // it becomes 1080 wide and 1080 / 1.78 = 607 high; on a 2000x1000 parent (ratio 2.0) it
        // becomes 1.78 * 1000 = 1777 wide and 1000 high.
        if (videoProportion > (float) screenWidth / screenHeight) {
            lp.width = screenWidth;
            lp.height = (int) (screenWidth / videoProportion);
        } else {
            lp.width = (int) (videoProportion * screenHeight);
            lp.height = screenHeight;
        }
        _surfaceView.setLayoutParams(lp);
    }

    // ---------------------------------------------------------------------------------------
    // DRM (Android 8 and up)

    /**
     * Called on the main thread before the player reports it is prepared; the license exchange
     * itself runs on the worker thread and playback waits for it.
     */
    @TargetApi(26)
    private final class DrmInfoListener implements MediaPlayer.OnDrmInfoListener {
        @Override
        public void onDrmInfo(final MediaPlayer mp, final MediaPlayer.DrmInfo drmInfo) {
            // A stream whose PSSH map lacks the scheme UUID closes the screen before any DRM
            // preparation.
            if (drmInfo.getPssh() == null || !drmInfo.getPssh().containsKey(WIDEVINE_UUID)) {
                close(GEE_SDK_ILLEGAL_STATE_EXCEPTION_MEDIA_NOT_SUPPORT_UUID, "The stream is not protected with Widevine");
                return;
            }
            // Set before handing off, so an onPrepared arriving meanwhile does not start playback.
            _drmPending = true;
            _worker.execute(new Runnable() {
                @Override
                public void run() {
                    installLicense(mp, drmInfo.getPssh().get(WIDEVINE_UUID));
                }
            });
        }
    }

    @TargetApi(26)
    private void installLicense(MediaPlayer mp, byte[] initData) {
        String errorType = null;
        String errorMessage = null;
        try {
            // prepareDrm may block, for provisioning among other things, which is why the exchange
            // runs on the worker.
            mp.prepareDrm(WIDEVINE_UUID);
            // Recorded right after prepareDrm succeeds, so releasePlayer also releases DRM if a
            // later step fails.
            _drmPrepared = true;
            // A streaming key request built from the PSSH init data with a null key set id; the
            // callback sends it to the license URL and returns the response bytes.
            MediaDrm.KeyRequest keyRequest = mp.getKeyRequest(null, initData, "video/mp4", MediaDrm.KEY_TYPE_STREAMING, null);
            byte[] response = new WidevineTestMediaDrmCallback(_drmLicenseUrl, null).executeKeyRequest(WIDEVINE_UUID, keyRequest);
            // A null key set id applies the response to the current playback session.
            mp.provideKeyResponse(null, response);
        } catch (UnsupportedSchemeException e) {
            errorType = GEE_SDK_UNSUPPORTED_DRM_EXCEPTION;
            errorMessage = String.valueOf(e.getMessage());
        } catch (MediaPlayer.ProvisioningNetworkErrorException | MediaPlayer.ProvisioningServerErrorException e) {
            errorType = GEE_SDK_NOT_PROVISIONED_EXCEPTION;
            errorMessage = String.valueOf(e.getMessage());
        } catch (DeniedByServerException e) {
            // A denial by the license server is reported with the licence-expired type.
            errorType = GEE_SDK_LICENCE_KEY_EXPIRED;
            errorMessage = String.valueOf(e.getMessage());
        } catch (Exception e) {
            // Busy resources, a missing DRM scheme or a failed license request.
            errorType = GEE_SDK_DRM_SESSION_MANAGER_ERROR;
            errorMessage = String.valueOf(e);
        }
        final String type = errorType;
        final String message = errorMessage;
        // Results go back to the main thread, where an error closes the screen and success clears
        // _drmPending and retries playIfReady.
        _mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (type != null) {
                    close(type, message);
                } else {
                    _drmPending = false;
                    playIfReady();
                }
            }
        });
    }

    // ---------------------------------------------------------------------------------------
    // Lifecycle

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts only if onPause paused a playing movie; a movie the user had paused stays
        // paused.
        if (_playingWhenPaused && _mediaPlayer != null) {
            _mediaPlayer.start();
        }
        _playingWhenPaused = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Before the first start there is no position to read, and _position keeps the saved
        // value.
        if (_started && _mediaPlayer != null) {
            _position = _mediaPlayer.getCurrentPosition();
            _playingWhenPaused = _mediaPlayer.isPlaying();
            if (_playingWhenPaused) {
                _mediaPlayer.pause();
            }
        }
        // The pause report is sent even before playback started, then carrying the saved position.
        sendPlayerState(COMMAND_PLAYER_PAUSED);
    }

    @Override
    protected void onDestroy() {
        // Set first, so main-thread tasks already queued see it and do nothing.
        _destroyed = true;
        LocalBroadcastManager.getInstance(this).unregisterReceiver(_commandReceiver);
        _mainHandler.removeCallbacks(_subtitleUpdater);
        _controllerView.hide();
        _controllerView.setMediaPlayer(null);
        // Tries to interrupt a running load or license exchange; tasks not yet started are
        // dropped.
        _worker.shutdownNow();
        releasePlayer();
        super.onDestroy();
    }

    private void releasePlayer() {
        if (_mediaPlayer == null) {
            return;
        }
        // DRM is released before the player itself, and only when prepareDrm had succeeded.
        if (_drmPrepared && Util.SDK_INT >= 26) {
            releaseDrm();
        }
        _mediaPlayer.release();
        // Nulling lets the control methods and surface callbacks, which check for null, ignore
        // later calls.
        _mediaPlayer = null;
    }

    @TargetApi(26)
    private void releaseDrm() {
        try {
            _mediaPlayer.releaseDrm();
        } catch (MediaPlayer.NoDrmSchemeException e) {
            Log.w(TAG, "No DRM to release", e);
        }
    }

    @Override
    public void onBackPressed() {
        // Back returns the current position with no error, so the launcher can resume there later.
        finishWithResult(getPlaybackPosition(), "", "");
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Each tap toggles the controls; returning false leaves the event unconsumed.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (_controllerView.isShowing()) {
                _controllerView.hide();
            } else {
                _controllerView.show();
            }
        }
        return false;
    }

    // ---------------------------------------------------------------------------------------
    // Results and state reports

    /**
     * Ends with an error. The SDK shows it (the launcher always asks this screen to hide its own
     * error popup).
     */
    private void close(String errorType, String errorMessage) {
        finishWithResult(getPlaybackPosition(), errorType, errorMessage);
    }

    private void finishWithResult(long position, String errorType, String errorMessage) {
        // The first caller wins: an onError followed by a back press reports only the error.
        if (_closing) {
            return;
        }
        _closing = true;
        Intent result = new Intent();
        result.putExtra("content_id", _contentId);
        result.putExtra("PlayerPosition", position);
        result.putExtra("playbackExceptionType", errorType);
        result.putExtra("playbackErrorMessage", errorMessage);
        // RESULT_OK is used for errors too; the type and message extras tell the outcomes apart.
        setResult(RESULT_OK, result);
        finish();
    }

    private void sendPlayerState(String command) {
        Intent state = new Intent(PLAYER_STATE_ACTION);
        state.putExtra(COMMAND, command);
        state.putExtra("content_id", _contentId);
        // getPlaybackPosition also refreshes _position from the player.
        state.putExtra("playbackPosition", getPlaybackPosition());
        LocalBroadcastManager.getInstance(this).sendBroadcast(state);
    }

    private long getPlaybackPosition() {
        // Before the first start, or once the player is released, the stored position is returned.
        if (_started && _mediaPlayer != null) {
            _position = _mediaPlayer.getCurrentPosition();
        }
        return _position;
    }

    private void showActivityIndicator(boolean show) {
        _activityIndicator.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    // ---------------------------------------------------------------------------------------
    // Subtitles

    private void setSubtitlesVisible(boolean visible) {
        _subtitlesOn = visible;
        _textViewSubtitles.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        if (visible) {
            _controllerView.setSubtitlesOn();
        } else {
            _controllerView.setSubtitlesOff();
        }
    }

    /**
     * Shows the caption covering the position, both ends included, or nothing between captions.
     */
    private void showCaptionAt(int position) {
        if (_subtitles == null) {
            return;
        }
        // Captions are scanned in the map's iteration order and the first whose range holds the
        // position is shown. Example: with 1000–2500 and 2500–4000 ms, position 2500 shows
        // whichever of the two comes first in that order.
        for (Caption caption : _subtitles.captions.values()) {
            if (position >= caption.start.mseconds && position <= caption.end.mseconds) {
                // Caption text may carry HTML tags, which Html.fromHtml renders as styled text.
                _textViewSubtitles.setText(Html.fromHtml(caption.content));
                return;
            }
        }
        _textViewSubtitles.setText("");
    }

    // ---------------------------------------------------------------------------------------
    // VideoControllerView.MediaPlayerControl

    @Override
    public void start() {
        // Controller calls before the first start are ignored, so only playIfReady begins
        // playback.
        if (_started && _mediaPlayer != null) {
            _mediaPlayer.start();
        }
    }

    @Override
    public void pause() {
        if (_started && _mediaPlayer != null) {
            _mediaPlayer.pause();
            // Only controller pauses report here; onPause sends its own report.
            sendPlayerState(COMMAND_PLAYER_PAUSED);
        }
    }

    @Override
    public int getDuration() {
        // Duration reads as 0 until the player is prepared.
        return _prepared && _mediaPlayer != null ? _mediaPlayer.getDuration() : 0;
    }

    @Override
    public int getCurrentPosition() {
        return (int) getPlaybackPosition();
    }

    @Override
    public void seekTo(int pos) {
        if (_prepared && _mediaPlayer != null) {
            _mediaPlayer.seekTo(pos);
            // Before the first start this also moves the position playIfReady will seek to.
            _position = pos;
        }
    }

    @Override
    public boolean isPlaying() {
        return _started && _mediaPlayer != null && _mediaPlayer.isPlaying();
    }

    @Override
    public void subtitlesButtonClicked() {
        // The toggle does nothing when no caption file loaded.
        if (_subtitles != null) {
            setSubtitlesVisible(!_subtitlesOn);
        }
    }

    // ---------------------------------------------------------------------------------------
    // SurfaceHolder.Callback: playback does not wait for the surface; the picture shows once it
    // exists.

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (_mediaPlayer != null) {
            _mediaPlayer.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (_mediaPlayer != null) {
            // Detaches the surface being destroyed; playback goes on without a picture until a new
            // surface is created.
            _mediaPlayer.setDisplay(null);
        }
    }
}
