/*
 * Turns Android MediaPlayer info codes into activity-indicator updates posted to the main thread.
 * setInfo stores the code and returns this so execute can be chained.
 */
package com.melvotro.geeportalsdk.usecase;

import android.media.MediaPlayer;

public class PlayerInfoUpdateUseCase extends UseCase {

    private int _what;
    private int _extra;
    private Observer _observer;

    @Override
    protected void runner() {
        // Buffering start shows the indicator, and buffering end or the first rendered video frame
        // hides it. Any other code leaves it unchanged.
        if (_what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            _mainThreadWrapper.post(new Runnable() {
                @Override
                public void run() {
                    _observer.showActivityIndicator(true);
                }
            });
        } else if (_what == MediaPlayer.MEDIA_INFO_BUFFERING_END || _what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            _mainThreadWrapper.post(new Runnable() {
                @Override
                public void run() {
                    _observer.showActivityIndicator(false);
                }
            });
        }
    }

    public PlayerInfoUpdateUseCase setInfo(int what, int extra) {
        _what = what;
        _extra = extra;
        return this;
    }

    public PlayerInfoUpdateUseCase setObserver(Observer observer) {
        _observer = observer;
        return this;
    }

    public interface Observer {
        void showActivityIndicator(boolean show);
    }
}
