package com.ixsavex.android.exoplayer2.util;

/**
 * Version of this copy of the player library, reported by the SDK next to its own version.
 */
public final class ReleaseVersion {

    /**
     * The version is kept as three separate parts; a caller joining them with dots gets "2.8.4".
     */
    private static final String MAJOR = "2";
    private static final String MINOR = "8";
    private static final String RELEASE = "4";

    private ReleaseVersion() {
    }

    public static String getMajor() {
        return MAJOR;
    }

    public static String getMinor() {
        return MINOR;
    }

    public static String getRelease() {
        return RELEASE;
    }
}
