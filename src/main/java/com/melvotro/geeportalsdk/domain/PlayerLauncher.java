/*
 * Starts the player screen for a movie and passes back what the player reports when playback ends.
 * The play methods serialize the movie to JSON with Gson and start LauncherActivity, with a DRM
 * type of "wvclassic" or "wvmodular". A local broadcast receiver, registered in the constructor,
 * listens for "GeeSdkLauncherReceiver" intents. It turns each one into a PlaybackCompleteState for
 * the observer, so setObserver must be called before any such broadcast arrives.
 */
package com.melvotro.geeportalsdk.domain;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.melvotro.geeportalsdk.entity.MovieDetails;
import com.melvotro.geeportalsdk.entity.PlaybackCompleteState;
import com.melvotro.geeportalsdk.ui.LauncherActivity;
import com.google.gson.Gson;

import javax.inject.Inject;

public class PlayerLauncher {
    private final Context _context;
    private Observer _observer;

    @Inject public PlayerLauncher(Context context){
        _context = context;
        // The receiver is registered once per instance and stays registered, because the code
        // never unregisters it.
        initBroadcastReceiver();
    }

    private void initBroadcastReceiver() {
        LocalBroadcastManager.getInstance(_context).registerReceiver(new BroadcastReceiver() {
            public void onReceive(Context context, Intent i) {
                // Missing string extras arrive as null and a missing "PlayerPosition" as 0, so the
                // state can hold nulls for content id, error type, message and DRM type.
                _observer.onReturnedFromPlayer(new PlaybackCompleteState(
                        i.getStringExtra("content_id"),
                        i.getLongExtra("PlayerPosition", 0),
                        i.getStringExtra("playbackExceptionType"),
                        i.getStringExtra("playbackErrorMessage"),
                        i.getStringExtra("drmType")
                ));
            }
        }, new IntentFilter("GeeSdkLauncherReceiver"));
    }

    public void setObserver(Observer observer){
        _observer = observer;
    }

    public void playWidevineClassicMovie(MovieDetails movie) {
        Intent intent = new Intent(_context, LauncherActivity.class);
        // The movie travels as a JSON string rather than as an object extra, so the receiving
        // screen has to parse it back from the "movie" extra.
        intent.putExtra("movie", new Gson().toJson(movie));
        intent.putExtra("drmType", "wvclassic");
        _context.startActivity(intent);
    }

    public void playWidevineModularMovie(MovieDetails movie) {
        Intent intent = new Intent(_context, LauncherActivity.class);
        intent.putExtra("movie", new Gson().toJson(movie));
        intent.putExtra("drmType", "wvmodular");
        _context.startActivity(intent);
    }

    public interface Observer{
        void onReturnedFromPlayer(PlaybackCompleteState state);
    }
}
