package com.bl.twd.network.bean;

import java.util.List;

/**
 * The reply of text generation (1009): on code 200 the pieces in data.results are joined into the
 * text; otherwise message says why.
 */
public class ChatInfo {
    public int code;
    public String message;
    public DataBean data;

    public static class DataBean {
        public List<String> results;
    }
}
