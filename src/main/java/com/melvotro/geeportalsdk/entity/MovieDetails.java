/*
 * Holds one movie's playback details. The fields are filled from portal JSON through the
 * @SerializedName keys and stored as a database row through the @DbField columns. Getters expose
 * the URLs, language choices and identity values needed to start a player. Two derived results are
 * computed on read: a rescheme'd asset URL and a subtitle language with a fallback. The playback
 * position and the played-at-least-once flag are kept together, so setting a positive position
 * also marks the movie as played.
 */
package com.melvotro.geeportalsdk.entity;

import com.melvotro.geedb.BaseModel;
import com.melvotro.geedb.DbField;
import com.melvotro.geedb.DbModel;
import com.google.gson.annotations.SerializedName;

import java.net.URI;
import java.net.URISyntaxException;

@DbModel(table_name = "MovieDetails")
public class MovieDetails extends BaseModel {

    @DbField(name = "assetUrl")
    @SerializedName("asseturl")
    private String _assetUrl;

    @DbField(name = "portalBaseUrl")
    @SerializedName("portal_base_url")
    private String _portalBaseUrl;

    @DbField(name = "paBaseUrl")
    @SerializedName("pa_base_url")
    private String _paBaseUrl;

    @DbField(name = "portal")
    @SerializedName("portal")
    private String _portal;

    @DbField(name = "defaultLanguage")
    @SerializedName("default_language")
    private String _defaultLanguage;

    @DbField(name = "subtitleLanguage")
    @SerializedName("subtitle_language")
    private String _subtitleLanguage;

    @DbField(name = "returnUrl")
    @SerializedName("returnurl")
    private String _returnUrl;

    @DbField(name = "licenseUrl")
    @SerializedName("licenseurl")
    private String _licenseUrl;

    @DbField(name = "closedCaptionUrl")
    @SerializedName("ccurl")
    private String _closedCaptionUrl;

    @DbField(name = "modularAssetUrl")
    @SerializedName("modular_asset_url")
    private String _modularAssetUrl;

    @DbField(name = "modularLicenseUrl")
    @SerializedName("modular_licenseurl")
    private String _modularLicenseUrl;

    @DbField(name = "clientId")
    @SerializedName("clientid")
    private String _clientId;

    @DbField(name = "compatibilityCheck")
    @SerializedName("compatibility_check")
    private boolean _isCompatibilityCheck;

    /**
     * Unlike the fields above, this and _playbackPosition carry only a database column, so their
     * values come from the setters below rather than a renamed portal JSON key.
     */
    @DbField(name = "playedAtLeastOnce")
    private boolean _hasPlayedAtLeastOnce;

    @DbField(name = "closedCaptioningLanguage")
    @SerializedName("closed_captioning_language")
    private String _closedCaptioningLanguage;

    @DbField(name = "dccReportUrl")
    @SerializedName("dcc_report_url")
    private String _dccReportUrl;

    @DbField(name = "playbackPosition")
    private long _playbackPosition;

    public String getWidevineAssetUrl() {
        String widevineUrl = "";
        try {
            URI url = new URI("widevine", URI.create(_assetUrl).getSchemeSpecificPart(), null);
            widevineUrl = url.toString();
        } catch (URISyntaxException | IllegalArgumentException | NullPointerException e) {
            e.printStackTrace();
            // The caller gets this fixed sentinel text instead of null, so it must compare against
            // it to detect failure.
            widevineUrl = "INVALID URL";
        }
        return widevineUrl;
    }

    public String getClassicAssetUrl() {
        return _assetUrl;
    }

    public String getReturnUrl() {
        return _returnUrl;
    }

    public String getLicenseUrl() {
        return _licenseUrl;
    }

    public String getClosedCaptionUrl() {
        return _closedCaptionUrl;
    }

    public String getModularAssetUrl() {
        return _modularAssetUrl;
    }

    public String getModularLicenseUrl() {
        return _modularLicenseUrl;
    }

    /**
     * Only a position above zero sets the played flag. Zero or a negative value stores the
     * position but never clears a flag that is already set.
     */
    public void setPlaybackPosition(long value) {
        _playbackPosition = value;
        if (_playbackPosition > 0) {
            _hasPlayedAtLeastOnce = true;
        }
    }

    public long getPlaybackPosition() { return _playbackPosition; }

    public String getClientId() { return _clientId; }

    public String getPortal() { return _portal; }

    public String getPortalBaseUrl() { return _portalBaseUrl; }

    public String getPaBaseUrl(){return _paBaseUrl;}

    public String getDccReportUrl() {
        return _dccReportUrl;
    }

    public boolean getIsCompatibilityCheck(){
        return _isCompatibilityCheck;
    }

    public boolean getHasPlayedAtLeastOnce(){
        return _hasPlayedAtLeastOnce;
    }

    public String getDefaultLanguage(){
        return _defaultLanguage;
    }

    public String getSubtitleLanguage(){
        // An empty or null subtitle language falls back to the closed-captioning language, which
        // may itself be null.
        return   (_subtitleLanguage!=null&&!_subtitleLanguage.isEmpty())?_subtitleLanguage:_closedCaptioningLanguage;
    }

    /**
     * This is the only way to clear the flag again, because setPlaybackPosition can only set it.
     */
    public void setHasPlayedAtLeastOnce(boolean value){
        _hasPlayedAtLeastOnce=value;
    }

}
