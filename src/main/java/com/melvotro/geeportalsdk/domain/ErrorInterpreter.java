/*
 * Maps a player or connection error type to a user-facing message taken from string resources.
 * Known types fall into groups that share one message: license errors for DRM and crypto failures,
 * content errors for audio track and renderer failures, and buffer errors for load-time failures.
 * Missing Wi-Fi, a rooted device, audio under-run and one Widevine Classic case each have their
 * own message. Unknown types come back as the raw type and message. Every call is logged first.
 */
package com.melvotro.geeportalsdk.domain;

import android.util.Log;

import com.melvotro.geeportalsdk.R;
import com.melvotro.geeportalsdk.wrapper.StringResourceWrapper;

import javax.inject.Inject;

public class ErrorInterpreter {

    /**
     * The only public type key here, so other code can pass it to translate.
     */
    public static final String NO_WIFI_CONNECTION_ERROR = "NO_WIFI_CONNECTION_ERROR";

    private static final String GEE_SDK_CRYPTO_EXCEPTION = "GEE_SDK_CRYPTO_EXCEPTION";
    private static final String GEE_SDK_AUDIO_TRACK_UNDER_RUN = "GEE_SDK_AUDIO_TRACK_UNDER_RUN";
    private static final String GEE_SDK_AUDIO_TRACK_INITIALIZE_EXCEPTION = "GEE_SDK_AUDIO_TRACK_INITIALIZE_EXCEPTION";
    private static final String GEE_SDK_AUDIO_TRACK_WRITE_FAILED_ERROR = "GEE_SDK_AUDIO_TRACK_WRITE_FAILED_ERROR";
    private static final String GEE_SDK_DECODER_INITIALIZATION_FAILED = "GEE_SDK_DECODER_INITIALIZATION_FAILED";
    private static final String GEE_SDK_LICENCE_KEY_EXPIRED = "GEE_SDK_LICENCE_KEY_EXPIRED";
    private static final String GEE_SDK_ILLEGAL_STATE_EXCEPTION_MEDIA_NOT_SUPPORT_UUID = "GEE_SDK_ILLEGAL_STATE_EXCEPTION_MEDIA_NOT_SUPPORT_UUID";
    private static final String GEE_SDK_NOT_PROVISIONED_EXCEPTION = "GEE_SDK_NOT_PROVISIONED_EXCEPTION";
    private static final String GEE_SDK_DRM_SESSION_MANAGER_ERROR = "GEE_SDK_DRM_SESSION_MANAGER_ERROR";
    private static final String GEE_SDK_LOAD_TIME_IO_EXCEPTION = "GEE_SDK_LOAD_TIME_IO_EXCEPTION";
    private static final String GEE_SDK_UNSUPPORTED_DRM_EXCEPTION = "GEE_SDK_UNSUPPORTED_DRM_EXCEPTION";
    private static final String GEE_SDK_RENDERER_IO_EXCEPTION = "GEE_SDK_RENDERER_IO_EXCEPTION";
    private static final String GEE_SDK_RENDERER_ILLEGAL_STATE_EXCEPTION = "GEE_SDK_RENDERER_ILLEGAL_STATE_EXCEPTION";
    private static final String GEE_SDK_RENDERER_DECODER_QUERY_EXCEPTION = "GEE_SDK_RENDERER_DECODER_QUERY_EXCEPTION";
    private static final String GEE_SDK_LOAD_TIME_PLAYER_FAILED = "GEE_SDK_LOAD_TIME_PLAYER_FAILED";
    private static final String GEE_SDK_DEVICE_IS_ROOTED_EXCEPTION = "GEE_SDK_DEVICE_IS_ROOTED_EXCEPTION";

    /**
     * Matched only together with the message check in translate. Other messages from this DRM type
     * fall through to the generic text.
     */
    private static final String WIDVINE_CLASSIC_DRM = "WvClassicDrm";

    /**
     * Looks up the text for each R.string id.
     */
    private final StringResourceWrapper _stringResource;

