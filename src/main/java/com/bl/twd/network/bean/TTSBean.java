package com.bl.twd.network.bean;

/**
 * The reply of text-to-speech (1055): the voice file and its subtitles.
 */
public class TTSBean {
    private String srtUrl;
    private String ossMp3Url;

    public String getSrtUrl() {
        return srtUrl;
    }

    public String getOssMp3Url() {
        return ossMp3Url;
    }
}
