/*
 * Gson-mapped model holding one thumbnail URL.
 */
package com.dralalix.sureifylib.vimeo.model;

import com.google.gson.annotations.SerializedName;

public class VimeoThumbnail {
    /**
     * Gson fills this from the JSON key "thumbnail_url".
     */
    @SerializedName("thumbnail_url") public String thumbnailUrl;

    public VimeoThumbnail(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }
}
