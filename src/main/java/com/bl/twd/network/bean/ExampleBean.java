package com.bl.twd.network.bean;

import java.io.Serializable;

/**
 * A sample input of a copy-writing tool, shown on its page.
 */
public class ExampleBean implements Serializable {
    public String title;
    public String subtitle;
    public String content;
    public String size;
    public String target;
    public String mark;
}
