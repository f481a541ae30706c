/*
 * Read-only record of one luxury-car video template: its title, cover image, length and template
 * identity. It is Serializable, so it can go whole into an Intent or Bundle extra.
 */
package com.bl.twd.network.bean;

import java.io.Serializable;

/**
 * A luxury-car video template (1059).
 */
public class LuxuryCar implements Serializable {
    private String title;
    private String coverURL;
    private int duration;
    private String templateName;
    private String templateNo;
    private String templateUrl;

    public String getTitle() {
        return title;
    }

    public String getCoverURL() {
        return coverURL;
    }

    /**
     * A plain int with no unit set here; whoever fills the field decides what the number counts.
     */
    public int getDuration() {
        return duration;
    }

    public String getTemplateName() {
        return templateName;
    }

    public String getTemplateNo() {
        return templateNo;
    }

    public String getTemplateUrl() {
        return templateUrl;
    }
}
