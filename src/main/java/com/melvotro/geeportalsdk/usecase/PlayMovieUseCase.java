/*
 * Plays a movie from a URI by chaining three collaborators: the retriever fetches the movie, the
 * selector decides how to play it, and the launcher starts a player. Control moves through
 * observer callbacks. runner executes the retriever, onPlayMovie hands the movie to the selector,
 * and the selector's launch callbacks go to the launcher. Results for the outer observer are
 * posted to the main thread: errors, DCC results, manual launch, progress and the return from the
 * player. The internal hand-offs run on whatever thread delivered the callback.
 */
package com.melvotro.geeportalsdk.usecase;

import com.melvotro.geeportalsdk.domain.MovieRetriever;
import com.melvotro.geeportalsdk.domain.MovieSelector;
import com.melvotro.geeportalsdk.domain.PlayerLauncher;
import com.melvotro.geeportalsdk.entity.MovieDetails;
import com.melvotro.geeportalsdk.entity.PlaybackCompleteState;

import javax.inject.Inject;

public class PlayMovieUseCase extends UseCase implements MovieRetriever.Observer, MovieSelector.Observer, PlayerLauncher.Observer {

    private Observer _observer;
    private final MovieRetriever _movieRetriever;
    private final MovieSelector _movieSelector;
    private final PlayerLauncher _playerLauncher;

    @Inject
    public PlayMovieUseCase(MovieRetriever movieRetrieverUseCase, MovieSelector movieSelectorUseCase, PlayerLauncher playerLauncher) {
        _movieRetriever = movieRetrieverUseCase;
        // All three collaborators report back to this instance, which is why it implements their
        // observer interfaces.
        _movieRetriever.setObserver(this);
        _movieSelector = movieSelectorUseCase;
        _movieSelector.setObserver(this);
        _playerLauncher = playerLauncher;
        _playerLauncher.setObserver(this);
    }

    public PlayMovieUseCase setObserver(Observer observer) {
        _observer = observer;
        return this;
    }

    public PlayMovieUseCase setUri(String uri) {
        // The URI is kept by the retriever, not by this class, and has to be set before execute.
        _movieRetriever.setUri(uri);
        return this;
    }

    @Override
    protected void runner() {
        // Only retrieval starts here; the rest of the flow continues in the callbacks below.
        _movieRetriever.execute();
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
        // Errors arriving through onError are reposted to the observer unchanged as
        // onPlaybackError.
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

    @Override
    public void onManualLaunch(final MovieDetails lastMovie) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                _observer.onManualLaunched(lastMovie);
            }
        });
    }

    @Override
    public void onPlayMovie(MovieDetails movie) {
        // The selector's decision comes back through launchWidevineClassicMovie or
        // launchWidevineModularMovie.
        _movieSelector.setMovieDetails(movie);
        _movieSelector.execute();
    }

    @Override
    public void retrievalInProgress() {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                _observer.retrievalInProgress();
            }
        });
    }

    @Override
    public void onReturnedFromPlayer(final PlaybackCompleteState playbackCompleteState) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                _observer.onReturnedFromPlayer(playbackCompleteState);
            }
        });
    }

    /**
     * Every callback on this interface is posted through runOnMainThread, so it runs on the main
     * thread.
     */
    public interface Observer {
        void onDccCheckComplete(MovieDetails movie, String dccReportUrl, String returnUrl);
        void onManualLaunched(MovieDetails lastMovie);
        void onPlaybackError(int type, String msg);
        void onReturnedFromPlayer(PlaybackCompleteState playbackCompleteState);
        void retrievalInProgress();
    }
}
