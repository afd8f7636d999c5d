package com.dralalix.sureifylib.vimeo.model;

/**
 * A text track (captions or subtitles) of a Vimeo video, as the player script reports it.
 */
public class TextTrack {
    public String label;
    public String kind;
    public String language;

    public TextTrack(String label, String kind, String language) {
        this.label = label;
        this.kind = kind;
        this.language = language;
    }
}
