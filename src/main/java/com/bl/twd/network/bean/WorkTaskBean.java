package com.bl.twd.network.bean;

/**
 * The state of a cloud work (1028): code 200 with message "已完成" or "生成成功" (done: data holds
 * the files), "生成失败" (failed) or anything else (still being made); code 400: the work is not
 * being made.
 */
public class WorkTaskBean {
    private int code;
    private String message;
    private DataBean data;

    public WorkTaskBean() {
    }

    WorkTaskBean(int code, String message, DataBean data) {
        this.code = code;
        this.message = message;
        this.data = data;
    }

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
        private String picUrl;
        private String mp3Url;
        private String srtUrl;

        public String getPicUrl() {
            return picUrl;
        }

        public String getMp3Url() {
            return mp3Url;
        }

        public String getSrtUrl() {
            return srtUrl;
        }
    }
}
