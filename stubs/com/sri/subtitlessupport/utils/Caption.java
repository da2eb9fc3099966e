// Stand-in for the com.sri.subtitlessupport subtitle library's Caption: one timed caption; content
// is its text lines joined with "<br />".
package com.sri.subtitlessupport.utils;

public class Caption {

    public Time start;
    public Time end;
    public String content = "";
}
