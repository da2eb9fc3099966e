/*
 * Full-screen video player built on MediaPlayer and a SurfaceView, driven by VideoPlayerPresenter
 * through IVideoView. onCreate injects the presenter, builds the views and the player, passes the
 * intent extras to the presenter, and starts a background task that reports the position every
 * five seconds. Playback starts only after the player is prepared and the surface exists,
 * whichever happens last, through playMovieIfReady. Player events, back presses and subtitle
 * toggles go to the presenter, which in turn shows subtitles or closes the screen.
 * closeWithVideoInfo returns the final position and error to the calling activity. onDestroy shuts
 * down the poller and releases the player.
 */
package com.melvotro.geeportalsdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.text.Spanned;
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

import com.melvotro.geeportalsdk.R;
import com.velratro.needle.Needle;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

public class VideoPlayerActivity extends Activity implements IVideoView,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, VideoControllerView.MediaPlayerControl, SurfaceHolder.Callback {

    /**
     * Injected in onCreate before initPresenter uses it.
     */
    @Inject
    VideoPlayerPresenter _presenter;

    private SurfaceView _surfaceView;
    private ProgressBar _activityIndicator;
    private TextView _textViewSubtitles;
    private MediaPlayer _mediaPlayer;
    /**
     * This flag and _playerReadyForPlayback together gate playMovieIfReady; both must be true
     * before playback starts.
     */
    private boolean _surfaceCreated = false;
    private boolean _playerReadyForPlayback = false;
    /**
     * The last position in milliseconds, sampled by the poller while the video plays. It is the
     * seek target when playback starts and the fallback in getPlaybackPosition.
     */
    private long _cachedPlaybackPosition;
    private ScheduledExecutorService _positionExecutor;

