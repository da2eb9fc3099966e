/*
 * Media controls that a host attaches over a video and drives through MediaPlayerControl.
 * setAnchorView builds the control views, and show adds this view to that anchor, while hide
 * removes it. Two runnables on one main-thread Handler share the _showing and _dragging state:
 * _fadeOut hides the controls after DEFAULT_TIMEOUT, and _showProgress copies the player position
 * into the seek bar and labels. show needs setAnchorView to have been called first. setMediaPlayer
 * and the subtitle setters may come in any order.
 */
package com.melvotro.geeportalsdk.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.melvotro.geeportalsdk.R;

import java.util.Locale;

/**
 * Media controls shown over the video: play/pause, elapsed time, a seek bar, the duration and a
 * subtitle toggle. It is added to the anchor view while showing and hides itself after a few
 * seconds without use.
 */
public class VideoControllerView extends FrameLayout {

    private static final int DEFAULT_TIMEOUT = 3000;
    /**
     * The seek bar runs from 0 to 1000 and maps proportionally onto the duration; for example,
     * progress 250 of a 2,700,000 ms video is 675,000 ms.
     */
    private static final int PROGRESS_STEPS = 1000;

    private MediaPlayerControl _player;
    private ViewGroup _anchor;
    private Button _buttonPlayPause;
    private Button _buttonSubtitles;
    private SeekBar _seekBar;
    private TextView _textViewCurrentTime;
    private TextView _textViewDuration;
    private boolean _showing = false;
    private boolean _dragging = false;
    /**
     * Subtitle state is kept here too, so calls made before the controls exist are applied when
     * they are built.
     */
    private boolean _subtitlesOn = false;
    private boolean _subtitleToggleVisible = false;

    private final Handler _handler = new Handler(Looper.getMainLooper());

    private final Runnable _fadeOut = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    /**
     * Refreshes the time and seek bar once a second while the controls show and the video plays.
     */
    private final Runnable _showProgress = new Runnable() {
        @Override
        public void run() {
            int position = setProgress();
            if (!_dragging && _showing && _player != null && _player.isPlaying()) {
                // The delay lands the next refresh on the next whole second of playback; at
                // position 12,340 it waits 660 ms. The loop stops while dragging, hidden, detached
                // or paused, and show starts it again.
                _handler.postDelayed(this, 1000 - (position % 1000));
            }
        }
    };

    public VideoControllerView(Context context) {
        super(context);
    }

    /**
     * Null detaches the player, after which the controls no longer call into it.
     */
    public void setMediaPlayer(MediaPlayerControl player) {
        _player = player;
        if (player == null) {
            // Drops any queued refresh so nothing polls a player that is gone.
            _handler.removeCallbacks(_showProgress);
        }
        updatePausePlay();
    }

