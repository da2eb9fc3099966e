/*
 * Runs an HTTP GET through an injected connection and reports the outcome to an Observer. execute
 * opens the connection and follows 301 and 302 redirects itself. It reads the body only for status
 * codes below 300, then passes the final status and body to apiComplete. Any exception in these
 * steps goes to apiError instead. The connection and the last status live in fields that each call
 * overwrites, so one instance serves one request at a time.
 */
package com.melvotro.geeportalsdk.api;

import android.support.annotation.NonNull;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;

import javax.inject.Inject;

public class ApiExecutor {

    public static final int HTTP_STATUS_PERM_REDIRECT = 301;
    public static final int HTTP_STATUS_TEMP_REDIRECT = 302;

    private final IHttpConnection _httpConnection;
    /**
     * Status of the last response after following redirects; -1 until a request has returned a
     * status.
     */
    private int _responseCode;

    @Inject
    public ApiExecutor(IHttpConnection httpConnection) {
        _httpConnection = httpConnection;
        _responseCode = -1;
    }

    public void execute(String uri, Observer observer) {

        String json = null;

        try {
            establishConnection(uri);
            followRedirects();

            // Codes of 300 and up leave json null, so the observer gets the status with no body.
            if (_httpConnection.getResponseCode() < HttpURLConnection.HTTP_MULT_CHOICE) {
                json = readJson();
            }

            observer.apiComplete(_responseCode, json);
        } catch (Exception e) {
            observer.apiError(e);
        }
    }

    private void followRedirects() throws IOException {
        _responseCode = _httpConnection.getResponseCode();

        // Each hop reopens the connection at the Location header and checks again. A chain of 301
        // and 302 answers keeps looping until some other status comes back.
        while (_responseCode == HTTP_STATUS_PERM_REDIRECT || _responseCode == HTTP_STATUS_TEMP_REDIRECT) {

            _httpConnection.disconnect();
            String redirectLocation = _httpConnection.getHeaderField("Location");

            establishConnection(redirectLocation);

            _responseCode = _httpConnection.getResponseCode();
        }
    }

    private String readJson() throws IOException {
        StringBuilder result = new StringBuilder();
        InputStream is = _httpConnection.getInputStream();
        // Lines are appended without separators, so newlines in the body are dropped.
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        String line;

        while ((line = reader.readLine()) != null) {
            result.append(line);
        }
        is.close();

        return result.toString();
    }

    @NonNull
    private void establishConnection(String url) throws IOException {
        _httpConnection.setUrl(url);
        _httpConnection.openConnection();

        // Automatic redirects are turned off so that followRedirects sees each 301 or 302 itself.
        // Both timeouts are 5000 ms.
        _httpConnection.setInstanceFollowRedirects(false);
        _httpConnection.setRequestProperty("Content-Type", "application/json");
        _httpConnection.setReadTimeout(5000);
        _httpConnection.setConnectTimeout(5000);
        _httpConnection.setDoInput(true);
        _httpConnection.setRequestMethod("GET");
        _httpConnection.connect();
    }

    public interface Observer {
        void apiComplete(int responseCode, String json);
        void apiError(Exception e);
    }
}
