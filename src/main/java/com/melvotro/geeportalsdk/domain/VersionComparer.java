/*
 * Decides whether one dotted numeric version string is newer than another by comparing the numeric
 * parts from the left.
 */
package com.melvotro.geeportalsdk.domain;

public class VersionComparer {
    private String[] _versionParts;

    public VersionComparer(String version){
        if(version == null) {
            return;
        }

        _versionParts = version.split("\\.");
    }

    // Returns true if this version is newer than otherVersion
    public boolean isNewerThan(String otherVersion) {
        boolean result = false;
        try {
            String[] otherVersionParts = otherVersion.split("\\.");
            for (int i = 0; i < _versionParts.length && i < otherVersionParts.length; i++) {
                if(Integer.parseInt(otherVersionParts[i]) < Integer.parseInt(_versionParts[i])) {
                    result = true;
                    break;
                }
                if(Integer.parseInt(otherVersionParts[i]) > Integer.parseInt(_versionParts[i])) {
                    break;
                }
            }

        } catch (Exception ex) {
            // Unparsable or missing versions count as not newer.
        }

        return result;
    }
}
