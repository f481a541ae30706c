package com.bl.twd.network.bean;

/**
 * A picture style (1197 tuiWenImgStyle / twToImgStyle). styleId is what the drawing requests send;
 * the whole bean is sent as the style of a video (1035).
 */
public class PaintingStyleBean {
    private int id;
    private String styleId;
    private String styleName;
    private String icon;
    private String resolution;

    public PaintingStyleBean(int id, String styleName) {
        this.id = id;
        this.styleName = styleName;
    }

    public int getId() {
        return id;
    }

    public String getStyleId() {
        return styleId;
    }

    public String getStyleName() {
        return styleName;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }
}
