package com.ixsavex.android.exoplayer2.drm;

/**
 * Thrown when the requested DRM scheme is not supported, or the DRM framework could not be set up
 * for it.
 */
public final class UnsupportedDrmException extends Exception {

    /** The requested DRM scheme is unsupported by the device. */
    public static final int REASON_UNSUPPORTED_SCHEME = 1;
    /** There was an error instantiating the DRM framework for a supported scheme. */
    public static final int REASON_INSTANTIATION_ERROR = 2;

    /** Either {@link #REASON_UNSUPPORTED_SCHEME} or {@link #REASON_INSTANTIATION_ERROR}. */
    public final int reason;

    /**
     * reason is stored as given and is not checked against the REASON_ constants. getCause()
     * returns the framework exception behind it.
     */
    public UnsupportedDrmException(int reason, Exception cause) {
        super(cause);
        this.reason = reason;
    }
}
