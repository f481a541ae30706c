package com.bl.twd.network.bean;

/**
 * The result of parsing a short-video share link: data.url is the video without watermark.
 */
public class VideoParseInfo {
    private int code;
    private String message;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
