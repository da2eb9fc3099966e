/*
 * Receives the portal launch URL that GeePortal retrieves asynchronously.
 */
package com.melvotro.geeportalsdk.domain;

public interface GeePortalUrlListener {
    void onPortalUrl(String url);
}
