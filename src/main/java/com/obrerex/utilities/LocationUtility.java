package com.obrerex.utilities;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * One-shot location fetch from the platform LocationManager. The most recent last known location
 * of the enabled GPS and network providers is answered at once; when there is none, one update is
 * awaited from those providers for up to LOCATION_TIMEOUT, after which the answer is whatever last
 * known location exists then, possibly null. The answer is given once, on the main thread.
 */
public class LocationUtility {

	/**
	 * Receives the location; null when none could be found.
	 */
	public interface LocationResult {
		void gotLocation(Location location);
	}

	/**
	 * Milliseconds: 20 s.
	 */
	private static final long LOCATION_TIMEOUT = 20000;

	private final LocationManager locationManager;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private LocationResult locationResult;
	private boolean isGpsEnabled, isNetworkEnabled;
	private boolean isAnswered;

	private final LocationListener listener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			answer(location);
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	private final Runnable timeout = new Runnable() {
		@Override
		public void run() {
			answer(getBestLastKnownLocation());
		}
	};

	public LocationUtility(Context context) {
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	/**
	 * Starts the fetch. Returns false, and never calls back, when no location provider is enabled
	 * or location access is not permitted.
	 */
	public boolean getLocation(LocationResult result) {
		locationResult = result;
		// Cleared so the same instance can answer a new fetch after an earlier one was answered.
		isAnswered = false;
		isGpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		if (!isGpsEnabled && !isNetworkEnabled)
			return false;

		try {
			Location lastKnown = getBestLastKnownLocation();
			if (lastKnown != null) {
				answer(lastKnown);
				return true;
			}
			if (isGpsEnabled)
				locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, listener, Looper.getMainLooper());
			if (isNetworkEnabled)
				locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, listener, Looper.getMainLooper());
		} catch (SecurityException e) {
			LogUtils.errorLog("LocationUtility", LogUtils.getExceptionTrace(e));
			// The GPS request may already be registered when the network request throws, so it is
			// removed here.
			locationManager.removeUpdates(listener);
			return false;
		}
		// Posted only once updates are registered; answer removes it.
		handler.postDelayed(timeout, LOCATION_TIMEOUT);
		return true;
	}

	/**
	 * The newer of the last known GPS and network locations of the enabled providers, or null.
	 */
	private Location getBestLastKnownLocation() {
		Location gps = null, network = null;
		try {
			if (isGpsEnabled)
				gps = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (isNetworkEnabled)
				network = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		} catch (SecurityException e) {
			LogUtils.errorLog("LocationUtility", LogUtils.getExceptionTrace(e));
		}
		if (gps == null)
			return network;
		if (network == null)
			return gps;
		// On equal times the GPS fix wins.
		return gps.getTime() >= network.getTime() ? gps : network;
	}

	private void answer(Location location) {
		// Both providers and the timeout can each reach here; only the first call is passed on,
		// and the other sources are then stopped.
		if (isAnswered)
			return;
		isAnswered = true;
		handler.removeCallbacks(timeout);
		locationManager.removeUpdates(listener);
		locationResult.gotLocation(location);
	}
}
