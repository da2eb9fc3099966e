/*
 * Uses the platform DrmManagerClient to obtain and check Widevine classic rights for an asset.
 * init must be called before the other methods, because it creates the client and attaches
 * listeners. These listeners forward "rights installed" info events and every error event to the
 * one observer. acquireRights builds a rights-acquisition request and processes the server's
 * reply. Failures are reported to the observer rather than thrown. checkRightsStatus requests the
 * DRM info again and then returns the client's rights status code for the asset.
 */
package com.melvotro.geeportalsdk.domain;

import android.content.Context;
import android.drm.DrmErrorEvent;
import android.drm.DrmInfo;
import android.drm.DrmInfoEvent;
import android.drm.DrmInfoRequest;
import android.drm.DrmManagerClient;
import android.util.Log;

import java.util.EventListener;

import javax.inject.Inject;

public class WidevineClassicKeyRetriever {

    public static String WIDEVINE_MIME_TYPE = "video/wvm";
    private final Context _context;
    private DrmManagerClient _drmManagerClient;
    private Observer _eventListener;

    @Inject public WidevineClassicKeyRetriever(Context context){
        _context = context;
    }

    public void init(Observer eventListener) {
        _drmManagerClient = new DrmManagerClient(_context);
        _eventListener = eventListener;
        attachListeners();
    }

    private void attachListeners() {
        _drmManagerClient.setOnInfoListener(new DrmManagerClient.OnInfoListener(){
            @Override
            public void onInfo(DrmManagerClient client, DrmInfoEvent event) {
                // Only the rights-installed event type is forwarded; other info events are
                // ignored.
                switch (event.getType()) {
                    case DrmInfoEvent.TYPE_RIGHTS_INSTALLED:
                        Log.d("WideVineDrm", "DRM Rights installed");
                        _eventListener.onDrmRightsInstalled();
                        break;
                }
            }
        });
        _drmManagerClient.setOnErrorListener(new DrmManagerClient.OnErrorListener() {
            @Override
            public void onError(DrmManagerClient client, DrmErrorEvent event) {
                // Every platform error event is passed on with its type and message, with no
                // filtering.
                _eventListener.onDrmError(event.getType(), event.getMessage());
            }
        });
    }

    /**
     * Returns the request that was sent, or null when acquireDrmInfo returned null; a non-zero
     * processing status is reported to the observer, but the request is still returned.
     */
    public DrmInfoRequest acquireRights(String assetUri, String licenseServerUri, String deviceId, String clientId, String portal) {

        DrmInfoRequest rightsAcquisitionInfo = new DrmInfoRequest(DrmInfoRequest.TYPE_RIGHTS_ACQUISITION_INFO, WIDEVINE_MIME_TYPE);
        rightsAcquisitionInfo.put("WVDRMServerKey", licenseServerUri);
        rightsAcquisitionInfo.put("WVAssetURIKey", assetUri);
        rightsAcquisitionInfo.put("WVPortalKey", portal);
        // Device and client IDs are optional and are left out of the request when null, while the
        // server, asset and portal values are always added.
        if (deviceId != null) {
            rightsAcquisitionInfo.put("WVDeviceIDKey", deviceId);
        }
        if (clientId != null) {
            rightsAcquisitionInfo.put("WVClientIDKey", clientId);
        }
        rightsAcquisitionInfo.put("WVLicenseTypeKey", "1");
        DrmInfo response = _drmManagerClient.acquireDrmInfo(rightsAcquisitionInfo);
        if (response == null) {
            // no drmInfo response, or the request didn't complete
            _eventListener.onDrmError(-500,"AcquireDrmInfo return null");
            rightsAcquisitionInfo = null;
        }
        else {
            // Processing the reply is the step that installs the rights; success shows up later as
            // the rights-installed info event handled above.
            int status = _drmManagerClient.processDrmInfo(response);
            if (status != DrmManagerClient.ERROR_NONE) {
                _eventListener.onDrmError(status,"processDrmInfo status onPlaybackError");
                // drm rights were not installed into the DRM plugin
            }
        }
       return rightsAcquisitionInfo;
    }

    public int checkRightsStatus(String assetUri, String licenseServerUri, String portalName) {
        // The DrmInfo this call returns is not used; the status comes from checkRightsStatus on
        // the asset URI, one of the DrmStore.RightsStatus values.
        _drmManagerClient.acquireDrmInfo(getDrmInfoRequest(assetUri, licenseServerUri, portalName));
        int rightsStatus = _drmManagerClient.checkRightsStatus(assetUri);
        return rightsStatus;
    }

    /**
     * Holds only the server, asset and portal keys, without the device, client or license-type
     * entries that acquireRights adds.
     */
    public DrmInfoRequest getDrmInfoRequest(String assetUri, String licenseServerUri, String portalName) {
        DrmInfoRequest rightsAcquisitionInfo = new DrmInfoRequest(DrmInfoRequest.TYPE_RIGHTS_ACQUISITION_INFO, WIDEVINE_MIME_TYPE);
                rightsAcquisitionInfo.put("WVDRMServerKey", licenseServerUri);
                rightsAcquisitionInfo.put("WVAssetURIKey", assetUri);
                rightsAcquisitionInfo.put("WVPortalKey", portalName);
              return rightsAcquisitionInfo;
    }

    public interface Observer extends EventListener {
        void onDrmRightsInstalled();
        void onDrmError(int errorCode, String message);
    }

}
