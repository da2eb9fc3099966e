// Stand-in for the com.sri.subtitlessupport subtitle library's Time: a caption time in
// milliseconds.
package com.sri.subtitlessupport.utils;

public class Time {

    public int mseconds;

    /**
     * Reads "hh:mm:ss,mmm" (SRT), "hh:mm:ss.mmm" or "mm:ss.mmm" (WebVTT); a fraction of fewer than
     * three digits counts as tenths or hundredths.
     *
     * @throws NumberFormatException when value is not such a time
     */
    public Time(String value) {
        String text = value.trim().replace(',', '.');
        String fraction = "0";
        int dot = text.lastIndexOf('.');
        if (dot >= 0) {
            fraction = text.substring(dot + 1);
            text = text.substring(0, dot);
        }
        String[] parts = text.split(":");
        if (parts.length < 2 || parts.length > 3 || fraction.length() == 0 || fraction.length() > 3) {
            throw new NumberFormatException("Not a caption time: " + value);
        }
        int hours = parts.length == 3 ? parseField(parts[0], value) : 0;
        int minutes = parseField(parts[parts.length - 2], value);
        int seconds = parseField(parts[parts.length - 1], value);
        int millis = parseField((fraction + "00").substring(0, 3), value);
        if (minutes > 59 || seconds > 59) {
            throw new NumberFormatException("Not a caption time: " + value);
        }
        mseconds = ((hours * 60 + minutes) * 60 + seconds) * 1000 + millis;
    }

    private static int parseField(String field, String value) {
        if (field.length() == 0) {
            throw new NumberFormatException("Not a caption time: " + value);
        }
        for (int i = 0; i < field.length(); i++) {
            if (!Character.isDigit(field.charAt(i))) {
                throw new NumberFormatException("Not a caption time: " + value);
            }
        }
        return Integer.parseInt(field);
    }
}
