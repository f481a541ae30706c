package com.bl.twd.network.bean;

import java.util.List;

/**
 * A paged reply: data holds the items under list (1195) or record (1076, fonts), and prefixUrl
 * for font files.
 */
public class BaseNetListBean<T> {
    private int code;
    private String message;
    private DataBean<T> data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public DataBean<T> getData() {
        return data;
    }

    public static class DataBean<T> {
        private List<T> list;
        private List<T> record;
        private String prefixUrl;

        public List<T> getList() {
            return list;
        }

        public List<T> getRecord() {
            return record;
        }

        public String getPrefixUrl() {
            return prefixUrl;
        }
    }
}
