/*
 * Listens for the system connectivity-change broadcast between startMonitoring and stopMonitoring.
 * Each broadcast becomes an argument-free call on the observer given to setObserver. The
 * isRegistered flag lets stopMonitoring be called repeatedly, or before startMonitoring, without
 * unregistering twice.
 */
package com.melvotro.geeportalsdk.wrapper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.util.Log;

import javax.inject.Inject;

public class NetworkStateReceiver extends BroadcastReceiver {
    public interface Observer {
        void networkStateChanged();
    }
    private static final String TAG = "GeeAirtimePlayerSDK";
    private Observer _observer;
    private final Context _context;
	/**
	 * Guards unregisterReceiver, which throws IllegalArgumentException for a receiver that is not
	 * registered.
	 */
	private boolean isRegistered = false;

    @Inject
    public NetworkStateReceiver(Context context) {
        _context = context;
    }

    public void startMonitoring() {
		Log.d(TAG, "inside NetworkStateReceiver startMonitoring ... ");
        _context.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		Log.d(TAG, "Done - registerReceiver; Now setting  is_Monitoring=1");
		isRegistered = true;
     }

    public void stopMonitoring() {
		Log.d(TAG, "inside NetworkStateReceiver stopMonitoring ... ");
		if(_context == null){
			Log.e(TAG, "_context == null ... so NO need to unregisterReceiver .. returning from here .. ");
			return;	
		}
		if(!isRegistered){
			Log.w(TAG, "isRegistered==false; so NO need to unregisterReceiver .. returning from here .. ");
			return;	
		}
		try {
			Log.d(TAG, "inside try stopMonitoring");
        	_context.unregisterReceiver(this);
			Log.d(TAG, "Done -  context.unregisterReceiver ");
		} catch (IllegalArgumentException e) {
			Log.e(TAG, "IllegalArgumentException ");
		} catch (Exception e) {
			Log.e(TAG, "Exception ");
		}
		Log.d(TAG, "setting  isRegistered=false ");
		// Cleared even when unregistering threw, so a later startMonitoring registers afresh.
		isRegistered = false;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts that arrive before setObserver are dropped. No detail from the intent is
        // passed on, so the observer must query the network state itself.
        if (_observer != null) {
            _observer.networkStateChanged();
        }
    }

    public void setObserver(Observer observer) {
        _observer = observer;
    }
}
