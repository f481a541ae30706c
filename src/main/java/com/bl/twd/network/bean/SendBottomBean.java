/*
 * Mutable pair of an icon resource id and a title. Unlike the read-only beans, both fields have
 * setters, so it can be built in code.
 */
package com.bl.twd.network.bean;

/**
 * A shortcut under the chat input: icon and title.
 */
public class SendBottomBean {
    /**
     * An int, so it holds a drawable resource id rather than an image URL; it stays 0 until set.
     */
    private int sendBottomPic;
    private String sendBottomTitle;

    public int getSendBottomPic() {
        return sendBottomPic;
    }

    public void setSendBottomPic(int sendBottomPic) {
        this.sendBottomPic = sendBottomPic;
    }

    public String getSendBottomTitle() {
        return sendBottomTitle;
    }

    public void setSendBottomTitle(String sendBottomTitle) {
        this.sendBottomTitle = sendBottomTitle;
    }
}
