/*
 * Player-screen operations the presenter uses to control the view and read its state;
 * VideoPlayerActivity implements them.
 */
package com.melvotro.geeportalsdk.ui;

import android.text.Spanned;

public interface IVideoView {
    void configurePlayback(String url, int position);

    long getPlaybackPosition();

    void closeWithVideoInfo(String contentId, long position, String errorType, String errorMsg);

    void showActivityIndicator(boolean show);

    void setSubtitleText(Spanned sp);

    void setSubtitleToggleVisible(boolean show);

    void setSubtitlesOn();

    void setSubtitlesOff();

    boolean isPlaying();

    int getCurrentPosition();
}
