package com.bl.twd.network.bean;

/**
 * A category of the tool catalogue (1018, firstCategory...): its id, name and the pictures of its
 * left and right tabs; selected (from TextBean) marks the chosen tab.
 */
public class ToolsTypeBean extends TextBean {
    private String name;
    private String pic_left;
    private String pic_right;

    /** The id as text, the key of the category's tools and icon. */
    public String getIdStr() {
        return String.valueOf(id);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPic_left() {
        return pic_left;
    }

    public String getPic_right() {
        return pic_right;
    }
}
