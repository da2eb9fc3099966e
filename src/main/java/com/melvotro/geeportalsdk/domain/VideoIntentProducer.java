/*
 * Builds the intent that opens a player for a movie, with one method for each kind of DRM.
 * forWvClassic targets VideoPlayerActivity and carries the classic asset, license, client, portal,
 * id and subtitle values as extras. forWvModular targets PlayerActivity, with the modular asset
 * URL as the intent data and the extras that screen reads. setContext must be called first, since
 * both methods build their intent from the stored context.
 */
package com.melvotro.geeportalsdk.domain;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.example.player.PlayerActivity;
import com.melvotro.geeportalsdk.entity.MovieDetails;
import com.melvotro.geeportalsdk.ui.VideoPlayerActivity;

public class VideoIntentProducer {

    private Context _context;

    public void setContext(Context context){
        _context = context;
    }

    public Intent forWvClassic(MovieDetails movie) {
        Intent intent = new Intent(_context, VideoPlayerActivity.class);
        intent.putExtra("asseturl",movie.getWidevineAssetUrl());
        intent.putExtra("licenseUrl", movie.getLicenseUrl());
        intent.putExtra("playbackPosition", movie.getPlaybackPosition());
        intent.putExtra("clientId", movie.getClientId());
        intent.putExtra("portal", movie.getPortal());
        // The id is sent as a string in both intents, whatever its type on the movie.
        intent.putExtra("id", String.valueOf(movie.getId()));
        intent.putExtra("subtitleUrl", String.valueOf(movie.getClosedCaptionUrl()));
        return intent;
    }

    public Intent forWvModular(MovieDetails movie) {
        Intent intent = new Intent(_context, PlayerActivity.class);
        // The modular player receives the asset as the intent's data URI rather than as an extra.
        intent.setData(Uri.parse(movie.getModularAssetUrl()));
        intent.putExtra("content_id", String.valueOf(movie.getId()));
        // The same id is written under two keys, "content_id" and "contentIDSaved", for the player
        // to read.
        intent.putExtra("contentIDSaved", String.valueOf(movie.getId()));
        intent.putExtra("drm_license_url", movie.getModularLicenseUrl());
        intent.putExtra("intentMessage", "Streaming");
        // Content type 0 and the fixed "Streaming" message are the same for every movie.
        intent.putExtra("content_type", 0);
        intent.putExtra("playerPositionSaved", movie.getPlaybackPosition());
        intent.putExtra("isHideSdkErrorPopUp", true);
        intent.putExtra("defaultLanguage", movie.getDefaultLanguage());
        intent.putExtra("subtitleLanguage",  movie.getSubtitleLanguage());
        return intent;
    }
}
