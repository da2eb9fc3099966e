/*
 * An immutable record of how a playback session ended. The constructor sets every field once:
 * content id, last player position, error type and message, and DRM type. After that the object
 * can only be read through its getters, so it is safe to pass between components as is.
 */
package com.melvotro.geeportalsdk.entity;

public class PlaybackCompleteState {

    private final String _contentId;
    private final long _playerPosition;
    private final String _playbackExceptionType;
    private final String _playbackErrorMessage;
    private final String _drmType;


    public PlaybackCompleteState (String content_id,
                                 long playerPosition,
                                 String playbackExceptionType,
                                 String playbackErrorMessage,
                                 String drmType) {

        _contentId = content_id;
        _playerPosition = playerPosition;
        _playbackExceptionType = playbackExceptionType;
        _playbackErrorMessage = playbackErrorMessage;
        _drmType = drmType;
    }

    public String getContentId() {
        return _contentId;
    }

    public long getPlayerPosition() {
        return _playerPosition;
    }

    public String getPlaybackExceptionType() {
        return _playbackExceptionType;
    }

    public String getPlaybackErrorMessage() {
        return _playbackErrorMessage;
    }

    public String getDrmType() {
        return _drmType;
    }
}
