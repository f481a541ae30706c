package com.bl.twd.network.bean;

/**
 * A dubbing voice (1178, anchors.data): its anchor.
 */
public class AnchorDetail {
    private AnchorBean anchor;

    public AnchorBean getAnchor() {
        return anchor;
    }

    /**
     * id, name, icon and sample url; type the categories it belongs to ("t1,t2"); vaild "1" when it
     * may be used; price its prices ("20,40|50,80").
     */
    public static class AnchorBean {
        private String id;
        private String name;
        private String icon;
        private String url;
        private String type;
        private String vaild;
        private String price;
        private String character;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getIcon() {
            return icon;
        }

        public String getUrl() {
            return url;
        }

        public String getType() {
            return type;
        }

        public String getVaild() {
            return vaild;
        }

        public String getPrice() {
            return price;
        }

        public String getCharacter() {
            return character;
        }
    }
}
