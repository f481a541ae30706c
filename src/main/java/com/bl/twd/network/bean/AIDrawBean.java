package com.bl.twd.network.bean;

/**
 * The reply of a drawing request (1082, 1083): data.results is the picture's URL.
 */
public class AIDrawBean {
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
        private String results;

        public String getResults() {
            return results;
        }
    }
}
