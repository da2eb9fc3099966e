package com.ixsavex.android.exoplayer2.drm;

import android.annotation.TargetApi;
import android.media.DeniedByServerException;
import android.media.MediaDrm;
import android.media.MediaDrmException;
import android.media.UnsupportedSchemeException;

import java.util.UUID;

/**
 * Wraps the platform {@link MediaDrm} for one DRM scheme.
 */
@TargetApi(18)
public final class FrameworkMediaDrm {

    private final MediaDrm mediaDrm;

    /**
     * Creates an instance for the given scheme.
     *
     * @throws UnsupportedDrmException If the device does not support the scheme, or the framework
     *     could not be instantiated for it.
     */
    public static FrameworkMediaDrm newInstance(UUID uuid) throws UnsupportedDrmException {
        // UnsupportedSchemeException is caught before the general Exception, so an unknown scheme
        // is reported as REASON_UNSUPPORTED_SCHEME. Any other failure of the MediaDrm constructor,
        // runtime exceptions included, becomes REASON_INSTANTIATION_ERROR.
        try {
            return new FrameworkMediaDrm(uuid);
        } catch (UnsupportedSchemeException e) {
            throw new UnsupportedDrmException(UnsupportedDrmException.REASON_UNSUPPORTED_SCHEME, e);
        } catch (Exception e) {
            throw new UnsupportedDrmException(UnsupportedDrmException.REASON_INSTANTIATION_ERROR, e);
        }
    }

    private FrameworkMediaDrm(UUID uuid) throws UnsupportedSchemeException {
        this.mediaDrm = new MediaDrm(uuid);
    }

    /**
     * Opens a session; throws {@link android.media.NotProvisionedException} while the device has
     * not been provisioned for the scheme.
     */
    public byte[] openSession() throws MediaDrmException {
        return mediaDrm.openSession();
    }

    /**
     * Used after openSession throws NotProvisionedException. The request's data goes to the server
     * named by its default URL, and the answer goes back through provideProvisionResponse.
     */
    public MediaDrm.ProvisionRequest getProvisionRequest() {
        return mediaDrm.getProvisionRequest();
    }

    public void provideProvisionResponse(byte[] response) throws DeniedByServerException {
        mediaDrm.provideProvisionResponse(response);
    }
}
