package com.bl.twd.network.bean;

/**
 * An option of the rewrite screen: its text, icon and whether it is chosen.
 */
public class OriginalExtraInfo {
    private String extraText;
    private int imageResId;
    private boolean select;

    public String getExtraText() {
        return extraText;
    }

    public int getImageResId() {
        return imageResId;
    }

    public boolean isSelect() {
        return select;
    }
}
