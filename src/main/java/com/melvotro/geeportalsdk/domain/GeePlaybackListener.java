/*
 * Callbacks that report playback completion, compatibility check results, launch outside the
 * portal, playback errors and retrieval progress.
 */
package com.melvotro.geeportalsdk.domain;

import com.melvotro.geeportalsdk.entity.MovieDetails;

public interface GeePlaybackListener {
    void onPlaybackComplete(MovieDetails movie);
    void onDccCheckComplete(MovieDetails movie, String url);
    void onNotLaunchedFromPortal(MovieDetails movie);
    void onPlaybackError(int errorCode, String errorMessage);
    void retrievalInProgress();
}
