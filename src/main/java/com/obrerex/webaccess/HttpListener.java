package com.obrerex.webaccess;

import android.content.Context;

/**
 * <p>
 * HttpListener is an Interface for callback methods for success and failure of
 * Service call.
 * </p>
 */
public interface HttpListener {

	public void onResponseReceived(WebResponse response);
	public void onResponseReceived(WebError error);
	public void onResponseReceived(WebError error, Context context, WSMethods wsMethod, String message);
	
}
