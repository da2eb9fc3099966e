/*
 * Handles the state reported when a player closes. It saves the playback position to the movie
 * cache, then asks a device compatibility checker whether a DCC check applies. The checker answers
 * through isDccCheckWithUrls or isNotDccCheck. Each answer is posted to the observer on the main
 * thread as a DCC result, a playback error or a normal completion. setPlaybackCompleteState must
 * run before execute. _movie, loaded in savePlaybackPosition, is shared with the callbacks.
 */
package com.melvotro.geeportalsdk.usecase;

import com.melvotro.geeportalsdk.domain.DeviceCompatibilityChecker;
import com.melvotro.geeportalsdk.domain.ErrorInterpreter;
import com.melvotro.geeportalsdk.domain.MovieCache;
import com.melvotro.geeportalsdk.entity.MovieDetails;
import com.melvotro.geeportalsdk.entity.PlaybackCompleteState;

import javax.inject.Inject;

public class ReturnedFromPlayerUseCase extends UseCase implements DeviceCompatibilityChecker.Observer {

    private final MovieCache _movieCache;
    private final ErrorInterpreter _errorInterpreter;
    private final DeviceCompatibilityChecker _checkCompatibilityUseCase;
    private Observer _observer;
    private PlaybackCompleteState _playbackCompleteState;
    /**
     * Loaded in savePlaybackPosition, so the callbacks see the movie that was current when runner
     * ran.
     */
    private MovieDetails _movie;

    @Inject
    public ReturnedFromPlayerUseCase(MovieCache movieCache, ErrorInterpreter errorTranslator, DeviceCompatibilityChecker checkCompatibilityUseCase) {
        _movieCache = movieCache;
        _errorInterpreter = errorTranslator;
        _checkCompatibilityUseCase = checkCompatibilityUseCase;
        _checkCompatibilityUseCase.setObserver(this);
    }

    public ReturnedFromPlayerUseCase setObserver(Observer observer) {
        _observer = observer;
        return this;
    }

    public ReturnedFromPlayerUseCase setPlaybackCompleteState(PlaybackCompleteState playbackCompleteState) {
        _playbackCompleteState = playbackCompleteState;
        return this;
    }

    @Override
    protected void runner() {
        // The cache is updated before the compatibility check starts, so it is already current by
        // the time the observer hears back.
        savePlaybackPosition();
        handleCompatibilityCheckMovie();
    }

    @Override
    public void isDccCheckWithUrls(final String dccReportUrl, final String returnUrl) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                _observer.onDccCheckComplete(_movie, dccReportUrl, returnUrl);
            }
        });
    }

    @Override
    public void isNotDccCheck() {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                updateObserverWithState();
            }
        });
    }

    private void updateObserverWithState() {
        if (!_playbackCompleteState.getPlaybackExceptionType().isEmpty()) {
            // A non-empty exception type means playback failed. It becomes error type 4 with text
            // produced by ErrorInterpreter from the type and message.
            _observer.onPlaybackError(4, _errorInterpreter.translate(_playbackCompleteState.getPlaybackExceptionType(), _playbackCompleteState.getPlaybackErrorMessage()));
        } else {
            _observer.onPlaybackComplete(_movie);
        }
    }

    private void handleCompatibilityCheckMovie() {
        // The checker gets the exception type, error message and DRM type, and its answer arrives
        // through the two callbacks above.
        _checkCompatibilityUseCase.setDetails(_playbackCompleteState.getPlaybackExceptionType(),
            _playbackCompleteState.getPlaybackErrorMessage(), _playbackCompleteState.getDrmType()).execute();
    }

    private void savePlaybackPosition() {
        _movie = _movieCache.getCurrentMovie();
        // The position is stored when it is non-zero or when there was no error. A failed playback
        // at position 0 leaves the cached position alone, while a clean finish at 0 saves 0.
        if (_playbackCompleteState.getPlayerPosition() != 0
            || _playbackCompleteState.getPlaybackExceptionType().isEmpty()) {
            // The position is written by content id, then on the current movie object, which is
            // saved again through createOrUpdate.
            _movieCache.updatePlaybackPosition(_playbackCompleteState.getContentId(), _playbackCompleteState.getPlayerPosition());
            _movie.setPlaybackPosition(_playbackCompleteState.getPlayerPosition());
            _movieCache.createOrUpdate(_movie);
        }
    }

    public interface Observer {
        void onPlaybackError(int type, String msg);

        void onDccCheckComplete(MovieDetails movie, String dccReportUrl, String returnUrl);

        void onPlaybackComplete(MovieDetails movie);
    }
}
