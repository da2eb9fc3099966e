/*
 * Turns a portal launch URI into the form the player opens. The constructor injects the
 * package-version helper through Needle before storing the URI. toString() then rebuilds the URI
 * with the https scheme and appends the player version to its query.
 */
package com.melvotro.geeportalsdk.entity;

import com.melvotro.geeportalsdk.wrapper.PackageVersionWrapper;
import com.velratro.needle.Needle;

import java.net.URI;

import javax.inject.Inject;

public class PortalUri {

    @Inject PackageVersionWrapper _packageVersion;

    private final String _launchUri;

    public PortalUri(String launchUri) {
        Needle.inst("SDK").inject(this);
        _launchUri = launchUri;
    }

    @Override
    public String toString() {

        try {
            URI oldUri = new URI(_launchUri);

            // enable ssl
            oldUri = new URI("https", oldUri.getAuthority(), oldUri.getPath(), appendUrlParam(oldUri, String.format("player_version=%s", _packageVersion.getVersion())), oldUri.getFragment());

            return oldUri.toString();
        } catch (Exception ex) {
            // An unparsable launch URI or any other failure gives null instead of a string, so
            // callers must check for null.
            return null;
        }
    }

    private String appendUrlParam(URI oldUri, String param) {

        String newQuery = "";

        // With no existing query the parameter becomes the whole query; otherwise it is joined to
        // the existing query with "&".
        if (oldUri.getQuery() == null) {
            newQuery = param;
        } else {
            newQuery = oldUri.getQuery() + "&" + param;
        }

        return newQuery;
    }
}
