/*
 * Checks whether the device is on a wifi network from which the portal can be reached, and reports
 * the result to one observer. The receiver's change events, or a direct call to
 * checkPortalConnection, start a background check. If the device is offline or not on wifi, the
 * check reports disconnected at once. Otherwise it requests the portal's version-check URI, and
 * apiComplete or apiError turns the answer into a connected or disconnected result. Each result is
 * posted through the main-thread wrapper to the observer, so the observer must be set before any
 * check runs.
 */
package com.melvotro.geeportalsdk.domain;

import android.util.Log;

import com.melvotro.geeportalsdk.api.ApiExecutor;
import com.melvotro.geeportalsdk.entity.PortalAppVersionDetails;
import com.melvotro.geeportalsdk.entity.PortalConfig;
import com.melvotro.geeportalsdk.wrapper.AsyncTaskWrapper;
import com.melvotro.geeportalsdk.wrapper.MainThreadWrapper;
import com.melvotro.geeportalsdk.wrapper.NetworkStateReceiver;
import com.melvotro.geeportalsdk.wrapper.NetworkStateWrapper;

import javax.inject.Inject;

public class NetworkStateMonitor implements NetworkStateReceiver.Observer, ApiExecutor.Observer {
    private static final String TAG = "GeeAirtimePlayerSDK";
    private final NetworkStateWrapper _networkStateWrapper;
    private final AsyncTaskWrapper _asyncTaskWrapper;
    private final MainThreadWrapper _mainThreadWrapper;
    private final ApiExecutor _apiExecutor;
    private final PortalConfig _portalConfig;
    private Observer _observer;
    private NetworkStateReceiver _networkStateReceiver;

    @Inject
    public NetworkStateMonitor(
            NetworkStateWrapper networkStateWrapper,
            NetworkStateReceiver networkStateReceiver,
            AsyncTaskWrapper asyncTaskWrapper,
            MainThreadWrapper mainThreadWrapper,
            ApiExecutor apiExecutor,
            PortalConfig appConfig) {
        _networkStateWrapper = networkStateWrapper;
        _networkStateReceiver=networkStateReceiver;
        // Registering here routes receiver events to networkStateChanged from construction on, but
        // they are ignored until an observer is set.
        _networkStateReceiver.setObserver(this);
        _asyncTaskWrapper = asyncTaskWrapper;
        _mainThreadWrapper = mainThreadWrapper;
        _apiExecutor = apiExecutor;
        _portalConfig = appConfig;
    }

    /**
     * Set this before startMonitoring or any direct checkPortalConnection call, because the posted
     * result callbacks call the observer without a null check; returns this so it can be chained
     * after construction.
     */
    public NetworkStateMonitor setObserver(Observer observer){
        _observer = observer;
        return this;
    }

    public void startMonitoring (){
        _networkStateReceiver.startMonitoring();
    }

    public void stopMonitoring (){
        if (_networkStateReceiver==null){
            Log.e(TAG, "_networkStateReceiver == null, so returning from here ... ");
            return;
        }
        _networkStateReceiver.stopMonitoring();
    }


    @Override
    public void networkStateChanged() {
        // With no observer there is nobody to tell, so no background work or request is started.
        if(_observer != null) {
            checkPortalConnection();
        }
    }

    /**
     * The wifi and connectivity test runs inside the background callback, and only a device that
     * is both connected and on wifi goes on to the network request.
     */
    public void checkPortalConnection() {
        _asyncTaskWrapper.execute(new AsyncTaskWrapper.Callback() {
            @Override
            public void doInBackground() {
                if(!_networkStateWrapper.isConnected() || !_networkStateWrapper.onWifi()){
                    wifiDisconnected();
                    return;
                }

                attemptToGetVersionCheckJson();
            }
        });
    }

    private void attemptToGetVersionCheckJson() {
        // This instance is the API observer, so the request's outcome comes back through
        // apiComplete or apiError.
        _apiExecutor.execute(_portalConfig.getVersionCheckUri(), this);
    }

    public interface Observer{
        void portalWifiDisconnected();
        void portalWifiConnected();
    }

    @Override
    public void apiComplete(int code, String json) {
        // Any answer other than a version-bearing response counts as no portal, even when the HTTP
        // call itself succeeded.
        if(isValidJsonResponse(code, json)){
            wifiConnected();
        }else{
            wifiDisconnected();
        }
    }

    /**
     * The code must be at most 399 and the parsed version non-null and non-empty: for example, 200
     * with version "3.1" passes, 200 with version "" fails, and 404 fails whatever the body holds.
     */
    private boolean isValidJsonResponse(int code, String json) {
        return code <= 399 && PortalAppVersionDetails.create(json).getVersion() != null && !PortalAppVersionDetails.create(json).getVersion().isEmpty();
    }

    @Override
    public void apiError(Exception ex) {
        // A failed request of any kind is reported the same as being off wifi.
        wifiDisconnected();
    }

    private void wifiDisconnected() {
        // Both result methods hand the observer call to the main-thread wrapper instead of calling
        // it from the background or API thread.
        _mainThreadWrapper.post(new Runnable() {
            @Override
            public void run() {
                _observer.portalWifiDisconnected();
            }
        });
    }

    private void wifiConnected() {
        _mainThreadWrapper.post(new Runnable() {
            @Override
            public void run() {_observer.portalWifiConnected(); }
        });
    }

}
