/*
 * Builds report URLs by appending query parameters that describe a playback result and the device.
 * formatUrl collects the parameters in a map and URL-encodes every value except the numeric result
 * code. appendParamsToUrl then joins the URL with ? or &, and buildQueryParams turns the map into
 * key=value pairs joined by &. A null URL yields null.
 */
package com.melvotro.geeportalsdk.domain;

import com.melvotro.geeportalsdk.wrapper.OsInfoWrapper;
import com.melvotro.geeportalsdk.wrapper.PackageVersionWrapper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;

import javax.inject.Inject;

public class CompatibilityUrlFormatter {

    private static final String _encoding = "UTF-8";
    private final OsInfoWrapper _osInfoWrapper;
    private final PackageVersionWrapper _packageVersion;

    @Inject
    public CompatibilityUrlFormatter(OsInfoWrapper osInfoWrapper, PackageVersionWrapper packageVersion) {
        _osInfoWrapper = osInfoWrapper;
        _packageVersion = packageVersion;
    }

    public String formatUrl(String url, String playbackExceptionType, String playbackExceptionMessage, String movie_type) {
        String result = null;

        if (url != null) {
            String extra = String.format("%s%s", playbackExceptionType, playbackExceptionMessage);
            // An empty exception type gives 0; any other type gives 1.
            int resultCode = playbackExceptionType.isEmpty() ? 0 : 1;

            // Encode the extra result info
            HashMap<String, String> values = new HashMap<>();
            values.put("result_code", resultCode + "");

            try {
                values.put("extra_result_info", URLEncoder.encode(extra, _encoding));
                values.put("movie_played_type", URLEncoder.encode(movie_type, _encoding));
                values.put("manufacturer", URLEncoder.encode(_osInfoWrapper.getDeviceManufacturer(), _encoding));
                values.put("model", URLEncoder.encode(_osInfoWrapper.getDeviceModel(), _encoding));
                values.put("os_version", URLEncoder.encode(_osInfoWrapper.getOsVersion(), _encoding));
                values.put("app_version", URLEncoder.encode(_packageVersion.getVersion(), _encoding));
                values.put("carrier", URLEncoder.encode(_osInfoWrapper.getCarrier(), _encoding));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            result = appendParamsToUrl(url, values);
        }

        return result;
    }

    private String appendParamsToUrl(String url, HashMap<String, String> values) {
        String result = null;

        if (url != null) {
            StringBuilder str = new StringBuilder(url);

            // A URL that already has a query gets & instead, so its existing parameters stay
            // intact.
            if (url.contains("?")) {
                str.append("&");
            } else {
                str.append("?");
            }

            str.append(buildQueryParams(values));
            result = str.toString();
        }
        return result;
    }

    private String buildQueryParams(HashMap<String, String> map) {
        String result = null;

        if (map != null) {
            Iterator<String> keys = map.keySet().iterator();
            StringBuilder str = new StringBuilder();

            // HashMap order is unspecified, so the pairs may come out in any order. An empty map
            // yields an empty string, which leaves the URL ending in ? or &.
            while (keys.hasNext()) {
                String key = keys.next();
                String value = map.get(key);

                String param = String.format("%s=%s", key, value);

                str.append(param);
                if (keys.hasNext()) {
                    str.append("&");
                }
            }
            result = str.toString();
        }
        return result;
    }

}
