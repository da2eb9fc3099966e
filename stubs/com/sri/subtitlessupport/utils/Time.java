// Stand-in for the com.sri.subtitlessupport subtitle library's Time: a caption time in
// milliseconds.
package com.sri.subtitlessupport.utils;

public class Time {

    public int mseconds;

    /**
     * Reads "hh:mm:ss,mmm" (SRT), "hh:mm:ss.mmm" or "mm:ss.mmm" (WebVTT).
     */
    public Time(String value) {
        String[] parts = value.trim().replace(',', '.').split("[:.]");
        int n = parts.length;
        int hours = n == 4 ? Integer.parseInt(parts[0]) : 0;
        mseconds = ((hours * 60 + Integer.parseInt(parts[n - 3])) * 60 + Integer.parseInt(parts[n - 2])) * 1000
                + Integer.parseInt(parts[n - 1]);
    }
}
