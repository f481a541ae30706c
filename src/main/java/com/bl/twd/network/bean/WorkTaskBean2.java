package com.bl.twd.network.bean;

import com.google.gson.Gson;

/**
 * The other shape of the 1028 reply: data carries the files as JSON text instead of an object.
 */
public class WorkTaskBean2 {
    private int code;
    private String message;
    private String data;

    /**
     * The same state as a WorkTaskBean, the JSON text in data read as its files.
     */
    public WorkTaskBean toWorkTaskBean() {
        WorkTaskBean.DataBean files = null;
        if (data != null && data.trim().length() > 0) {
            files = new Gson().fromJson(data, WorkTaskBean.DataBean.class);
        }
        return new WorkTaskBean(code, message, files);
    }
}