    /**
     * Intent extra keys read by initPresenter.
     */
    public static final String VIDEOPLAYER_ID = "id";
    public static final String VIDEOPLAYER_CLIENT_ID = "clientId";
    public static final String VIDEOPLAYER_LICENSE_URL = "licenseUrl";
    public static final String VIDEOPLAYER_ASSETURL = "asseturl";
    public static final String VIDEOPLAYER_PLAYBACK_POSITION = "playbackPosition";
    public static final String VIDEOPLAYER_PORTAL = "portal";
    public static final String VIDEOPLAYER_SUBTITLES_URL = "subtitleUrl";
    public VideoControllerView _controllerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Injection must come first, because initPresenter and the listeners set up in initView
        // call into _presenter.
        Needle.inst("SDK").inject(this);
        initView();
        initPresenter();
        initPositionRetriever();
    }

    private void initPositionRetriever() {
        // One background thread runs the first sample at once and then one every five seconds;
        // onDestroy stops it.
        _positionExecutor = Executors.newSingleThreadScheduledExecutor();
        _positionExecutor.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                updateCachedPlaybackPosition();
            }
        }, 0, 5, TimeUnit.SECONDS);
    }

    private void updateCachedPlaybackPosition() {
        // Sampling only while playing means a paused or stopped player keeps the last value it had
        // while playing, instead of overwriting it.
        if (_mediaPlayer != null && _mediaPlayer.isPlaying()) {
            _cachedPlaybackPosition = _mediaPlayer.getCurrentPosition();
            _presenter.playbackPositionUpdate(_cachedPlaybackPosition);
        }
    }

    private void initView() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        setContentView(R.layout.activity_video_player);
        _activityIndicator = (ProgressBar) findViewById(R.id.progressBar);

        _controllerView = new VideoControllerView(this);
        // The controller calls back into this activity's start, pause, seekTo and position
        // methods.
        _controllerView.setMediaPlayer(this);
        _controllerView.setAnchorView((FrameLayout)findViewById(R.id.controlsContainer));

        _mediaPlayer = new MediaPlayer();
        // All four player callbacks come back to this activity, which forwards them to the
        // presenter.
        _mediaPlayer.setOnPreparedListener(this);
        _mediaPlayer.setOnCompletionListener(this);
        _mediaPlayer.setOnErrorListener(this);
        _mediaPlayer.setOnInfoListener(this);

        _surfaceView = (SurfaceView) findViewById(R.id.videoView);
        // The surface callbacks set _surfaceCreated and attach the player's display.
        _surfaceView.getHolder().addCallback(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // A secure surface keeps the video out of screenshots and off non-secure displays; the
            // call is made only on API 17 and above, where the method exists.
            _surfaceView.setSecure(true);
        }

        _textViewSubtitles = (TextView) findViewById(R.id.textViewSubtitleText);
    }

    private void initPresenter() {
        _presenter.setView(this);
        // The argument order must match setVideoAttributes: asset URL, start position (0 when the
        // extra is missing), license URL, client id, portal, subtitle URL, movie id.
        _presenter.setVideoAttributes(
                this.getIntent().getStringExtra(VIDEOPLAYER_ASSETURL),
                this.getIntent().getLongExtra(VIDEOPLAYER_PLAYBACK_POSITION, 0),
                this.getIntent().getStringExtra(VIDEOPLAYER_LICENSE_URL),
                this.getIntent().getStringExtra(VIDEOPLAYER_CLIENT_ID),
                this.getIntent().getStringExtra(VIDEOPLAYER_PORTAL),
                this.getIntent().getStringExtra(VIDEOPLAYER_SUBTITLES_URL),
                this.getIntent().getStringExtra(VIDEOPLAYER_ID)
        );
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The presenter is notified before the player is paused.
        _presenter.onPause();
        _mediaPlayer.pause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The order is presenter first, then the poller is stopped so that it no longer reads the
        // player, then the controller is detached, and last the player is released and nulled for
        // the null-guarded getters.
        _presenter.onDestroy();
        if (_positionExecutor != null) {
            _positionExecutor.shutdownNow();
            _positionExecutor = null;
        }
        _controllerView.setMediaPlayer(null);

        if (_mediaPlayer != null) {
            _mediaPlayer.stop();
            _mediaPlayer.release();
            _mediaPlayer = null;
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the back key does not finish the activity by itself; the
        // presenter decides, for example through closeWithVideoInfo.
        _presenter.backPressed();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        _presenter.mediaPlayerPrepared();
        // The flag is set only after the presenter has been told, and playback starts here if the
        // surface already exists.
        _playerReadyForPlayback = true;
        playMovieIfReady();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        _presenter.playbackComplete();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        _presenter.onError("MediaPlayer", String.format("Error: %d extra: %d", what, extra));
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        _presenter.mediaInfoUpdate(what, extra);
        // Returning false reports the info as not handled by this listener.
        return false;
    }

    /**
     * Called from both onPrepared and surfaceCreated, so whichever of the two arrives last starts
     * playback, after seeking to the cached position.
     */
    public void playMovieIfReady() {
        if (_playerReadyForPlayback && _surfaceCreated) {
            _mediaPlayer.setScreenOnWhilePlaying(true);
             _mediaPlayer.seekTo((int) _cachedPlaybackPosition);
            setVideoSize();
            _mediaPlayer.start();
        }
    }

    /**
     * Fits the video inside the screen while keeping its aspect ratio. Example: 1920x1080 (1.78)
     * on 1280x800 (1.6) is wider than the screen, so the result is 1280x720; 4:3 video on 1280x720
     * gives 960x720.
     */
    private void setVideoSize() {
        final int VIDEO_WIDTH = _mediaPlayer.getVideoWidth();
        final int VIDEO_HEIGHT = _mediaPlayer.getVideoHeight();

        float videoProportion = (float) VIDEO_WIDTH / (float) VIDEO_HEIGHT;
        int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        int screenHeight = getWindowManager().getDefaultDisplay().getHeight();
        float screenProportion = (float) screenWidth / (float) screenHeight;

        ViewGroup.LayoutParams lp = _surfaceView.getLayoutParams();
        if (videoProportion > screenProportion) {
            lp.width = screenWidth;
            lp.height = (int) ((float) screenWidth / videoProportion);
        } else {
            lp.width = (int) (videoProportion * (float) screenHeight);
            lp.height = screenHeight;
        }

        _surfaceView.setLayoutParams(lp);
    }

    @Override
    public void configurePlayback(String url, int position) {
        // This only logs; the stream is set up elsewhere.
        Log.d("geedrmsdk", "Inside configurePlayback");
    }

    @Override
    public void closeWithVideoInfo(String contentId, long position, String errorType, String errorMsg) {
        Intent intent = new Intent();
        intent.putExtra("content_id", contentId);
        intent.putExtra("PlayerPosition", position);
        intent.putExtra("playbackExceptionType", errorType);
        intent.putExtra("playbackErrorMessage", errorMsg);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public long getPlaybackPosition() {
        // The live player position is preferred. When the player is gone or reports 0, the cached
        // sample is used, so a position of exactly 0 also returns the cached value.
        long position = _mediaPlayer == null ? 0 : _mediaPlayer.getCurrentPosition();
        return position == 0 ? _cachedPlaybackPosition : position;
    }

    @Override
    public void showActivityIndicator(boolean show) {
        _activityIndicator.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean isPlaying() {
        // This, getDuration and getCurrentPosition report false or 0 until the player is prepared,
        // so the controller never queries an unprepared player.
        return _mediaPlayer == null || !_playerReadyForPlayback ? false : _mediaPlayer.isPlaying();
    }

    @Override
    public void start() {
        _mediaPlayer.start();
    }

    @Override
    public void pause() {
        _mediaPlayer.pause();
    }

    @Override
    public int getDuration() {
        return _mediaPlayer == null || !_playerReadyForPlayback ? 0 : _mediaPlayer.getDuration();
    }

    @Override
    public int getCurrentPosition() {
        return _mediaPlayer == null || !_playerReadyForPlayback ? 0 : _mediaPlayer.getCurrentPosition();
    }

    @Override
    public void seekTo(int pos) {
        // Seeks requested before the player is prepared are dropped.
        if (_mediaPlayer != null && _playerReadyForPlayback) {
            _mediaPlayer.seekTo(pos);
        }
    }

    @Override
    public void subtitlesButtonClicked() {
        _presenter.subtitlesButtonClicked();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Each finger lift toggles the controller overlay. Returning false leaves the event
        // unconsumed.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (_controllerView.isShowing()) {
                _controllerView.hide();
            } else {
                _controllerView.show();
            }
        }
        return false;
    }

    @Override
    public void setSubtitlesOn() {
        _textViewSubtitles.setVisibility(View.VISIBLE);
        _controllerView.setSubtitlesOn();
    }

    @Override
    public void setSubtitlesOff() {
        // INVISIBLE hides the subtitle text but keeps its layout space, unlike the GONE used for
        // the activity indicator.
        _textViewSubtitles.setVisibility(View.INVISIBLE);
        _controllerView.setSubtitlesOff();
    }

    @Override
    public void setSubtitleText(Spanned text) {
        _textViewSubtitles.setText(text);
    }

    @Override
    public void setSubtitleToggleVisible(boolean show) {
        _controllerView.setSubtitleToggleVisible(show);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        _surfaceCreated = true;
        // The player needs the holder attached as its display before playMovieIfReady can start
        // it.
        _mediaPlayer.setDisplay(holder);
        playMovieIfReady();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }
}
