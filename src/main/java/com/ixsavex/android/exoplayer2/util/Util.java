package com.ixsavex.android.exoplayer2.util;

import android.os.Build;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Miscellaneous utility methods.
 */
public final class Util {

    /**
     * Like {@link Build.VERSION#SDK_INT}, kept here so the player code reads it from one place.
     */
    public static final int SDK_INT = Build.VERSION.SDK_INT;

    private Util() {
    }

    /**
     * Makes a POST request to the given URL and returns the whole response body.
     *
     * @param url The request URL.
     * @param data The request body, or null to send no body.
     * @param requestProperties Request properties to set, or null.
     * @return The response body.
     * @throws IOException If the request fails or the server answers with an error status.
     */
    public static byte[] executePost(String url, byte[] data, Map<String, String> requestProperties)
            throws IOException {
        HttpURLConnection urlConnection = null;
        try {
            urlConnection = (HttpURLConnection) new URL(url).openConnection();
            urlConnection.setRequestMethod("POST");
            // Output is enabled only when there is a body. With null data no output stream is
            // opened and nothing is written.
            urlConnection.setDoOutput(data != null);
            urlConnection.setDoInput(true);
            if (requestProperties != null) {
                for (Map.Entry<String, String> requestProperty : requestProperties.entrySet()) {
                    urlConnection.setRequestProperty(requestProperty.getKey(), requestProperty.getValue());
                }
            }
            if (data != null) {
                OutputStream out = urlConnection.getOutputStream();
                try {
                    out.write(data);
                } finally {
                    // Closing the output stream completes the body before getInputStream sends the
                    // request and reads the response.
                    out.close();
                }
            }
            // getInputStream throws for error statuses, so a failed request never returns a body.
            InputStream inputStream = urlConnection.getInputStream();
            try {
                return toByteArray(inputStream);
            } finally {
                inputStream.close();
            }
        } finally {
            // Runs in finally, so the connection is released after a failed write, an error status
            // or a successful read.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
    }

    private static byte[] toByteArray(InputStream inputStream) throws IOException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // 4096 is only the chunk size. The whole body is collected in memory, whatever its length.
        byte[] buffer = new byte[4096];
        int bytesRead;
        // read returns -1 only at end of stream; shorter reads just loop.
        while ((bytesRead = inputStream.read(buffer)) != -1) {
            outputStream.write(buffer, 0, bytesRead);
        }
        return outputStream.toByteArray();
    }
}
