package com.dralalix.sureifylib.vimeo.listeners;

public interface VimeoPlayerTextTrackListener {
    /**
     * Called when the subtitle track changes.
     *
     * @param srclang Subtitles language.
     * @param label Subtitles label.
     * @param kind Subtitles kind.
     */
    void onTextTrackChanged(String srclang, String label, String kind);
}
