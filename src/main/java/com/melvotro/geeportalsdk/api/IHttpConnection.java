/*
 * Wraps the HTTP connection calls that ApiExecutor makes. ApiExecutor calls them in this order:
 * setUrl, openConnection, the request setters, connect, and then getResponseCode and
 * getInputStream.
 */
package com.melvotro.geeportalsdk.api;

import java.io.IOException;
import java.io.InputStream;
import java.net.ProtocolException;

public interface IHttpConnection {

    void setInstanceFollowRedirects(boolean followRedirects);
    void setReadTimeout(int timeoutMs);
    void setConnectTimeout(int timeoutMs);
    void setDoInput(boolean doInput);
    String getHeaderField(String fieldStr);
    void setRequestProperty(String key, String val);
    void setRequestMethod(String method) throws ProtocolException;
    void setUrl(String url) throws IOException;
    void connect() throws IOException;
    void disconnect();
    int getResponseCode() throws IOException;
    void openConnection() throws IOException;
    InputStream getInputStream() throws IOException;
}
