package com.ixsavex.android.exoplayer2.drm;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.DeniedByServerException;
import android.media.MediaDrm;
import android.media.MediaDrmException;
import android.media.NotProvisionedException;
import android.util.Log;

import com.ixsavex.android.exoplayer2.player.WidevineTestMediaDrmCallback;

import java.io.IOException;
import java.util.HashMap;
import java.util.UUID;

/**
 * Opens DRM sessions, provisioning the device first when the framework asks for it. Each
 * successful open records the device as provisioned in the SharedPreferences "GeeDrmProvision"
 * ("GeeDrmProvisionStatus" = 1), which GeeProvisionHandler reads.
 *
 * @param <T> The media DRM wrapper type.
 */
@TargetApi(18)
public class GeeDefaultDrmSessionManager<T extends FrameworkMediaDrm> {

    private static final String TAG = "GeeDrmSdk";
    private static final String PROVISION_PREFS = "GeeDrmProvision";
    private static final String PROVISION_STATUS = "GeeDrmProvisionStatus";

    private final UUID uuid;
    private final T mediaDrm;
    private final WidevineTestMediaDrmCallback callback;
    private final int initialDrmRequestRetryCount;
    private final Context context;

    /**
     * @param uuid The DRM scheme.
     * @param mediaDrm The media DRM for that scheme.
     * @param callback Executes provisioning requests.
     * @param optionalKeyRequestParameters Parameters for key requests; this manager makes no key
     *     requests, so they are not used.
     * @param multiSession Whether each acquisition opens its own session; every acquisition here
     *     opens one.
     * @param initialDrmRequestRetryCount How many times a failed provisioning request is retried.
     * @param drmSchemeExtra "Streaming" or "Offline", the kind of license the session is for.
     * @param offlineLicenseKeySetId Key set id of a stored offline license; not used, the caller
     *     passes none.
     * @param context Context for the provisioning status preferences.
     */
    public GeeDefaultDrmSessionManager(UUID uuid, T mediaDrm, WidevineTestMediaDrmCallback callback,
                                       HashMap<String, String> optionalKeyRequestParameters,
                                       boolean multiSession, int initialDrmRequestRetryCount,
                                       String drmSchemeExtra, byte[] offlineLicenseKeySetId,
                                       Context context) {
        this.uuid = uuid;
        this.mediaDrm = mediaDrm;
        this.callback = callback;
        this.initialDrmRequestRetryCount = initialDrmRequestRetryCount;
        this.context = context;
        Log.d(TAG, "DRM session manager for " + uuid + ", mode " + drmSchemeExtra);
    }

    /**
     * Opens a session, provisioning the device if needed, and returns its id.
     *
     * @throws MediaDrmException If no session can be opened, or the device is still not
     *     provisioned after provisioning.
     * @throws IOException If every provisioning request fails.
     * @throws DeniedByServerException If the provisioning server refuses the device.
     */
    public byte[] acquireSession() throws MediaDrmException, IOException, DeniedByServerException {
        byte[] sessionId;
        try {
            // Only NotProvisionedException leads to provisioning. Any other MediaDrmException from
            // this first open propagates without provisioning.
            sessionId = mediaDrm.openSession();
        } catch (NotProvisionedException e) {
            Log.i(TAG, "Device is not provisioned; provisioning");
            provision();
            // A second NotProvisionedException here means provisioning did not take.
            sessionId = mediaDrm.openSession();
        }
        // Reached only after a session has opened, so the flag is never written for a device that
        // failed to provision. It is written on every acquisition, not only after provisioning.
        storeProvisioned();
        return sessionId;
    }

    private void provision() throws IOException, DeniedByServerException {
        // The request is fetched once and reused by every attempt, so all retries post the same
        // signed request.
        MediaDrm.ProvisionRequest request = mediaDrm.getProvisionRequest();
        IOException lastError = null;
        // attempt runs from 0 to initialDrmRequestRetryCount inclusive: one first try plus that
        // many retries. A count of 2 gives 3 requests; a count of 0 still makes one.
        for (int attempt = 0; attempt <= initialDrmRequestRetryCount; attempt++) {
            try {
                byte[] response = callback.executeProvisionRequest(uuid, request);
                // DeniedByServerException from here is not caught by the loop, so it leaves at
                // once without further attempts.
                mediaDrm.provideProvisionResponse(response);
                return;
            } catch (IOException e) {
                Log.w(TAG, "Provisioning request failed (attempt " + (attempt + 1) + ")", e);
                lastError = e;
            }
        }
        // Rethrows the IOException of the last attempt; earlier failures are only logged.
        throw lastError;
    }

    private void storeProvisioned() {
        // MODE_PRIVATE keeps the file to this app. apply() writes in the background, so the value
        // may reach disk after this method returns.
        SharedPreferences prefs = context.getSharedPreferences(PROVISION_PREFS, Context.MODE_PRIVATE);
        prefs.edit().putInt(PROVISION_STATUS, 1).apply();
    }
}
