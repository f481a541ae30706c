package com.bl.twd.network.bean;

import java.util.List;

/**
 * A copy-writing tool of a category: its title, promptId, the inputs it asks for (creaters), its
 * examples and a short description (content).
 */
public class SortInfo {
    public String title;
    public String promptId;
    public String content;
    public int type;
    public List<CreaterInfo> creaters;
    public List<ExampleBean> example;
}
