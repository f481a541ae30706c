package com.bl.twd.network.bean;

import java.io.Serializable;

/**
 * A clip of the material library, or a picture/video the user picked: title, video, cover and
 * sample URLs, duration text, category (type) and the file on the device.
 */
public class DBMaterialBean implements Serializable {
    public int id;
    private String title;
    private String videourl;
    private String corverurl;
    private String sampleurl;
    private String duration;
    private String type;
    private String localPath;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getVideourl() {
        return videourl;
    }

    public void setVideourl(String videourl) {
        this.videourl = videourl;
    }

    public String getCorverurl() {
        return corverurl;
    }

    public void setCorverurl(String corverurl) {
        this.corverurl = corverurl;
    }

    public String getSampleurl() {
        return sampleurl;
    }

    public String getDuration() {
        return duration;
    }

    public String getType() {
        return type;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }
}
