package com.bl.twd.network.bean;

/**
 * An audio or video file chosen on the device: its title, path and length in milliseconds.
 */
public class Mp3Info {
    private String title;
    private String url;
    private long duration;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
