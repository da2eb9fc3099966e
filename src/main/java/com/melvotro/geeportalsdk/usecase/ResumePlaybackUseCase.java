/*
 * Replays the movie currently held in the movie cache. runner reads that movie in the background.
 * If there is none, it reports error type 3 to the observer; otherwise playMovie hands it to the
 * MovieSelector, whose launch callbacks start the matching player through the PlayerLauncher.
 * Errors and DCC results are posted to the observer on the main thread. playMovie can also be
 * called directly to run selection for a given movie without the cache lookup.
 */
package com.melvotro.geeportalsdk.usecase;

import com.melvotro.geeportalsdk.domain.MovieCache;
import com.melvotro.geeportalsdk.domain.MovieSelector;
import com.melvotro.geeportalsdk.domain.PlayerLauncher;
import com.melvotro.geeportalsdk.entity.MovieDetails;
import com.melvotro.geeportalsdk.entity.PlaybackCompleteState;

import javax.inject.Inject;

public class ResumePlaybackUseCase extends UseCase implements MovieSelector.Observer, PlayerLauncher.Observer {

    private final MovieCache _movieCache;
    private final PlayerLauncher _playerLauncher;

    private final MovieSelector _movieSelector;

    private Observer _observer;

    @Inject
    public ResumePlaybackUseCase(MovieCache movieCache, MovieSelector movieSelectorUseCase, PlayerLauncher playerLauncher) {
        _movieCache = movieCache;
        _movieSelector = movieSelectorUseCase;
        // Selector and launcher callbacks are routed to this instance from construction onward.
        _movieSelector.setObserver(this);
        _playerLauncher = playerLauncher;
        _playerLauncher.setObserver(this);
    }

    public ResumePlaybackUseCase setObserver(Observer observer) {
        _observer = observer;
        return this;
    }

    @Override
    protected void runner() {

        final MovieDetails movie = _movieCache.getCurrentMovie();
        // With nothing cached, the observer receives error code 3 and a fixed message, and no
        // selection happens.
        if (movie == null) {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    _observer.onPlaybackError(3, "No previous movies error");
                }
            });
        } else {
            playMovie(movie);
        }
    }

    @Override
    public void launchWidevineClassicMovie(MovieDetails movie) {
        _playerLauncher.playWidevineClassicMovie(movie);
    }

    @Override
    public void launchWidevineModularMovie(MovieDetails movie) {
        _playerLauncher.playWidevineModularMovie(movie);
    }

    @Override
    public void onError(final int type, final String msg) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                _observer.onPlaybackError(type, msg);
            }
        });
    }

    @Override
    public void onDccCheckComplete(final MovieDetails _movieDetails, final String dccReportUrl, final String returnUrl) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                _observer.onDccCheckComplete(_movieDetails, dccReportUrl, returnUrl);
            }
        });
    }

    public void playMovie(MovieDetails movie) {
        // The selector's decision comes back through the two launch callbacks above.
        _movieSelector.setMovieDetails(movie);
        _movieSelector.execute();
    }

    @Override
    public void onReturnedFromPlayer(final PlaybackCompleteState playbackCompleteState) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    public interface Observer {
        void onDccCheckComplete(MovieDetails movie, String dccReportUrl, String returnUrl);

        void onPlaybackError(int type, String msg);

        void onReturnedFromPlayer(PlaybackCompleteState playbackCompleteState);
    }
}
