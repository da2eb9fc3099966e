/*
 * Stores MovieDetails records through ModelDataMapper and finds the current one by the id kept in
 * Settings. createOrUpdate matches an incoming movie to a stored one by its asset URLs, so a new
 * launch keeps the saved playback position and played flag.
 */
package com.melvotro.geeportalsdk.domain;

import com.melvotro.geedb.ModelDataMapper;
import com.melvotro.geeportalsdk.entity.MovieDetails;
import com.melvotro.geeportalsdk.entity.Settings;

import javax.inject.Inject;

public class MovieCache {
    private final Settings _settings;
    private ModelDataMapper _modelDataMapper;
    /**
     * Static and written by updateCurrentMovie, but getCurrentMovie reads the store instead of
     * this field.
     */
    private static MovieDetails _currentMovie;

    @Inject
    public MovieCache(ModelDataMapper aModelDataMapper, Settings aSettings) {
        _modelDataMapper = aModelDataMapper;
        _settings = aSettings;
    }

    public void updateCurrentMovie(MovieDetails movieDetails) {
        _currentMovie = movieDetails;
        _modelDataMapper.save(_currentMovie);
    }

    /**
     * Looks the movie up by the id that MovieSelector.execute writes into Settings.
     */
    public MovieDetails getCurrentMovie() {
        return _modelDataMapper.find(MovieDetails.class, _settings.getCurrentMovieId());
    }

    /**
     * movieId must be a decimal number, since Long.parseLong throws otherwise; records flagged as
     * compatibility checks keep their stored position.
     */
    public void updatePlaybackPosition(String movieId, long positionMs) {
        MovieDetails fetchedMovie = _modelDataMapper.find(MovieDetails.class, Long.parseLong(movieId));
        if (!fetchedMovie.getIsCompatibilityCheck()) {
            fetchedMovie.setPlaybackPosition(positionMs);
            _modelDataMapper.save(fetchedMovie);
        }
    }

    public MovieDetails createOrUpdate(MovieDetails movieDetails) {
        MovieDetails retrievedRecord = findByAssetUrls(movieDetails.getClassicAssetUrl(),
                movieDetails.getModularAssetUrl());
        // Copies the stored id, position and played flag into the incoming object, so saving
        // overwrites the old row without losing its resume state.
        if (retrievedRecord != null) {
            movieDetails.setId(retrievedRecord.getId());
            movieDetails.setPlaybackPosition(retrievedRecord.getPlaybackPosition());
            movieDetails.setHasPlayedAtLeastOnce(retrievedRecord.getHasPlayedAtLeastOnce());
            _modelDataMapper.save(movieDetails);
        } else {
            // save returns the new id, which is set on the object that is returned.
            movieDetails.setId(_modelDataMapper.save(movieDetails));
        }
        return movieDetails;
    }

    /**
     * Matches on whichever URL is present, or on both when both are present.
     */
    private MovieDetails findByAssetUrls(String classicAssetUrl, String modularAssetUrl) {
        MovieDetails retrievedRecord;
        if (classicAssetUrl == null) {
            retrievedRecord = _modelDataMapper.findWhere(MovieDetails.class, "modularAssetUrl = '%s'", quoteLiteral(modularAssetUrl));
        } else if (modularAssetUrl == null) {
            retrievedRecord = _modelDataMapper.findWhere(MovieDetails.class, "assetUrl = '%s'", quoteLiteral(classicAssetUrl));
        } else {
            retrievedRecord = _modelDataMapper.findWhere(MovieDetails.class, "assetUrl = '%s' AND modularAssetUrl = '%s'", quoteLiteral(classicAssetUrl), quoteLiteral(modularAssetUrl));
        }
        return retrievedRecord;
    }

    private static String quoteLiteral(String value) {
        // Doubles each single quote so the value stays inside its quoted literal; for example it's
        // becomes it''s.
        return value == null ? null : value.replace("'", "''");
    }
}
