/*
 * Connects a video view to several use cases. setVideoAttributes stores the movie id, passes the
 * subtitle URL to the subtitle handler and starts playback initialisation, whose observer
 * callbacks return here and are passed on to the view. Player events go to the matching use case
 * or to the subtitle handler: info codes, prepared, completion, pause and position updates. Most
 * methods dereference _view, which is null until setView runs. The id stored by setVideoAttributes
 * is the one reported when the view closes and when positions are saved.
 */
package com.melvotro.geeportalsdk.ui;

import com.melvotro.geeportalsdk.domain.SubtitleHandler;
import com.melvotro.geeportalsdk.usecase.InitialiseVideoPlaybackUseCase;
import com.melvotro.geeportalsdk.usecase.PlayerInfoUpdateUseCase;
import com.melvotro.geeportalsdk.usecase.VideoPositionUpdateUseCase;

import javax.inject.Inject;

public class VideoPlayerPresenter implements InitialiseVideoPlaybackUseCase.Observer, PlayerInfoUpdateUseCase.Observer {

    /**
     * Null until setVideoAttributes runs; passed to every closeWithVideoInfo call and every
     * position save.
     */
    private String _movieId;

    private IVideoView _view;
    private final InitialiseVideoPlaybackUseCase _initialisePlaybackUseCase;
    private final PlayerInfoUpdateUseCase _playerInfoUpdateUseCase;
    private final SubtitleHandler _subtitleHandler;
    private final VideoPositionUpdateUseCase _videoPositionUpdateUseCase;

    @Inject
    public VideoPlayerPresenter(InitialiseVideoPlaybackUseCase initialisePlaybackUseCase, PlayerInfoUpdateUseCase playerInfoUpdateUseCase, SubtitleHandler subtitleHandler, VideoPositionUpdateUseCase videoPostionUpdateUseCase) {
        _initialisePlaybackUseCase = initialisePlaybackUseCase;
        // Registering here means startPlayback and onError callbacks reach this presenter from the
        // first execute onward.
        _initialisePlaybackUseCase.setObserver(this);
        _playerInfoUpdateUseCase = playerInfoUpdateUseCase;
        _playerInfoUpdateUseCase.setObserver(this);
        _subtitleHandler = subtitleHandler;
        _videoPositionUpdateUseCase = videoPostionUpdateUseCase;
    }

    public void setView(IVideoView view) {
        _view = view;
        // The subtitle handler receives the same view, so it can drive subtitles on it directly.
        _subtitleHandler.setVideoView(_view);
    }

    public void backPressed() {
        // A back press closes with the current position and an empty error type and message,
        // unlike onError, which passes real values.
        _view.closeWithVideoInfo(_movieId, _view.getPlaybackPosition(), "", "");
    }

    public void setVideoAttributes(String assetUrl, long playbackPosition, String licenseUrl, String clientId, String portal, String subtitles, String id) {
        _movieId = id;
        _subtitleHandler.setSubtitleUrl(subtitles);
        _initialisePlaybackUseCase.setVideoAttributes(assetUrl, playbackPosition, licenseUrl, clientId, portal);
        // The DRM work runs in the background, and its result comes back later through
        // startPlayback or onError.
        _initialisePlaybackUseCase.execute();
    }

    @Override
    public void startPlayback(String url, int position) {
        _view.configurePlayback(url, position);
    }

    @Override
    public void onError(String type, String msg) {
        _view.closeWithVideoInfo(_movieId, _view.getPlaybackPosition(), type, msg);
    }

    public void mediaInfoUpdate(int what, int extra) {
        // PlayerInfoUpdateUseCase turns buffering codes into showActivityIndicator calls on this
        // presenter, posted to the main thread.
        _playerInfoUpdateUseCase.setInfo(what, extra).execute();
    }

    @Override
    public void showActivityIndicator(boolean visible) {
        _view.showActivityIndicator(visible);
    }

    public void mediaPlayerPrepared() {
        _subtitleHandler.startSubtitling();
    }

    public void playbackComplete() {
        // Completion reports position 0 with no error, instead of the view's current position.
        _view.closeWithVideoInfo(_movieId, 0L, "", "");
    }

    public void subtitlesButtonClicked() {
        _subtitleHandler.toggleSubtitleHandler();
    }

    public void onDestroy() {
        _subtitleHandler.stopSubtitling();
    }

    public void onPause() {
        // VideoPositionUpdateUseCase discards this save if the id is null or empty or the position
        // is not above 0.
        _videoPositionUpdateUseCase.setMovieDetails(_movieId, _view.getPlaybackPosition()).execute();
    }

    public void playbackPositionUpdate(long playbackPosition) {
        _videoPositionUpdateUseCase.setMovieDetails(_movieId, playbackPosition).execute();
    }
}
