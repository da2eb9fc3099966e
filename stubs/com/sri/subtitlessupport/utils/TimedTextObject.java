// Stand-in for the com.sri.subtitlessupport subtitle library's TimedTextObject: the captions of one
// subtitle file, keyed by start time in milliseconds (a caption starting at the same time as an
// earlier one gets the next free key).
package com.sri.subtitlessupport.utils;

import java.util.TreeMap;

public class TimedTextObject {

    public TreeMap<Integer, Caption> captions = new TreeMap<>();
}
