package com.obrerex.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import java.util.Locale;

/**
 * Network state checks.
 */
public class NetworkUtility {

	/**
	 * True when the device has an active network that is connected.
	 */
	public static boolean isNetworkConnectionAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** The airline's own sites and the sites its pages hand on to (card payment, aviation bodies). */
	private static final String[] AIRLINE_SITES = { "obrerex.com", "airline.example", "carrier.example",
			"citruspay.com", "iata.org", "dgca.gov.in", "dgca.nic.in" };

	/**
	 * True for an http or https address whose host is one of AIRLINE_SITES or under one; a host that
	 * merely contains one of their names is not.
	 */
	public static boolean isAirlineSite(String url) {
		Uri uri = Uri.parse(url);
		String scheme = uri.getScheme();
		String host = uri.getHost();
		if (host == null || !("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)))
			return false;
		host = host.toLowerCase(Locale.US);
		for (String site : AIRLINE_SITES)
			if (host.equals(site) || host.endsWith("." + site))
				return true;
		return false;
	}
}
