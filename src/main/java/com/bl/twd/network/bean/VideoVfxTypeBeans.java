package com.bl.twd.network.bean;

import java.util.List;

/**
 * The effects a "video second creation" can use (1197 videoVfxType): special effects and
 * adjustments.
 */
public class VideoVfxTypeBeans {
    private List<VideoVfxTypeBean> specialEffect;
    private List<VideoVfxTypeBean> regulateList;

    public List<VideoVfxTypeBean> getSpecialEffect() {
        return specialEffect;
    }

    public List<VideoVfxTypeBean> getRegulateList() {
        return regulateList;
    }

    public static class VideoVfxTypeBean {
        private String code;
        private int codeInt;
        private String desc;
        private boolean selected;
        private boolean required;

        public String getCode() {
            return code;
        }

        /** The code as a number; the codes chosen are added up into sn. */
        public int getCodeInt() {
            return codeInt;
        }

        public String getDesc() {
            return desc;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public boolean isRequired() {
            return required;
        }

        public void setRequired(boolean required) {
            this.required = required;
        }
    }
}
