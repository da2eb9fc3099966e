// Stand-in for the com.sri.subtitlessupport subtitle library's FormatSRT: parses SubRip (.srt)
// text into timed captions. It also reads WebVTT cues (the SDK names its file "sample.vtt"): lines
// outside a cue (the "WEBVTT" header, cue numbers and ids) are skipped, and so are cue settings
// after the end time.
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
        BufferedReader reader = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8));
        try {
            Caption caption = null;
            String line;
            while ((line = reader.readLine()) != null) {
                String trimmed = line.trim();
                if (caption != null) {
                    if (trimmed.length() == 0) {
                        add(tto, caption);
                        caption = null;
                    } else {
                        caption.content = caption.content.length() == 0 ? trimmed : caption.content + "<br />" + trimmed;
                    }
                } else if (trimmed.contains(ARROW)) {
                    int arrow = trimmed.indexOf(ARROW);
                    caption = new Caption();
                    caption.start = new Time(trimmed.substring(0, arrow));
                    caption.end = new Time(trimmed.substring(arrow + ARROW.length()).trim().split("\\s+")[0]);
                }
            }
            if (caption != null) {
                add(tto, caption);
            }
        } finally {
            reader.close();
        }
        return tto;
    }

    private static void add(TimedTextObject tto, Caption caption) {
        int key = caption.start.mseconds;
        while (tto.captions.containsKey(key)) {
            key++;
        }
        tto.captions.put(key, caption);
    }
}
