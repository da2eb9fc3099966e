/*
 * Decides whether the current movie needs a device compatibility report and, if so, builds the
 * report URL and the return URL. Callers set an observer and the playback details, then call
 * execute. execute reads the cached movie and answers through exactly one observer callback.
 */
package com.melvotro.geeportalsdk.domain;

import com.melvotro.geeportalsdk.entity.MovieDetails;

import javax.inject.Inject;

public class DeviceCompatibilityChecker {

    private final CompatibilityUrlFormatter _compatibilityUrlFormatter;
    private final MovieCache _movieCache;
    private String _playbackExceptionType;
    private String _playbackExeceptionMessage;
    private String _drmType;
    private Observer _observer;

    @Inject
    public DeviceCompatibilityChecker(CompatibilityUrlFormatter compatibilityUrlFormatter, MovieCache movieCache) {
        _compatibilityUrlFormatter = compatibilityUrlFormatter;
        _movieCache = movieCache;
    }

    public DeviceCompatibilityChecker setObserver(Observer observer) {
        _observer = observer;
        return this;
    }

    /**
     * Values are kept for the next execute. drmType is sent as the movie_played_type parameter.
     */
    public DeviceCompatibilityChecker setDetails(String playbackExceptionType,
                                                 String playbackExeceptionMessage, String drmType) {

        _playbackExceptionType = playbackExceptionType;
        _playbackExeceptionMessage = playbackExeceptionMessage;
        _drmType = drmType;

        return this;
    }

    public void execute() {

        MovieDetails movie = _movieCache.getCurrentMovie();

        // If there is no cached movie, or the movie's check flag is off, the observer gets
        // isNotDccCheck.
        if (movie != null && movie.getIsCompatibilityCheck()) {
            String dccReportUrl = _compatibilityUrlFormatter.formatUrl(movie.getDccReportUrl(),
                    _playbackExceptionType, _playbackExeceptionMessage, _drmType);

            // Both URLs get the same appended parameters. Either one is null when its base URL is
            // null.
            String returnUrl = _compatibilityUrlFormatter.formatUrl(getReturnUrl(movie),
                    _playbackExceptionType, _playbackExeceptionMessage, _drmType);

            _observer.isDccCheckWithUrls(dccReportUrl, returnUrl);

        } else {
            _observer.isNotDccCheck();
        }
    }

    /**
     * Falls back to the portal base URL when the movie has no return URL. The result is null only
     * if both are null.
     */
    private String getReturnUrl(MovieDetails movie) {
        String returnUrl = movie.getReturnUrl();
        if (returnUrl == null) {
            returnUrl = movie.getPortalBaseUrl();
        }
        return returnUrl;
    }

    public interface Observer {
        void isDccCheckWithUrls(String dccReportUrl, String returnUrl);
        void isNotDccCheck();
    }

}
