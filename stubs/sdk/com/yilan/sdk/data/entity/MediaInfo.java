// Stand-in for the Yilan video SDK's MediaInfo (one video of the feed); not the real SDK.
package com.yilan.sdk.data.entity;

public class MediaInfo {
    private final String id;
    private final String title;

    public MediaInfo(String id, String title) {
        this.id = id;
        this.title = title;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public String toString() {
        return "MediaInfo{id=" + id + ", title=" + title + "}";
    }
}