    /**
     * Builds the controls; they are shown at the bottom of the given view.
     */
    public void setAnchorView(ViewGroup view) {
        _anchor = view;
        // Clears earlier controls, so a second call replaces them instead of stacking a copy.
        removeAllViews();
        View controls = LayoutInflater.from(getContext()).inflate(R.layout.video_controller, this, false);
        addView(controls, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        initControllerView(controls);
    }

    private void initControllerView(View controls) {
        _buttonPlayPause = (Button) controls.findViewById(R.id.buttonPlayPause);
        _buttonPlayPause.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                doPauseResume();
                // Restarts the fade timeout and refresh after the player state has changed.
                show();
            }
        });

        _buttonSubtitles = (Button) controls.findViewById(R.id.buttonSubtitles);
        _buttonSubtitles.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (_player != null) {
                    _player.subtitlesButtonClicked();
                }
                // The toggle's label is not changed here; the player side answers through
                // setSubtitlesOn or setSubtitlesOff.
                show();
            }
        });

        _seekBar = (SeekBar) controls.findViewById(R.id.seekBarProgress);
        _seekBar.setMax(PROGRESS_STEPS);
        _seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                // Keeps the controls up and stops the refresh from moving the thumb while dragging.
                _dragging = true;
                _handler.removeCallbacks(_fadeOut);
                _handler.removeCallbacks(_showProgress);
            }

            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (!fromUser || _player == null) {
                    return;
                }
                // The long product avoids int overflow; 3,000,000 ms times 1000 is already past
                // Integer.MAX_VALUE.
                int newPosition = (int) ((long) _player.getDuration() * progress / PROGRESS_STEPS);
                _player.seekTo(newPosition);
                _textViewCurrentTime.setText(stringForTime(newPosition));
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                _dragging = false;
                // Restarts the refresh and fade timeout that onStartTrackingTouch cancelled.
                show();
            }
        });

        _textViewCurrentTime = (TextView) controls.findViewById(R.id.textViewCurrentTime);
        _textViewDuration = (TextView) controls.findViewById(R.id.textViewDuration);

        // Applies subtitle state set before the buttons existed.
        applySubtitleState();
        updatePausePlay();
    }

    /**
     * Shows the controls, or keeps them up, for a few more seconds.
     */
    public void show() {
        // Without an anchor there is nowhere to add the view, so show does nothing before
        // setAnchorView.
        if (_anchor == null) {
            return;
        }
        if (!_showing) {
            _anchor.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
            _showing = true;
        }
        updatePausePlay();
        // Removing before posting keeps a single refresh loop however often show is called.
        _handler.removeCallbacks(_showProgress);
        _handler.post(_showProgress);
        _handler.removeCallbacks(_fadeOut);
        // Each call restarts the three-second countdown, so continued use keeps the controls up.
        _handler.postDelayed(_fadeOut, DEFAULT_TIMEOUT);
    }

    public boolean isShowing() {
        return _showing;
    }

    public void hide() {
        // Callbacks are cancelled even when the controls are not showing.
        _handler.removeCallbacks(_fadeOut);
        _handler.removeCallbacks(_showProgress);
        if (_anchor == null || !_showing) {
            return;
        }
        _anchor.removeView(this);
        _showing = false;
    }

    public void setSubtitlesOn() {
        _subtitlesOn = true;
        applySubtitleState();
    }

    public void setSubtitlesOff() {
        _subtitlesOn = false;
        applySubtitleState();
    }

    public void setSubtitleToggleVisible(boolean show) {
        _subtitleToggleVisible = show;
        applySubtitleState();
    }

    private void applySubtitleState() {
        if (_buttonSubtitles == null) {
            return;
        }
        _buttonSubtitles.setText(_subtitlesOn ? R.string.controller_subtitles_on : R.string.controller_subtitles_off);
        _buttonSubtitles.setVisibility(_subtitleToggleVisible ? View.VISIBLE : View.GONE);
    }

    private void doPauseResume() {
        if (_player == null) {
            return;
        }
        if (_player.isPlaying()) {
            _player.pause();
        } else {
            _player.start();
        }
        updatePausePlay();
    }

    private void updatePausePlay() {
        if (_buttonPlayPause == null) {
            return;
        }
        // Without a player the button offers play.
        boolean playing = _player != null && _player.isPlaying();
        _buttonPlayPause.setText(playing ? R.string.controller_pause : R.string.controller_play);
    }

    /**
     * Moves the seek bar and time labels to the player's position and returns that position.
     */
    private int setProgress() {
        // Returning early while dragging keeps the refresh from moving the thumb the user holds.
        if (_player == null || _dragging || _seekBar == null) {
            return 0;
        }
        int position = _player.getCurrentPosition();
        int duration = _player.getDuration();
        if (duration > 0) {
            // Position 90,000 of duration 3,600,000 gives progress 25. A zero or unknown duration
            // falls to the branch below, avoiding a division by zero.
            _seekBar.setProgress((int) ((long) PROGRESS_STEPS * position / duration));
        } else {
            _seekBar.setProgress(0);
        }
        _textViewCurrentTime.setText(stringForTime(position));
        _textViewDuration.setText(stringForTime(duration));
        return position;
    }

    /**
     * Formats milliseconds as m:ss, or h:mm:ss from one hour.
     */
    private static String stringForTime(int timeMs) {
        // Negative times show as zero. For example, 3,725,000 ms is 3725 s, shown as 1:02:05, and
        // 65,000 ms shows as 1:05.
        int totalSeconds = Math.max(timeMs, 0) / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        if (hours > 0) {
            // Locale.US keeps the digits and separators the same on every device language.
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%d:%02d", minutes, seconds);
    }

    /**
     * What the controls need from the player.
     */
    public interface MediaPlayerControl {
        void start();

        void pause();

        /**
         * This and getCurrentPosition are read as milliseconds by stringForTime and the seek math.
         */
        int getDuration();

        int getCurrentPosition();

        void seekTo(int pos);

        boolean isPlaying();

        /**
         * Called on a subtitle toggle tap when a player is set.
         */
        void subtitlesButtonClicked();
    }
}
