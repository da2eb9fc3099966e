/*
 * Integer codes for the error kinds the portal SDK reports: portal API failure, no compatible
 * movie, no previous movie, and playback error.
 */
package com.melvotro.geeportalsdk.entity;

public class GeePortalError {
    public static final int PORTAL_API_ERROR = 1;
    public static final int NO_COMPATIBLE_MOVIE = 2;
    public static final int NO_PREVIOUS_MOVIE = 3;
    public static final int PLAYBACK_ERROR = 4;
}
