/*
 * Turns a launch URI into a stored movie. With a usable URI it fetches launch JSON through
 * ApiExecutor, parses it with Gson and merges it into MovieCache. Without one it falls back to the
 * cached current movie. Results go to the Observer, which must be set before execute.
 */
package com.melvotro.geeportalsdk.domain;

import com.melvotro.geeportalsdk.api.ApiExecutor;
import com.melvotro.geeportalsdk.entity.MovieDetails;
import com.melvotro.geeportalsdk.entity.PortalUri;
import com.google.gson.Gson;

import javax.inject.Inject;

public class MovieRetriever implements ApiExecutor.Observer {
    private final ApiExecutor _apiExecutor;
    private final MovieCache _movieCache;
    private Observer _observer;
    private String _uri;

    @Inject
    public MovieRetriever(ApiExecutor apiExecutor, MovieCache movieCache) {
        _apiExecutor = apiExecutor;
        _movieCache = movieCache;
    }

    public MovieRetriever setUri(String uri) {
        _uri = uri;
        return this;
    }

    public void setObserver(Observer observer) {
        _observer = observer;
    }

    public void execute() {
        PortalUri uri = new PortalUri(_uri);
        // A null string from PortalUri means there is no launch URI, and that case is handled as a
        // manual app launch.
        if (uri.toString() != null) {
            retrieveLaunchJson(uri);
        } else {
            handleManualAppLaunchState();
        }
    }

    private void retrieveLaunchJson(PortalUri uri) {
        // Reported before the request starts, so the observer can show progress while the API call
        // runs.
        _observer.retrievalInProgress();
        _apiExecutor.execute(uri.toString(), this);
    }

    private void handleManualAppLaunchState() {
        MovieDetails movie = _movieCache.getCurrentMovie();
        _observer.onManualLaunch(movie);
    }

    @Override
    public void apiComplete(int responseCode,
                            String jsonString) {

        // A null or empty body, or any code of 400 or above, becomes a type 1 error; code 404 with
        // body Not found gives "Portal error: 404-Not found".
        if ((jsonString == null)
                || (jsonString.isEmpty())
                || (responseCode >= 400)) {

            _observer.onError(1,
                    String.format("Portal error: %d-%s",responseCode,jsonString));
            return;
        }

        MovieDetails movie = new Gson().fromJson(jsonString, MovieDetails.class);
        // The cache may replace the id, position and played flag with those of an earlier record
        // that has the same asset URLs.
        MovieDetails finalMovie = _movieCache.createOrUpdate(movie);

        _observer.onPlayMovie(finalMovie);

    }

    @Override
    public void apiError(Exception e) {
        // Network failures also use type 1, with the exception's message as the text.
        _observer.onError(1,
                e.getMessage());
    }

    public interface Observer {
        void retrievalInProgress();
        void onError(int type, String errorMessage);

        void onPlayMovie(MovieDetails movie);

        void onManualLaunch(MovieDetails movie);
    }
}
