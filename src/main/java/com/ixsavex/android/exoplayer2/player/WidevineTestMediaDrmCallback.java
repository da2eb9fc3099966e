package com.ixsavex.android.exoplayer2.player;

import android.annotation.TargetApi;
import android.media.MediaDrm;
import android.text.TextUtils;

import com.ixsavex.android.exoplayer2.util.Util;

import java.io.IOException;
import java.util.Collections;
import java.util.Map;
import java.util.UUID;

/**
 * Executes Widevine provisioning and key requests over HTTP POST.
 *
 * <p>Provisioning goes to the URL the DRM framework names. Key requests go to the URL the framework
 * names, or, when it names none, to the default license URL given here.
 */
@TargetApi(18)
public final class WidevineTestMediaDrmCallback {

    private final String defaultLicenseUrl;

    /**
     * @param defaultLicenseUrl License server URL for key requests that name none, or null.
     * @param keyRequestProperties Extra request properties for key requests; not used, the callers
     *     pass none.
     */
    public WidevineTestMediaDrmCallback(String defaultLicenseUrl, Map<String, String> keyRequestProperties) {
        this.defaultLicenseUrl = defaultLicenseUrl;
    }

    /**
     * Sends a provisioning request; the signed request goes in the query and the POST has no body.
     */
    public byte[] executeProvisionRequest(UUID uuid, MediaDrm.ProvisionRequest request) throws IOException {
        // The signed request is turned into text with the platform default charset and appended
        // after '&'. The framework's default URL is therefore expected to carry a query already.
        String url = request.getDefaultUrl() + "&signedRequest=" + new String(request.getData());
        // With null data, executePost opens no output stream and the POST has an empty body.
        return Util.executePost(url, null, null);
    }

    /**
     * Sends a key request and returns the license server's response.
     *
     * @throws IOException If no license URL is known or the request fails.
     */
    public byte[] executeKeyRequest(UUID uuid, MediaDrm.KeyRequest request) throws IOException {
        String url = request.getDefaultUrl();
        // TextUtils.isEmpty treats null and "" alike, so either one falls back to
        // defaultLicenseUrl.
        if (TextUtils.isEmpty(url)) {
            url = defaultLicenseUrl;
        }
        // The key request goes as the raw body, typed as octet-stream. The response bytes are
        // returned as they are.
        return Util.executePost(url, request.getData(),
                Collections.singletonMap("Content-Type", "application/octet-stream"));
    }
}
