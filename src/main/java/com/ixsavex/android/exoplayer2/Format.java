package com.ixsavex.android.exoplayer2;

/**
 * Describes one track of a stream: its id, mime type, bitrate, language and, for video or audio,
 * its picture size or channel layout. Values the stream does not state are null or NO_VALUE.
 */
public final class Format {

    /** Marks a numeric attribute the stream does not state. */
    public static final int NO_VALUE = -1;

    public final String id;
    public final String label;
    public final String sampleMimeType;
    public final int bitrate;
    public final int width;
    public final int height;
    public final int channelCount;
    public final int sampleRate;
    public final String language;

    public Format(String id, String label, String sampleMimeType, int bitrate, int width, int height,
                  int channelCount, int sampleRate, String language) {
        this.id = id;
        this.label = label;
        this.sampleMimeType = sampleMimeType;
        this.bitrate = bitrate;
        this.width = width;
        this.height = height;
        this.channelCount = channelCount;
        this.sampleRate = sampleRate;
        this.language = language;
    }
}
