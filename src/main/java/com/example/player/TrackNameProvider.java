package com.example.player;

import com.ixsavex.android.exoplayer2.Format;

/** Provides user-readable names for tracks.
 */
public interface TrackNameProvider {
    /**
     * Returns a user-readable name for the {@link Format}.
     */
    String getTrackName(Format format);
}
