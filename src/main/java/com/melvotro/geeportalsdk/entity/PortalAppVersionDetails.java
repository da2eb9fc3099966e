/*
 * Describes an app release that the portal advertises. create() parses the version JSON with Gson
 * and never throws or returns null, so callers can read the getters at once. isNewerThan() hands
 * the stored version string to VersionComparer to compare it with the installed version, and the
 * title, description, URL and button texts can then be shown as an update prompt.
 */
package com.melvotro.geeportalsdk.entity;

import com.melvotro.geeportalsdk.domain.VersionComparer;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class PortalAppVersionDetails {
    @SerializedName("title")
    private String _title;

    @SerializedName("version")
    private String _version;

    @SerializedName("description")
    private String _description;

    @SerializedName("url")
    private String _url;

    @SerializedName("positive_button_text")
    private String _positiveButtonText;

    @SerializedName("negative_button_text")
    private String _negativeButtonText;

    /**
     * Any parse exception is swallowed. Gson also gives null for null or empty input, so in all of
     * these cases the caller gets an empty instance whose fields are all null.
     */
    public static PortalAppVersionDetails create(String appVersionJson) {
        PortalAppVersionDetails version = null;
        try {
            version = new Gson().fromJson(appVersionJson, PortalAppVersionDetails.class);
        } catch (Exception ex) {
        }
        if (version == null) {
            version = new PortalAppVersionDetails();
        }
        return version;
    }

    /**
     * A new comparer is built on each call from _version, which is null when create() fell back to
     * an empty instance.
     */
    public boolean isNewerThan(String otherVersion) {
        VersionComparer comparer = new VersionComparer(_version);
        return comparer.isNewerThan(otherVersion);
    }

    public String getTitle() { return _title; }

    public String getDescription() { return _description; }

    public String getUrl() { return _url; }

    public String getNegativeButtonText() { return _negativeButtonText; }

    public String getPositiveButtonText() { return _positiveButtonText; }

    public String getVersion() { return _version; }
}