    @Inject
    public ErrorInterpreter(StringResourceWrapper stringResourceWrapper) {
        _stringResource = stringResourceWrapper;
    }

    /**
     * Checks run top to bottom and the first match wins. errorType must be non-null, because
     * equals is called on it. Example: GEE_SDK_LOAD_TIME_IO_EXCEPTION returns the buffer_error
     * text.
     */
    public String translate(String errorType, String errorMessage) {

        // Logs with the tag ERROR before any matching, so unknown types are recorded too.
        Log.e("ERROR", errorType + " : " + errorMessage);

        if (errorType.equals(NO_WIFI_CONNECTION_ERROR)) {
            return _stringResource.getString(R.string.no_wifi_connection);

        } else if (errorType.equals(WIDVINE_CLASSIC_DRM) && errorMessage.contains("Error 2006")) {
            return _stringResource.getString(R.string.device_not_supported);

        } else if (errorType.equals(GEE_SDK_CRYPTO_EXCEPTION)) {
            return _stringResource.getString(R.string.license_error);

        } else if (errorType.equals(GEE_SDK_AUDIO_TRACK_INITIALIZE_EXCEPTION)) {
            return _stringResource.getString(R.string.content_error);

        } else if (errorType.equals(GEE_SDK_AUDIO_TRACK_WRITE_FAILED_ERROR)) {
            return _stringResource.getString(R.string.content_error);

        } else if (errorType.equals(GEE_SDK_DECODER_INITIALIZATION_FAILED)) {
            return _stringResource.getString(R.string.license_error);

        } else if (errorType.equals(GEE_SDK_LICENCE_KEY_EXPIRED)) {
            return _stringResource.getString(R.string.license_error);

        } else if (errorType.equals(GEE_SDK_ILLEGAL_STATE_EXCEPTION_MEDIA_NOT_SUPPORT_UUID)) {
            return _stringResource.getString(R.string.content_error);

        } else if (errorType.equals(GEE_SDK_NOT_PROVISIONED_EXCEPTION)) {
            return _stringResource.getString(R.string.license_error);

        } else if (errorType.equals(GEE_SDK_DRM_SESSION_MANAGER_ERROR)) {
            return _stringResource.getString(R.string.license_error);

        } else if (errorType.equals(GEE_SDK_LOAD_TIME_IO_EXCEPTION)) {
            return _stringResource.getString(R.string.buffer_error);

        } else if (errorType.equals(GEE_SDK_UNSUPPORTED_DRM_EXCEPTION)) {
            return _stringResource.getString(R.string.license_error);

        } else if (errorType.equals(GEE_SDK_RENDERER_IO_EXCEPTION)) {
            return _stringResource.getString(R.string.content_error);

        } else if (errorType.equals(GEE_SDK_RENDERER_ILLEGAL_STATE_EXCEPTION)) {
            return _stringResource.getString(R.string.content_error);

        } else if (errorType.equals(GEE_SDK_RENDERER_DECODER_QUERY_EXCEPTION)) {
            return _stringResource.getString(R.string.content_error);

        } else if (errorType.equals(GEE_SDK_LOAD_TIME_PLAYER_FAILED)) {
            return _stringResource.getString(R.string.buffer_error);

        } else if (errorType.equals(GEE_SDK_DEVICE_IS_ROOTED_EXCEPTION)) {
            return _stringResource.getString(R.string.jailbreak_error);

        } else if (errorType.equals(GEE_SDK_AUDIO_TRACK_UNDER_RUN)) {
            return _stringResource.getString(R.string.audio_error);

        } else {
            // Unmatched types pass through unchanged; for example, "FOO" with message "bar" gives
            // "FOO: bar".
            return String.format("%s: %s", errorType, errorMessage);
        }
    }

    /**
     * Shorthand that passes a null message, for types whose translation needs no message text.
     */
    public String translate(String errorType) {
        return translate(errorType, null);
    }

}
