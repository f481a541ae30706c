package com.bl.twd.network.bean;

/**
 * The background music list by category; a piece of music is shown with its name and size.
 */
public class BgMusics {

    public static class ItemsBean {

        public static class ItemBean {
            private String name;
            private String size;

            public String getName() {
                return name;
            }

            public String getSize() {
                return size;
            }
        }
    }
}
