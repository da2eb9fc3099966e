// Replacement for the aircraft's in-flight portal (the on-board server of the GeePortal SDK), which
// can't be reached here. It listens on 127.0.0.1 on two free ports, plain http and https (the SDK
// fetches launch JSON over https only; see LocalTls), and answers what the SDK and the app ask:
//   GET /airtimeandroid.json[?language=xx_YY]  app version notice (a non-empty "version" = portal up)
//   GET /                                     the portal page, with a link for each movie
//   GET /launch/<movie>.json[?subtitles=xx]   a movie's launch JSON; all its URLs point here
//   GET /media/<movie>/manifest.mpd           the movie's DASH manifest (video and subtitle tracks)
//   GET /media/<movie>/subtitles_<xx>.srt     subtitles, SubRip
//   GET /pa                                   PA event stream in the io.socket stand-in's wire
//                                             format: one JSON line per event,
//                                             {"name":"pa_state","args":[{"value":"enable"}]}
// The video files themselves are not served. start() sets the system property
// obrerex.portal.base, which the SDK's PortalConfig and AirtimePlayerActivity read.
package com.melvotro.portal;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class PortalServer {

    /** The setting that PortalConfig and AirtimePlayerActivity read. */
    public static final String BASE_PROPERTY = "obrerex.portal.base";
    /** Scheme of the portal page's movie links, which open the app. */
    public static final String LINK_SCHEME = "obrerexairtime";
    /** Newest app version the portal knows of. */
    static final String LATEST_APP_VERSION = "1.0";

    private static final Logger LOG = Logger.getLogger("com.melvotro.portal");
    private static final long KEEP_ALIVE_SECONDS = 15;

    private static PortalServer running;

    private final Catalogue catalogue = new Catalogue();
    private final String base;
    private final String secureAuthority;
    private final HttpServer http;
    private final HttpsServer https;
    private final List<BlockingQueue<String>> paListeners = new CopyOnWriteArrayList<>();
    private volatile String paState = "disable";

    /**
     * Starts the portal once per process, sets obrerex.portal.base and returns its base URL (e.g.
     * "http://127.0.0.1:41234/"). Later calls return the same URL.
     */
    public static synchronized String start() {
        if (running == null) {
            try {
                running = new PortalServer();
            } catch (Exception e) {
                throw new IllegalStateException("Cannot start the replacement portal", e);
            }
        }
        System.setProperty(BASE_PROPERTY, running.base);
        return running.base;
    }

    /**
     * The portal page's link for a movie, as the browser hands it to the app, e.g.
     * "obrerexairtime://127.0.0.1:41235/launch/m1001.json". The SDK fetches it over https.
     */
    public static synchronized String movieLink(String movieId) {
        start();
        return LINK_SCHEME + "://" + running.secureAuthority + "/launch/" + movieId + ".json";
    }

    /**
     * The cabin crew starts ("enable") or ends ("disable") an announcement: every connected PA
     * stream gets a pa_state event.
     */
    public static synchronized void setPaState(String value) {
        start();
        running.paState = value;
        String event = paStateEvent(value);
        for (BlockingQueue<String> listener : running.paListeners) {
            listener.offer(event);
        }
    }

    private PortalServer() throws Exception {
        LocalTls tls = new LocalTls();
        tls.installClientTrust();

        InetAddress loopback = InetAddress.getLoopbackAddress();
        http = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        https = HttpsServer.create(new InetSocketAddress(loopback, 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls.serverContext));
        base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        secureAuthority = "127.0.0.1:" + https.getAddress().getPort();

        ExecutorService executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "portal-server");
            t.setDaemon(true);
            return t;
        });
        HttpHandler handler = this::exchange;
        for (HttpServer server : new HttpServer[]{http, https}) {
            server.createContext("/", handler);
            server.setExecutor(executor);
            server.start();
        }
    }

    private void exchange(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            if (path.equals("/")) {
                send(exchange, 200, "text/html; charset=utf-8", portalPage());
            } else if (path.equals("/airtimeandroid.json")) {
                send(exchange, 200, "application/json", versionNotice(query.get("language")));
            } else if (path.startsWith("/launch/") && path.endsWith(".json")) {
                Catalogue.Movie movie = catalogue.find(path.substring("/launch/".length(), path.length() - ".json".length()));
                if (movie == null) {
                    send(exchange, 404, "text/plain", "No such movie");
                } else {
                    send(exchange, 200, "application/json", Catalogue.launchJson(movie, base, query.get("subtitles")));
                }
            } else if (path.startsWith("/media/")) {
                media(exchange, path.substring("/media/".length()));
            } else if (path.equals("/pa")) {
                paStream(exchange);
            } else {
                send(exchange, 404, "text/plain", "Not found");
            }
        } catch (JSONException e) {
            send(exchange, 500, "text/plain", String.valueOf(e.getMessage()));
        } catch (IOException e) {
            LOG.log(Level.FINE, "Portal exchange ended", e);
        } finally {
            exchange.close();
        }
    }

    private void media(HttpExchange exchange, String rest) throws IOException {
        int slash = rest.indexOf('/');
        Catalogue.Movie movie = slash < 0 ? null : catalogue.find(rest.substring(0, slash));
        String file = slash < 0 ? "" : rest.substring(slash + 1);
        if (movie == null) {
            send(exchange, 404, "text/plain", "No such movie");
        } else if (file.equals("manifest.mpd")) {
            send(exchange, 200, "application/dash+xml", Catalogue.manifest(movie));
        } else if (file.startsWith("subtitles_") && file.endsWith(".srt")
                && movie.subtitles.containsKey(file.substring("subtitles_".length(), file.length() - ".srt".length()))) {
            String language = file.substring("subtitles_".length(), file.length() - ".srt".length());
            send(exchange, 200, "application/x-subrip; charset=utf-8", Catalogue.srt(movie.subtitles.get(language)));
        } else {
            send(exchange, 404, "text/plain", "Not served by the replacement portal");
        }
    }

    /**
     * Keeps the response open and writes the current PA state, then each change, one JSON line
     * each, with empty keep-alive lines in between; the stream ends when a write fails because the
     * client has gone.
     */
    private void paStream(HttpExchange exchange) throws IOException {
        BlockingQueue<String> events = new LinkedBlockingQueue<>();
        // Listening first, then the current state: a change in between arrives anyway, at worst
        // twice, which the client ignores.
        paListeners.add(events);
        events.offer(paStateEvent(paState));
        try {
            exchange.getResponseHeaders().set("Content-Type", "application/x-ndjson");
            exchange.getResponseHeaders().set("Cache-Control", "no-cache");
            exchange.sendResponseHeaders(200, 0);
            OutputStream body = exchange.getResponseBody();
            while (true) {
                String event;
                try {
                    event = events.poll(KEEP_ALIVE_SECONDS, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
                body.write(((event == null ? "" : event) + "\n").getBytes(StandardCharsets.UTF_8));
                body.flush();
            }
        } finally {
            paListeners.remove(events);
        }
    }

    private static String paStateEvent(String value) {
        try {
            JSONObject event = new JSONObject();
            event.put("name", "pa_state");
            event.put("args", new JSONArray().put(new JSONObject().put("value", value)));
            return event.toString();
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * The version notice, in the asked language where the portal has it, else English.
     */
    private String versionNotice(String languageAndCountry) throws JSONException {
        String language = languageAndCountry == null ? "en"
                : languageAndCountry.split("[_-]")[0].toLowerCase(Locale.US);
        boolean hindi = language.equals("hi");
        JSONObject json = new JSONObject();
        json.put("version", LATEST_APP_VERSION);
        json.put("title", hindi ? "नया संस्करण उपलब्ध है" : "Update available");
        json.put("description", hindi
                ? "फ़िल्में देखने के लिए ऐप का नया संस्करण इंस्टॉल करें।"
                : "Install the latest version of the app to watch movies on board.");
        json.put("url", base);
        json.put("positive_button_text", hindi ? "अपडेट करें" : "Update");
        json.put("negative_button_text", hindi ? "बाद में" : "Later");
        return json.toString();
    }

    private String portalPage() {
        StringBuilder html = new StringBuilder("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\">"
                + "<title>On-board entertainment</title></head><body>\n<h1>Movies</h1>\n<ul>\n");
        for (Catalogue.Movie movie : catalogue.all()) {
            String link = LINK_SCHEME + "://" + secureAuthority + "/launch/" + movie.id + ".json";
            html.append("<li><a href=\"").append(link).append("\">").append(escape(movie.title)).append("</a>");
            for (String language : movie.subtitles.keySet()) {
                html.append(" <a href=\"").append(link).append("?subtitles=").append(language).append("\">[")
                        .append(language).append("]</a>");
            }
            html.append("</li>\n");
        }
        return html.append("</ul>\n</body></html>\n").toString();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static Map<String, String> query(String rawQuery) throws UnsupportedEncodingException {
        Map<String, String> values = new HashMap<>();
        if (rawQuery == null || rawQuery.isEmpty()) {
            return values;
        }
        for (String pair : rawQuery.split("&")) {
            int equals = pair.indexOf('=');
            String name = equals < 0 ? pair : pair.substring(0, equals);
            String value = equals < 0 ? "" : pair.substring(equals + 1);
            values.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return values;
    }

    private static void send(HttpExchange exchange, int status, String contentType, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            OutputStream out = exchange.getResponseBody();
            out.write(bytes);
            out.close();
        }
    }
}
