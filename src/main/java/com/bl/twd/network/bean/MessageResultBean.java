package com.bl.twd.network.bean;

/**
 * A message that is itself JSON: {result}.
 */
public class MessageResultBean {
    private String result;

    public String getResult() {
        return result;
    }
}
