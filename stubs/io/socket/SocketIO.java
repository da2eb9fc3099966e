// Stand-in for the socket.io-java-client's SocketIO (Gottox API), speaking a simple event-stream
// format instead of the socket.io protocol. A replacement portal server speaks the same format.
//
// Wire format:
//  - connect(url) opens a TCP connection to an http or https URL (TLS: the SSLContext given to
//    setDefaultSSLSocketFactory, else the platform default, with host-name checking) and sends
//    "GET <path?query> HTTP/1.1" with "Accept: application/x-ndjson" and "Connection: close".
//  - The server answers 200 and keeps the response open. The body (close-delimited or chunked) is
//    UTF-8 text, one JSON event per line:
//        {"name":"pa_state","args":[{"value":"enable"}]}  -> on("pa_state", null, args...)
//    Empty lines are keep-alives and are skipped; a line that is not such an event is logged and
//    skipped. In args, JSON objects and arrays arrive as JSONObject/JSONArray.
//  - onConnect() once the 200 answer's headers are read; onDisconnect() when the server ends the
//    body or disconnect() closes a connected socket. A failed connect, any other answer than 200
//    or a broken connection gives onError(SocketIOException) instead, and the connection ends.
// All callbacks run on the connection's own worker thread.
package io.socket;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.logging.Logger;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class SocketIO {

    private static final Logger logger = Logger.getLogger("io.socket");
    private static final int CONNECT_TIMEOUT_MS = 10000;

    private static volatile SSLContext defaultSslContext;

    private final Object lock = new Object();
    private Socket socket;
    private boolean closed;

    public static void setDefaultSSLSocketFactory(SSLContext sslContext) {
        defaultSslContext = sslContext;
    }

    /**
     * Starts connecting on a worker thread; the outcome arrives through the callback.
     *
     * @throws MalformedURLException when url is not a URL
     */
    public void connect(String url, final IOCallback callback) throws MalformedURLException {
        final URL target = new URL(url);
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                runConnection(target, callback);
            }
        }, "SocketIO " + url);
        worker.setDaemon(true);
        worker.start();
    }

    /**
     * Closes the connection; a connected callback then gets onDisconnect().
     */
    public void disconnect() {
        Socket toClose;
        synchronized (lock) {
            closed = true;
            toClose = socket;
        }
        closeQuietly(toClose);
    }

    private boolean isClosed() {
        synchronized (lock) {
            return closed;
        }
    }

    private void runConnection(URL target, IOCallback callback) {
        boolean connected = false;
        SocketIOException error = null;
        Socket s = null;
        try {
            s = open(target);
            if (s == null) {
                return; // disconnect() came first
            }
            OutputStream out = s.getOutputStream();
            out.write(request(target).getBytes(StandardCharsets.ISO_8859_1));
            out.flush();

            InputStream in = new BufferedInputStream(s.getInputStream());
            String status = readAsciiLine(in);
            if (status == null) {
                throw new SocketIOException("Connection closed before an answer from " + target);
            }
            String[] statusParts = status.split(" ", 3);
            if (statusParts.length < 2 || !statusParts[0].startsWith("HTTP/") || !statusParts[1].equals("200")) {
                throw new SocketIOException("Server answered \"" + status + "\" for " + target);
            }
            boolean chunked = false;
            String header;
            while ((header = readAsciiLine(in)) != null && header.length() > 0) {
                int colon = header.indexOf(':');
                if (colon > 0 && header.substring(0, colon).trim().equalsIgnoreCase("Transfer-Encoding")
                        && header.substring(colon + 1).toLowerCase(Locale.ROOT).contains("chunked")) {
                    chunked = true;
                }
            }
            InputStream body = chunked ? new ChunkedInputStream(in) : in;
            BufferedReader reader = new BufferedReader(new InputStreamReader(body, StandardCharsets.UTF_8));

            connected = true;
            callback.onConnect();
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.trim().length() > 0) {
                    dispatch(line, callback);
                }
            }
        } catch (SocketIOException e) {
            error = e;
        } catch (IOException e) {
            error = new SocketIOException(connected ? "Connection to " + target + " lost"
                    : "Error while connecting to " + target, e);
        } finally {
            closeQuietly(s);
        }
        if (error != null && !isClosed()) {
            callback.onError(error);
        } else if (connected) {
            callback.onDisconnect();
        }
    }

    private Socket open(URL target) throws IOException {
        boolean secure = target.getProtocol().equals("https");
        int port = target.getPort() != -1 ? target.getPort() : (secure ? 443 : 80);
        Socket plain = new Socket();
        synchronized (lock) {
            if (closed) {
                return null;
            }
            socket = plain;
        }
        plain.connect(new InetSocketAddress(target.getHost(), port), CONNECT_TIMEOUT_MS);
        if (!secure) {
            return plain;
        }
        SSLContext context = defaultSslContext;
        SSLSocketFactory factory = context != null ? context.getSocketFactory()
                : (SSLSocketFactory) SSLSocketFactory.getDefault();
        SSLSocket ssl = (SSLSocket) factory.createSocket(plain, target.getHost(), port, true);
        SSLParameters parameters = ssl.getSSLParameters();
        parameters.setEndpointIdentificationAlgorithm("HTTPS");
        ssl.setSSLParameters(parameters);
        synchronized (lock) {
            if (closed) {
                closeQuietly(ssl);
                return null;
            }
            socket = ssl;
        }
        ssl.startHandshake();
        return ssl;
    }

    private static String request(URL target) {
        String path = target.getFile();
        String host = target.getHost() + (target.getPort() != -1 ? ":" + target.getPort() : "");
        return "GET " + path + " HTTP/1.1\r\n"
                + "Host: " + host + "\r\n"
                + "Accept: application/x-ndjson\r\n"
                + "Cache-Control: no-cache\r\n"
                + "Connection: close\r\n"
                + "\r\n";
    }

    private static void dispatch(String line, IOCallback callback) {
        JSONObject packet;
        try {
            packet = new JSONObject(line);
        } catch (JSONException e) {
            logger.warning("Garbled line: " + line);
            return;
        }
        JSONArray args = packet.optJSONArray("args");
        if (packet.has("name") && args != null) {
            Object[] values = new Object[args.length()];
            for (int i = 0; i < values.length; i++) {
                values[i] = args.opt(i);
            }
            callback.on(packet.optString("name"), null, values);
        } else {
            logger.warning("Unknown line: " + line);
        }
    }

    /** Reads one CRLF- or LF-ended line; null at end of stream before any byte. */
    private static String readAsciiLine(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1) {
            if (b == '\n') {
                break;
            }
            buffer.write(b);
        }
        if (b == -1 && buffer.size() == 0) {
            return null;
        }
        String line = new String(buffer.toByteArray(), StandardCharsets.ISO_8859_1);
        return line.endsWith("\r") ? line.substring(0, line.length() - 1) : line;
    }

    private static void closeQuietly(Socket s) {
        if (s == null) {
            return;
        }
        try {
            s.close();
        } catch (IOException ignored) {
            // already closed
        }
    }

    /** Decodes an HTTP/1.1 chunked body. */
    private static final class ChunkedInputStream extends InputStream {
        private final InputStream in;
        private long remaining;
        private boolean finished;

        ChunkedInputStream(InputStream in) {
            this.in = in;
        }

        private boolean nextChunk() throws IOException {
            if (finished) {
                return false;
            }
            if (remaining == 0) {
                String sizeLine = readAsciiLine(in);
                if (sizeLine != null && sizeLine.length() == 0) {
                    sizeLine = readAsciiLine(in); // the CRLF that ends the previous chunk
                }
                if (sizeLine == null) {
                    finished = true;
                    return false;
                }
                int semicolon = sizeLine.indexOf(';');
                String hex = (semicolon >= 0 ? sizeLine.substring(0, semicolon) : sizeLine).trim();
                try {
                    remaining = Long.parseLong(hex, 16);
                } catch (NumberFormatException e) {
                    throw new IOException("Bad chunk size: " + sizeLine);
                }
                if (remaining == 0) {
                    finished = true; // the last chunk
                    return false;
                }
            }
            return true;
        }

        @Override
        public int read() throws IOException {
            if (!nextChunk()) {
                return -1;
            }
            int b = in.read();
            if (b == -1) {
                finished = true;
                return -1;
            }
            remaining--;
            return b;
        }

        @Override
        public int read(byte[] buffer, int offset, int length) throws IOException {
            if (!nextChunk()) {
                return -1;
            }
            int count = in.read(buffer, offset, (int) Math.min(length, remaining));
            if (count == -1) {
                finished = true;
                return -1;
            }
            remaining -= count;
            return count;
        }
    }
}
