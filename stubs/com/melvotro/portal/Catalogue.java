// Part of the replacement for the aircraft's in-flight portal (see PortalServer): the movies it
// offers, with their audio language and timed subtitle lines per language, and the documents built
// from them (launch JSON, DASH manifest, SRT subtitles).
package com.melvotro.portal;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class Catalogue {

    static final class Cue {
        final int startMs;
        final int endMs;
        final String text;

        Cue(int startMs, int endMs, String text) {
            this.startMs = startMs;
            this.endMs = endMs;
            this.text = text;
        }
    }

    static final class Movie {
        final String id;
        final String title;
        final String audioLanguage;
        /** Subtitle lines per language; the first language is the default closed captions. */
        final Map<String, List<Cue>> subtitles = new LinkedHashMap<>();

        Movie(String id, String title, String audioLanguage) {
            this.id = id;
            this.title = title;
            this.audioLanguage = audioLanguage;
        }

        Movie subtitles(String language, Cue... cues) {
            List<Cue> list = new ArrayList<>();
            Collections.addAll(list, cues);
            subtitles.put(language, list);
            return this;
        }

        String defaultSubtitleLanguage() {
            return subtitles.isEmpty() ? "" : subtitles.keySet().iterator().next();
        }
    }

    private final Map<String, Movie> movies = new LinkedHashMap<>();

    Catalogue() {
        add(new Movie("m1001", "The Long Haul", "en")
                .subtitles("en",
                        new Cue(1000, 4000, "Ladies and gentlemen, welcome aboard."),
                        new Cue(4500, 8000, "We have a long night ahead of us.")));
        add(new Movie("m1002", "Night Flight", "hi")
                .subtitles("en",
                        new Cue(2000, 5000, "The runway lights are off.")));
    }

    private void add(Movie movie) {
        movies.put(movie.id, movie);
    }

    Movie find(String id) {
        return movies.get(id);
    }

    Iterable<Movie> all() {
        return movies.values();
    }

    /**
     * The launch JSON the SDK reads for a movie; subtitleLanguage is the language picked on the
     * portal page, or null. Every URL in it points at this portal.
     */
    static String launchJson(Movie movie, String base, String subtitleLanguage) throws JSONException {
        String mediaBase = base + "media/" + movie.id + "/";
        String captions = movie.defaultSubtitleLanguage();
        String subtitles = subtitleLanguage != null && movie.subtitles.containsKey(subtitleLanguage) ? subtitleLanguage : "";
        String ccLanguage = subtitles.isEmpty() ? captions : subtitles;

        JSONObject json = new JSONObject();
        json.put("asseturl", mediaBase + "video.mp4");
        json.put("licenseurl", "");
        json.put("clientid", "obrerex");
        json.put("portal", "obrerex");
        json.put("ccurl", ccLanguage.isEmpty() ? "" : mediaBase + subtitleFile(ccLanguage));
        json.put("modular_asset_url", mediaBase + "manifest.mpd");
        // The streams are not encrypted, so there is no license server.
        json.put("modular_licenseurl", "");
        json.put("returnurl", base);
        json.put("portal_base_url", base);
        json.put("pa_base_url", base + "pa");
        json.put("default_language", movie.audioLanguage);
        json.put("subtitle_language", subtitles);
        json.put("closed_captioning_language", captions);
        return json.toString();
    }

    /**
     * A DASH manifest with the movie's video and one text adaptation set per subtitle language;
     * the BaseURLs are relative to the manifest.
     */
    static String manifest(Movie movie) {
        StringBuilder xml = new StringBuilder();
        xml.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n")
                .append("<MPD xmlns=\"urn:mpeg:dash:schema:mpd:2011\" type=\"static\" profiles=\"urn:mpeg:dash:profile:isoff-on-demand:2011\">\n")
                .append("  <Period id=\"0\">\n")
                .append("    <AdaptationSet id=\"0\" contentType=\"video\" mimeType=\"video/mp4\" lang=\"")
                .append(movie.audioLanguage).append("\">\n")
                .append("      <Representation id=\"video\" bandwidth=\"1500000\" width=\"1280\" height=\"720\">\n")
                .append("        <BaseURL>video.mp4</BaseURL>\n")
                .append("      </Representation>\n")
                .append("    </AdaptationSet>\n");
        int set = 1;
        for (String language : movie.subtitles.keySet()) {
            xml.append("    <AdaptationSet id=\"").append(set++)
                    .append("\" contentType=\"text\" mimeType=\"application/x-subrip\" lang=\"").append(language).append("\">\n")
                    .append("      <Representation id=\"text-").append(language).append("\" bandwidth=\"256\">\n")
                    .append("        <BaseURL>").append(subtitleFile(language)).append("</BaseURL>\n")
                    .append("      </Representation>\n")
                    .append("    </AdaptationSet>\n");
        }
        xml.append("  </Period>\n</MPD>\n");
        return xml.toString();
    }

    static String subtitleFile(String language) {
        return "subtitles_" + language + ".srt";
    }

    /**
     * The subtitle lines in SubRip form: number, "hh:mm:ss,mmm --> hh:mm:ss,mmm", text, blank line.
     */
    static String srt(List<Cue> cues) {
        StringBuilder srt = new StringBuilder();
        int number = 1;
        for (Cue cue : cues) {
            srt.append(number++).append("\r\n")
                    .append(srtTime(cue.startMs)).append(" --> ").append(srtTime(cue.endMs)).append("\r\n")
                    .append(cue.text).append("\r\n\r\n");
        }
        return srt.toString();
    }

    private static String srtTime(int ms) {
        return String.format(Locale.US, "%02d:%02d:%02d,%03d", ms / 3600000, (ms / 60000) % 60, (ms / 1000) % 60, ms % 1000);
    }
}
