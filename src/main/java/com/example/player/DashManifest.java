package com.example.player;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;

/**
 * The parts of a DASH manifest (MPD) the modular player uses: the first video representation and
 * the subtitle tracks, with their BaseURLs resolved against the manifest's URL (BaseURL may be
 * given on the MPD, Period, AdaptationSet and Representation levels, each relative to the one
 * above).
 */
final class DashManifest {

    /** One subtitle track: its language (may be null) and the URL of its file. */
    static final class TextTrack {
        final String language;
        final String url;

        TextTrack(String language, String url) {
            this.language = language;
            this.url = url;
        }
    }

    /** URL of the first video representation, or null if the manifest has none. */
    final String videoUrl;
    final List<TextTrack> textTracks;

    private DashManifest(String videoUrl, List<TextTrack> textTracks) {
        this.videoUrl = videoUrl;
        this.textTracks = textTracks;
    }

    /**
     * Reads the whole document in one pass. Parser exceptions and stream IOExceptions go to the
     * caller. A manifest with no video representation still returns, with videoUrl null.
     */
    static DashManifest parse(InputStream inputStream, String manifestUrl) throws XmlPullParserException, IOException {
        XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
        // A null encoding lets the parser take the encoding from the document itself.
        parser.setInput(inputStream, null);

        List<TextTrack> textTracks = new ArrayList<>();
        String videoUrl = null;

        // bases[depth] is the base URL in force inside the element open at that depth.
        List<String> bases = new ArrayList<>();
        // The manifest URL is the base before any element is open, so MPD-level BaseURLs resolve
        // against it.
        bases.add(manifestUrl);
        String setContentType = null;
        String setMimeType = null;
        String setLanguage = null;
        boolean setHasTextTrack = false;
        String representationMimeType = null;

        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            if (eventType == XmlPullParser.START_TAG) {
                String name = localName(parser.getName());
                // Every start tag pushes a copy of its parent's base. The matching end tag pops
                // it, so nested elements inherit any BaseURL set above them.
                bases.add(bases.get(bases.size() - 1));
                if (name.equals("AdaptationSet")) {
                    setContentType = parser.getAttributeValue(null, "contentType");
                    setMimeType = parser.getAttributeValue(null, "mimeType");
                    setLanguage = parser.getAttributeValue(null, "lang");
                    // Reset for each set, so a subtitle set contributes at most one track.
                    setHasTextTrack = false;
                } else if (name.equals("Representation")) {
                    representationMimeType = parser.getAttributeValue(null, "mimeType");
                } else if (name.equals("BaseURL")) {
                    String text = parser.nextText().trim();
                    // nextText leaves the parser on the BaseURL end tag; the BaseURL changes the
                    // base of the element that holds it.
                    bases.remove(bases.size() - 1);
                    int parent = bases.size() - 1;
                    bases.set(parent, resolve(bases.get(parent), text));
                }
            } else if (eventType == XmlPullParser.END_TAG) {
                String name = localName(parser.getName());
                // The element's own base, including any BaseURL child. For a Representation this
                // is its media URL.
                String base = bases.remove(bases.size() - 1);
                if (name.equals("Representation")) {
                    // A Representation's mimeType overrides its set's.
                    String mimeType = representationMimeType != null ? representationMimeType : setMimeType;
                    if (isVideo(setContentType, mimeType)) {
                        // Only the first video representation is kept. Later ones in the manifest
                        // are ignored.
                        if (videoUrl == null) {
                            videoUrl = base;
                        }
                    } else if (isText(setContentType, mimeType) && !setHasTextTrack) {
                        // One file per subtitle adaptation set: its first representation.
                        textTracks.add(new TextTrack(setLanguage, base));
                        setHasTextTrack = true;
                    }
                    // Cleared so that a Representation without a mimeType falls back to the set's.
                    representationMimeType = null;
                }
            }
            eventType = parser.next();
        }
        return new DashManifest(videoUrl, textTracks);
    }

    /**
     * Returns the track in the given language, comparing ISO 639 codes so "en", "en-GB" and "eng"
     * match; null when no language is asked or none matches.
     */
    TextTrack findTextTrack(String language) {
        if (language == null || language.isEmpty()) {
            return null;
        }
        String wanted = iso3Language(language);
        for (TextTrack track : textTracks) {
            if (track.language != null && iso3Language(track.language).equals(wanted)) {
                return track;
            }
        }
        return null;
    }

    static String iso3Language(String language) {
        // "en-GB" and "en_GB" both give "en". A three-letter code such as "eng" passes through
        // unchanged.
        String primary = language.split("[-_]")[0].toLowerCase(Locale.US);
        try {
            return new Locale(primary).getISO3Language();
        } catch (MissingResourceException e) {
            // For codes with no ISO 3 form, the lower-cased primary code is compared as it is.
            return primary;
        }
    }

    private static String localName(String name) {
        int colon = name.indexOf(':');
        // "mpd:BaseURL" gives "BaseURL", so namespace-prefixed manifests match the same names.
        return colon < 0 ? name : name.substring(colon + 1);
    }

    private static boolean isVideo(String contentType, String mimeType) {
        return "video".equals(contentType) || (mimeType != null && mimeType.startsWith("video/"));
    }

    private static boolean isText(String contentType, String mimeType) {
        return "text".equals(contentType)
                || (mimeType != null && (mimeType.startsWith("text/") || mimeType.equals("application/x-subrip")));
    }

    private static String resolve(String base, String reference) {
        // An absolute reference replaces the base. A relative one replaces the base's last path
        // segment.
        return URI.create(base).resolve(reference).toString();
    }
}
