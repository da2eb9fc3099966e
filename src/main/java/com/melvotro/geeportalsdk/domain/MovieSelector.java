/*
 * Picks which player a movie launches in, based on the device API level and on which asset URLs
 * the movie has, and reports the choice to its Observer. setMovieDetails also repoints the
 * websocket connection at the movie's own PA URL. When no usable asset exists,
 * DeviceCompatibilityChecker runs, and its answer comes back through isDccCheckWithUrls or
 * isNotDccCheck. setMovieDetails and setObserver must be called before execute.
 */
package com.melvotro.geeportalsdk.domain;

import android.os.Build;

import com.melvotro.geeportalsdk.R;
import com.melvotro.geeportalsdk.entity.MovieDetails;
import com.melvotro.geeportalsdk.entity.PortalConfig;
import com.melvotro.geeportalsdk.entity.Settings;
import com.melvotro.geeportalsdk.wrapper.OsInfoWrapper;
import com.melvotro.geeportalsdk.wrapper.StringResourceWrapper;

import javax.inject.Inject;

public class MovieSelector implements DeviceCompatibilityChecker.Observer {
    /**
     * JELLY_BEAN_MR2 is API 18; together with MARSHMALLOW it splits API levels into the three
     * bands used by selectLaunchMovieType.
     */
    public static final int JELLYBEAN = Build.VERSION_CODES.JELLY_BEAN_MR2;
    public static final int MARSHMALLOW = 23;
    private final Settings _settings;
    private final OsInfoWrapper _osInfo;
    private final StringResourceWrapper _stringResource;
    private final DeviceCompatibilityChecker _checkCompatibilityUseCase;
    private MovieDetails _movieDetails;
    private Observer _observer;

    @Inject
    public MovieSelector(
            Settings settings,
            OsInfoWrapper osInfoWrapper,
            StringResourceWrapper stringResourceWrapper,
            DeviceCompatibilityChecker checkCompatibilityUseCase) {
        _settings = settings;
        _osInfo = osInfoWrapper;
        _stringResource = stringResourceWrapper;
        _checkCompatibilityUseCase = checkCompatibilityUseCase;
        // Registered once, here, so the checker's results always return to this selector.
        _checkCompatibilityUseCase.setObserver(this);
    }

    public void setMovieDetails(MovieDetails movieDetails) {
        _movieDetails = movieDetails;

        setDynamicURLs();
    }

    public void setObserver(Observer observer) {
        _observer = observer;
    }

    public void execute() {
        // Saved so that MovieCache.getCurrentMovie can find this movie on a later manual launch.
        _settings.setCurrentMovieId(_movieDetails.getId());
        selectLaunchMovieType();
    }


    private void setDynamicURLs() {
        // Disconnect runs even when the details are null. GeePortal clears its connected flag at
        // once, so the reconnect below is not skipped.
        GeePortal.getInstance().disconnectFromWebsockets();
        if (_movieDetails != null) {
            PortalConfig config = new PortalConfig();
            config.setDefaultPortalUrl(_movieDetails.getPortalBaseUrl(), _movieDetails.getPaBaseUrl());
            // Reconnects only when the movie's URLs yield a full PA URL.
            if (config.getPaFullUrl() != null) {
                GeePortal.getInstance().connectToWebsockets();
            }
        }
    }

    /**
     * API levels below 18 get classic, 23 and up get modular, and 18 to 22 get modular unless the
     * modular URL is missing or empty. At API 21, a movie with an empty modular URL and a classic
     * URL launches in the classic player; at API 23 the same movie goes to the compatibility check
     * instead.
     */
    private void selectLaunchMovieType() {
        if (_osInfo.getSdkInt() < JELLYBEAN) {
            playClassicMovie();
        } else if (_osInfo.getSdkInt() >= MARSHMALLOW) {
            playModularMovie();
        } else {
            if (noModularAssetAvailable()) {
                playClassicMovie();
            } else {
                playModularMovie();
            }
        }
    }

    private void playClassicMovie() {
        if (noClassicAssetAvailable()) {
            handleNoCompatibleMovie();
        } else {
            _observer.launchWidevineClassicMovie(_movieDetails);
        }
    }

    private void playModularMovie() {

        if (noModularAssetAvailable()) {
            handleNoCompatibleMovie();
        } else {
            _observer.launchWidevineModularMovie(_movieDetails);
        }
    }

    private void handleNoCompatibleMovie() {

        // The fixed detail strings mark this as the no-compatible-movie case for the checker.
        _checkCompatibilityUseCase.setDetails(
                "NO_COMPATIBLE_MOVIE",
                "",
                "na").execute();
    }

    private boolean noModularAssetAvailable() {
        // A null URL and an empty URL both count as no asset.
        return (_movieDetails.getModularAssetUrl() == null)
                || (_movieDetails.getModularAssetUrl().isEmpty());
    }

    private boolean noClassicAssetAvailable() {
        return (_movieDetails.getClassicAssetUrl() == null)
                || (_movieDetails.getClassicAssetUrl().isEmpty());
    }

    /**
     * Passes on the movie stored by setMovieDetails together with the checker's URLs.
     */
    @Override
    public void isDccCheckWithUrls(String dccReportUrl, String returnUrl) {
        _observer.onDccCheckComplete(_movieDetails, dccReportUrl, returnUrl);
    }

    @Override
    public void isNotDccCheck() {
        // Type 2 sets this apart from the type 1 retrieval errors raised in MovieRetriever.
        _observer.onError(2,
                _stringResource.getString(R.string.no_compatible_movie));
    }

    public interface Observer {
        void onDccCheckComplete(MovieDetails movie, String dccReportUrl, String returnUrl);

        void onError(int type, String errorMessage);

        void launchWidevineClassicMovie(MovieDetails movieDetails);

        void launchWidevineModularMovie(MovieDetails movieDetails);
    }
}
