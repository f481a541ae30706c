package com.bl.twd.network.bean;

/**
 * A text example of a hot topic.
 */
public class Example {
    private String title;
    private String example_text;

    public String getTitle() {
        return title;
    }

    public String getExample_text() {
        return example_text;
    }
}
