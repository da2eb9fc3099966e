/*
 * Keeps the portal base URL and a second "PA" URL in static fields, so every PortalConfig instance
 * sees the same values. The base URL starts from a system property or a built-in default. The
 * version-check URI is always derived from the current base. setDefaultPortalUrl may replace the
 * base and normalize it.
 */
package com.melvotro.geeportalsdk.entity;

public class PortalConfig {

    // System property "obrerex.portal.base" (a base URL ending in "/") replaces the default portal.
    private static String _baseUrl = System.getProperty("obrerex.portal.base", "http://inflight-portal.example/");
    private static String PaFullUrl=null;


    public String getVersionCheckUri() {
        return _baseUrl + "airtimeandroid.json";
    }

    public String getDefaultPortalUrl() {
        return _baseUrl;
    }

    public void setDefaultPortalUrl(String defaultPortalUrl,String _paUrl){
        // The PA URL is updated first, so it changes even when the portal URL below is empty and
        // ignored.
        setPaFullUrl(_paUrl);
        if(defaultPortalUrl==null||defaultPortalUrl.equals("")){
            return;
        }

        _baseUrl=defaultPortalUrl;

        if(_baseUrl!=null){
            if(!_baseUrl.endsWith("/")){
                _baseUrl=_baseUrl+"/";
            }
            if(!_baseUrl.startsWith("http")){
                _baseUrl="http://"+_baseUrl;
            }
        }
    }

    public void setPaFullUrl(String _PaFullUrl){
         // An empty string is stored as null, so getPaFullUrl returns null both when no value was
         // given and when an empty one was.
         if(_PaFullUrl!=null&&_PaFullUrl.equals("")){
             _PaFullUrl=null;
         }
        PaFullUrl=_PaFullUrl;
    }

    public String getPaFullUrl(){
        return PaFullUrl;
    }




}
