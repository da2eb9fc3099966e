/*
 * Saves a movie's playback position to the movie cache in the background; setMovieDetails supplies
 * the id and position and returns this for chaining.
 */
package com.melvotro.geeportalsdk.usecase;

import com.melvotro.geeportalsdk.domain.MovieCache;

import javax.inject.Inject;

public class VideoPositionUpdateUseCase extends UseCase {

    private final MovieCache _movieCache;

    private String _id;
    private long _position;

    @Inject
    public VideoPositionUpdateUseCase(MovieCache movieCache) {
        _movieCache = movieCache;
    }

    public VideoPositionUpdateUseCase setMovieDetails(String id, long position) {
        _id = id;
        _position = position;
        return this;
    }

    @Override
    protected void runner() {
        storePlaybackPosition();
    }

    private void storePlaybackPosition() {
        // Null or empty ids are skipped, and so are positions of 0 or less, so a 0 never
        // overwrites a saved position.
        if (_id != null && !_id.isEmpty() && _position > 0) {
            _movieCache.updatePlaybackPosition(_id, _position);
        }
    }
}
