/*
 * Chooses a URL to open and passes it to the observer on the main thread. It uses the current
 * cached movie's return URL if a movie exists, else the configured default portal URL.
 */
package com.melvotro.geeportalsdk.usecase;

import com.melvotro.geeportalsdk.domain.MovieCache;
import com.melvotro.geeportalsdk.entity.MovieDetails;
import com.melvotro.geeportalsdk.entity.PortalConfig;

import javax.inject.Inject;

public class RetreivePortalUrlUseCase extends UseCase {

    private Observer _observer;
    private final MovieCache _movieCache;
    private final PortalConfig _portalConfig;

    @Inject
    public RetreivePortalUrlUseCase(MovieCache movieCache, PortalConfig portalConfig) {
        _movieCache = movieCache;
        _portalConfig = portalConfig;
    }

    public RetreivePortalUrlUseCase setObserver(Observer observer) {
        _observer = observer;
        return this;
    }

    @Override
    protected void runner() {

        // The cache is read in the background; the movie is final so the posted task can capture
        // it.
        final MovieDetails movie = _movieCache.getCurrentMovie();

        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // The null check runs on the main thread but uses the movie read earlier in the
                // background.
                String url = (movie == null) ? _portalConfig.getDefaultPortalUrl() : movie.getReturnUrl();
                _observer.launchUrl(url);
            }
        });
    }

    public interface Observer {
        void launchUrl(String url);
    }
}
