package com.bl.twd.network.bean;

import java.util.List;

/**
 * The dubbing voice categories (1179): each with its name and the type its voices are listed
 * under.
 */
public class AnchorTypes {
    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean {
        private String name;
        private String type;

        public String getName() {
            return name;
        }

        public String getType() {
            return type;
        }
    }
}
