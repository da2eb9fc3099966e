/*
 * Implements every GeePortalConnectionListener callback as an empty method, so it can be passed
 * where a listener is required but nothing should react.
 */
package com.melvotro.geeportalsdk.domain;

public class NullPortalConnectionListener implements GeePortalConnectionListener {
    @Override
    public void onPortalWifiDisconnected() {

    }

    @Override
    public void onPortalWifiConnected() {

    }

    @Override
    public void newerVersionAvailable(String applicationName, String playStoreVersion, String playStoreCode, String message, String yes) {

    }

    @Override
    public void newerVersionNotFound() {

    }
}
