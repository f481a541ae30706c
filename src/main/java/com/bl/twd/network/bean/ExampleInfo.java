package com.bl.twd.network.bean;

import java.util.List;

/**
 * The built-in text examples of one category.
 */
public class ExampleInfo {
    private int id;
    private List<Example> data;

    public int getId() {
        return id;
    }

    public List<Example> getData() {
        return data;
    }
}
