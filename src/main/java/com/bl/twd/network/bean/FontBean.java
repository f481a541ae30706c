package com.bl.twd.network.bean;

/**
 * A subtitle font: fontUrl and previewUrl are relative to the list's prefixUrl.
 */
public class FontBean {
    private String name;
    private String code;
    private String fontName;
    private String fontUrl;
    private String previewUrl;

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public String getFontName() {
        return fontName;
    }

    public String getFontUrl() {
        return fontUrl;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }
}
