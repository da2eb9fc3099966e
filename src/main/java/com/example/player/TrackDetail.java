/*
 * Plain holder pairing an icon int, a title and a visibility flag, all public and mutable.
 */
package com.example.player;

public class TrackDetail {
    public int icon;
    public String title;
    public boolean visible;

    public TrackDetail() {
    }

    public TrackDetail(int icon, String title, boolean visibility) {
        this.icon = icon;
        this.title = title;
        this.visible = visibility;
    }
}
