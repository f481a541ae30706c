/*
 * Holds the three option lists for the drawing screens, with only getters at the top level. The
 * two nested beans are Parcelable, so a single sample or size can be passed between screens. Their
 * parcel constructors read fields in exactly the order writeToParcel writes them. ResolutionsBean
 * also carries a selected flag that can be switched on the chosen size.
 */
package com.bl.twd.network.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * The options of the drawing screens (1197 twToImgStyle): picture styles, picture sizes and
 * sample prompts, each sample naming the style and size it goes with.
 */
public class AICopyWritingStyleScaleExample {
    private List<PaintingStyleBean> styles;
    private List<ResolutionsBean> resolutions;
    private List<TextSamplesBean> textSamples;

    public List<PaintingStyleBean> getStyles() {
        return styles;
    }

    public List<ResolutionsBean> getResolutions() {
        return resolutions;
    }

    public List<TextSamplesBean> getTextSamples() {
        return textSamples;
    }

    /**
     * A sample prompt: name, the prompt text (desc), and the style and size it is drawn with.
     */
    public static class TextSamplesBean implements Parcelable {
        private String name;
        private String desc;
        private String styleId;
        /**
         * Pairs with the id of an entry in the resolutions list.
         */
        private String resolutionId;

        public TextSamplesBean() {
        }

        /**
         * Reads the four strings in the same order writeToParcel writes them. Changing one side
         * without the other shifts every field.
         */
        protected TextSamplesBean(Parcel in) {
            name = in.readString();
            desc = in.readString();
            styleId = in.readString();
            resolutionId = in.readString();
        }

        /**
         * Android looks up this CREATOR field to rebuild TextSamplesBean objects and arrays from a
         * Parcel.
         */
        public static final Creator<TextSamplesBean> CREATOR = new Creator<TextSamplesBean>() {
            @Override
            public TextSamplesBean createFromParcel(Parcel in) {
                return new TextSamplesBean(in);
            }

            @Override
            public TextSamplesBean[] newArray(int size) {
                return new TextSamplesBean[size];
            }
        };

        public String getName() {
            return name;
        }

        public String getDesc() {
            return desc;
        }

        public String getStyleId() {
            return styleId;
        }

        public String getResolutionId() {
            return resolutionId;
        }

        @Override
        public int describeContents() {
            // Returns 0 because only strings are written and no file descriptors.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name);
            dest.writeString(desc);
            dest.writeString(styleId);
            dest.writeString(resolutionId);
        }
    }

    /**
     * A picture size: its label (resolution), its size in pixels and its icon (a URL or the name
     * of a mipmap).
     */
    public static class ResolutionsBean implements Parcelable {
        private String id;
        private String resolution;
        private String pixelW;
        private String pixelH;
        private String url;
        /**
         * Not one of the size data fields, but still written to the parcel, so a size passed to
         * another screen keeps its state.
         */
        private boolean selected;

        public ResolutionsBean() {
        }

        protected ResolutionsBean(Parcel in) {
            id = in.readString();
            resolution = in.readString();
            pixelW = in.readString();
            pixelH = in.readString();
            url = in.readString();
            // Same order as writeToParcel: five strings, then the selected byte, where any nonzero
            // value means true.
            selected = in.readByte() != 0;
        }

        public static final Creator<ResolutionsBean> CREATOR = new Creator<ResolutionsBean>() {
            @Override
            public ResolutionsBean createFromParcel(Parcel in) {
                return new ResolutionsBean(in);
            }

            @Override
            public ResolutionsBean[] newArray(int size) {
                return new ResolutionsBean[size];
            }
        };

        public String getId() {
            return id;
        }

        public String getResolution() {
            return resolution;
        }

        /**
         * The icon comes from the url field.
         */
        public String getIcon() {
            return url;
        }

        /** The size sent to the drawing request, width x height: "576x1024". */
        public String getPixel() {
            // The two strings are joined as they are, with no parsing: pixelW "1024" and pixelH
            // "1024" give "1024x1024".
            return pixelW + "x" + pixelH;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(resolution);
            dest.writeString(pixelW);
            dest.writeString(pixelH);
            dest.writeString(url);
            // Written as one byte, 1 or 0, to match readByte in the parcel constructor.
            dest.writeByte((byte) (selected ? 1 : 0));
        }
    }
}
