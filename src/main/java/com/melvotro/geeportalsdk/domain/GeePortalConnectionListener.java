/*
 * Callbacks that GeePortal forwards to the host app for portal Wi-Fi state and for app version
 * check results.
 */
package com.melvotro.geeportalsdk.domain;

public interface GeePortalConnectionListener {
    void onPortalWifiConnected();

    void onPortalWifiDisconnected();

    void newerVersionAvailable(
            String title,
            String description,
            String link,
            String positive,
            String close);

    void newerVersionNotFound();

}
