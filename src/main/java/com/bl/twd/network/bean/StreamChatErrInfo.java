package com.bl.twd.network.bean;

import java.util.List;

/**
 * The other shape a stream event can take: the answer in data.results instead of a text chunk.
 */
public class StreamChatErrInfo {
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
        private List<String> results;

        public List<String> getResults() {
            return results;
        }
    }
}
