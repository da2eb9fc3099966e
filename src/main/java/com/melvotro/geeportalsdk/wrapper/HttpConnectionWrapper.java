/*
 * Adapts HttpURLConnection to IHttpConnection by forwarding each call to a connection held in a
 * field. Calls must follow the platform order: setUrl, then openConnection, then the request
 * settings, then connect or the response getters, and finally disconnect.
 */
package com.melvotro.geeportalsdk.wrapper;

import com.melvotro.geeportalsdk.api.IHttpConnection;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

public class HttpConnectionWrapper implements IHttpConnection {
    /**
     * Null until openConnection runs. Every method other than setUrl and openConnection
     * dereferences it, so calling one of them earlier throws NullPointerException.
     */
    private HttpURLConnection _httpUrlConnection;
    private URL _url;

    @Override
    public void setUrl(String url) throws MalformedURLException {
        _url = new URL(url);
    }

    @Override
    public void openConnection() throws IOException {
        // The cast needs an http or https URL. Another scheme yields a connection that is not an
        // HttpURLConnection, and the cast throws ClassCastException.
        _httpUrlConnection = (HttpURLConnection) _url.openConnection();
    }

    @Override
    public void setInstanceFollowRedirects(boolean follow) {
        _httpUrlConnection.setInstanceFollowRedirects(follow);
    }

    @Override
    public void setRequestProperty(String key, String value) {
        _httpUrlConnection.setRequestProperty(key, value);
    }

    @Override
    public void setReadTimeout(int millisecs) {
        _httpUrlConnection.setReadTimeout(millisecs);
    }

    @Override
    public void setConnectTimeout(int millisecs) {
        _httpUrlConnection.setConnectTimeout(millisecs);
    }

    @Override
    public void setDoInput(boolean enabled) {
        _httpUrlConnection.setDoInput(enabled);
    }

    @Override
    public void setRequestMethod(String method) throws ProtocolException {
        // Like the other request settings, this must come before the connection is made; the
        // platform rejects a method change once connected.
        _httpUrlConnection.setRequestMethod(method);
    }

    @Override
    public void connect() throws IOException {
        _httpUrlConnection.connect();
    }

    @Override
    public int getResponseCode() throws IOException {
        return _httpUrlConnection.getResponseCode();
    }

    @Override
    public InputStream getInputStream() throws IOException {
        return _httpUrlConnection.getInputStream();
    }

    @Override
    public void disconnect() {
        _httpUrlConnection.disconnect();
    }

    @Override
    public String getHeaderField(String key) {
        return _httpUrlConnection.getHeaderField(key);
    }
}
