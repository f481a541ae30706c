package com.bl.twd.network.bean;

import java.util.List;
import java.util.Objects;

/**
 * A copy-writing tool of a category: its title, promptId, the inputs it asks for (creaters), its
 * examples and a short description (content). Two are the same tool when promptId and title
 * agree (the favourites kept as JSON are matched this way).
 */
public class SortInfo {
    public String title;
    public String promptId;
    public String content;
    public int type;
    public List<CreaterInfo> creaters;
    public List<ExampleBean> example;

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof SortInfo)) {
            return false;
        }
        SortInfo other = (SortInfo) o;
        return Objects.equals(promptId, other.promptId) && Objects.equals(title, other.title);
    }

    @Override
    public int hashCode() {
        return Objects.hash(promptId, title);
    }
}
