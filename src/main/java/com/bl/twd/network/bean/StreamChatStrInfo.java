package com.bl.twd.network.bean;

/**
 * One event of the copy-writing stream: code 200 carries the next piece of text in data; code 400
 * carries the reason in message. An event whose data is not text is read as StreamChatErrInfo.
 */
public class StreamChatStrInfo {
    public int code;
    public String message;
    private String data;

    public String getChatInfo() {
        return data;
    }
}
