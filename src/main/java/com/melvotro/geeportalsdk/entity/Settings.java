/*
 * Saves and reads the id of the current movie in the app's private SharedPreferences file. Each
 * call looks the preferences up again from the injected Context.
 */
package com.melvotro.geeportalsdk.entity;

import android.content.Context;
import android.content.SharedPreferences;

import javax.inject.Inject;

public class Settings {

    private final Context _context;
    private static final String CURRENT_MOVIE_ID = "current_movie_id";

    @Inject
    public Settings(Context context) {

        _context = context;
    }

    public void setCurrentMovieId(long id) {

        final SharedPreferences.Editor prefs = getSharedPrefs().edit();
        prefs.putLong(CURRENT_MOVIE_ID, id);
        // commit() writes synchronously, so a getCurrentMovieId call made right afterwards sees
        // the new id.
        prefs.commit();
    }

    public long getCurrentMovieId() {

        final SharedPreferences prefs = getSharedPrefs();
        // -1 means that no movie id has been stored yet.
        return prefs.getLong(CURRENT_MOVIE_ID, -1L);
    }

    private SharedPreferences getSharedPrefs() {
        return _context.getSharedPreferences(
                "airtimeplayer",
                Context.MODE_PRIVATE);
    }
}
