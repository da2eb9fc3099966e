/*
 * Makes sure DRM rights for a video are installed before telling the observer to start playback.
 * setVideoAttributes stores the asset and licence details, then execute runs runner in the
 * background. If the key retriever's rights status is non-zero, runner requests rights; otherwise
 * it goes straight on. Either way the observer is told on the main thread, through startPlayback
 * with the stored URL and position or through onError with a formatted DRM message.
 */
package com.melvotro.geeportalsdk.usecase;

import com.melvotro.geeportalsdk.domain.WidevineClassicKeyRetriever;

import javax.inject.Inject;

public class InitialiseVideoPlaybackUseCase extends UseCase implements WidevineClassicKeyRetriever.Observer {

    private String _assetUrl;
    private long _playbackPosition;
    private String _licenseUrl;
    private String _clientId;
    private String _portal;

    /**
     * Makes sure startPlayback fires once per instance even if rights-installed is reported again;
     * it is read and written only inside main-thread tasks.
     */
    private boolean _playbackStarted = false;

    private final WidevineClassicKeyRetriever _keyRetriever;
    private Observer _observer;

    @Inject
    public InitialiseVideoPlaybackUseCase(WidevineClassicKeyRetriever keyRetriever) {
        _keyRetriever = keyRetriever;
    }

    public void setObserver(Observer observer) {
        _observer = observer;
    }

    @Override
    protected void runner() {
        _keyRetriever.init(this);
        // A status of 0 skips acquisition. Any other value calls acquireRights, which reports back
        // through onDrmRightsInstalled or onDrmError.
        if (_keyRetriever.checkRightsStatus(_assetUrl, _licenseUrl, _portal) != 0) {
            _keyRetriever.acquireRights(_assetUrl, _licenseUrl, null, _clientId, _portal);
        } else {
            onDrmRightsInstalled();
        }
    }

    public void setVideoAttributes(String assetUrl, long playbackPosition, String licenseUrl, String clientId, String portal) {
        _assetUrl = assetUrl;
        _playbackPosition = playbackPosition;
        _licenseUrl = licenseUrl;
        _clientId = clientId;
        _portal = portal;
    }

    @Override
    public void onDrmError(final int error, final String msg) {
        // Posted to the main thread, like the other observer callbacks.
        _mainThreadWrapper.post(new Runnable() {
            @Override
            public void run() {
                // For example, error 5 with message "x" reaches the observer as type
                // "WvClassicDrm" and text "Error 5: x".
                _observer.onError("WvClassicDrm", String.format("Error %d: %s", error, msg));
            }
        });
    }

    @Override
    public void onDrmRightsInstalled() {
        _mainThreadWrapper.post(new Runnable() {
            @Override
            public void run() {
                if (!_playbackStarted) {
                    _playbackStarted = true;
                    // The long position is cast to int, so values above Integer.MAX_VALUE wrap
                    // around.
                    _observer.startPlayback(_assetUrl, (int)_playbackPosition);
                }
            }
        });
    }

    public interface Observer {
        void onError(String type, String msg);
        void startPlayback(String assetUrl, int playbackPosition);
    }
}
