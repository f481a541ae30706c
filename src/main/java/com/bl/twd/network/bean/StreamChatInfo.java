package com.bl.twd.network.bean;

/**
 * One event of the chat stream: code 200 carries the next piece of the answer as the text in
 * data; code 400 carries the reason in message. An event whose data is not text (an object with
 * results) does not parse as this class and is read as StreamChatErrInfo instead.
 */
public class StreamChatInfo {
    public int code;
    public String message;
    private String data;

    public String getChatInfo() {
        return data;
    }
}
