// Stand-in for the com.sri.subtitlessupport subtitle library's FormatSRT: parses SubRip (.srt)
// text into timed captions. It also accepts WebVTT files: the "WEBVTT" header, NOTE/STYLE blocks,
// cue ids and cue settings after the end time are skipped. A cue whose times cannot be read is
// skipped.
package com.sri.subtitlessupport.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public class FormatSRT {

    private static final String ARROW = "-->";

    public TimedTextObject parseFile(String fileName, InputStream is) throws IOException {
        TimedTextObject tto = new TimedTextObject();
        tto.fileName = fileName;
        BufferedReader reader = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8));
        try {
            Caption caption = null;
            String line;
            boolean firstLine = true;
            while ((line = reader.readLine()) != null) {
                if (firstLine) {
                    firstLine = false;
                    if (line.startsWith("\uFEFF")) {
                        line = line.substring(1);
                    }
                }
                String trimmed = line.trim();
                if (caption != null) {
                    if (trimmed.length() == 0) {
                        add(tto, caption);
                        caption = null;
                    } else {
                        caption.content = caption.content.length() == 0 ? trimmed : caption.content + "<br />" + trimmed;
                    }
                } else if (trimmed.contains(ARROW)) {
                    caption = timing(trimmed);
                    if (caption == null) {
                        // Unreadable times: skip the cue's text lines up to the next blank line.
                        while ((line = reader.readLine()) != null && line.trim().length() > 0) {
                            // skipped
                        }
                    }
                }
                // Anything else outside a cue (cue numbers and ids, the WEBVTT header, NOTE and
                // STYLE blocks, blank lines) carries no caption.
            }
            if (caption != null) {
                add(tto, caption);
            }
        } finally {
            reader.close();
        }
        return tto;
    }

    /** The caption for a "start --> end [settings]" line, or null when a time is unreadable. */
    private static Caption timing(String line) {
        int arrow = line.indexOf(ARROW);
        String startText = line.substring(0, arrow).trim();
        String endText = line.substring(arrow + ARROW.length()).trim();
        int space = indexOfWhitespace(endText);
        if (space >= 0) {
            endText = endText.substring(0, space);
        }
        try {
            Caption caption = new Caption();
            caption.start = new Time(startText);
            caption.end = new Time(endText);
            return caption;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static int indexOfWhitespace(String text) {
        for (int i = 0; i < text.length(); i++) {
            if (Character.isWhitespace(text.charAt(i))) {
                return i;
            }
        }
        return -1;
    }

    private static void add(TimedTextObject tto, Caption caption) {
        int key = caption.start.mseconds;
        while (tto.captions.containsKey(key)) {
            key++;
        }
        tto.captions.put(key, caption);
    }
}
