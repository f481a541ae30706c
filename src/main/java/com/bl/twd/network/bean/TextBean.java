/*
 * Multipurpose Parcelable list item. Its overloaded constructors each fill a different subset of
 * fields, and every field it does not set keeps its default: 0, null or false, with frameRate at
 * 25. writeToParcel and the Parcel constructor handle the fields in one identical order, and the
 * nested roleList and mTextBean are parcelled recursively. ToolsBean and ToolsTypeBean extend it,
 * and ToolsBean appends its own fields after these.
 */
package com.bl.twd.network.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A general list item: an option, a menu entry, a text style or a storyboard frame. Which fields
 * mean something depends on the list it is built for.
 */
public class TextBean implements Parcelable {
    public int id;
    public String title;
    public String text;
    public String content;
    public String firstContent;
    public int imgId;
    public int imgId2;
    /**
     * A string key, kept apart from the int resource ids imgId and imgId2.
     */
    public String imgIdKey;
    public String imgUrl;
    /**
     * Flipped in place by toggleSelected; it goes into the parcel as one byte.
     */
    public boolean selected;
    /** Width divided by height of a video ratio (0.5625 for 9:16). */
    public float radio;
    /** Pixel size of a video ratio, "720x1280". */
    public String resolution;
    public List<TextBean> roleList;
    /** The second item of a row that shows two options side by side. */
    public TextBean mTextBean;

    // text style
    public String colorStr;
    public String fontColorStr;
    public int fontSize;
    public int fontInterval;
    public int lineInterval;
    public String fontPath;
    public int ttfId;
    public float alpha;
    public int left;
    public int top;
    public int right;
    /** Frames per second of a scrolling text video. */
    public int frameRate = 25;
    /** Position in seconds (a thumbnail's frame time). */
    public float time;

    public TextBean() {
    }

    public TextBean(String title) {
        this.title = title;
    }

    public TextBean(int id, String title) {
        this.id = id;
        this.title = title;
    }

    /**
     * Takes title first and id second, the reverse of the other overloads, so swapped arguments
     * would not compile only because the types differ.
     */
    public TextBean(String title, int id, boolean selected) {
        this.title = title;
        this.id = id;
        this.selected = selected;
    }

    public TextBean(int id, String title, int imgId) {
        this.id = id;
        this.title = title;
        this.imgId = imgId;
    }

    public TextBean(int id, String title, String text) {
        this.id = id;
        this.title = title;
        this.text = text;
    }

    public TextBean(int id, String title, int imgId, int imgId2) {
        this.id = id;
        this.title = title;
        this.imgId = imgId;
        this.imgId2 = imgId2;
    }

    /**
     * Sets the same four fields as the (int, String, String, int) overload; only the argument
     * order differs.
     */
    public TextBean(String title, String text, int id, int imgId) {
        this.title = title;
        this.text = text;
        this.id = id;
        this.imgId = imgId;
    }

    public TextBean(int id, String title, String text, int imgId) {
        this.id = id;
        this.title = title;
        this.text = text;
        this.imgId = imgId;
    }

    public TextBean(int id, String title, int imgId, float radio, String resolution) {
        this.id = id;
        this.title = title;
        this.imgId = imgId;
        this.radio = radio;
        this.resolution = resolution;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show here.
     */
    public TextBean(int id, String title, String content, String firstContent, List<TextBean> roleList) {
        this.id = id;
        this.title = title;
        this.content = content;
        this.firstContent = firstContent;
        this.roleList = roleList;
    }

    /**
     * Reads in the exact order writeToParcel writes; any mismatch shifts every later field and
     * corrupts the item.
     */
    protected TextBean(Parcel in) {
        id = in.readInt();
        title = in.readString();
        text = in.readString();
        content = in.readString();
        firstContent = in.readString();
        imgId = in.readInt();
        imgId2 = in.readInt();
        imgIdKey = in.readString();
        imgUrl = in.readString();
        // Any nonzero byte reads as true.
        selected = in.readByte() != 0;
        radio = in.readFloat();
        resolution = in.readString();
        // A list written as null comes back as null, not as an empty list.
        roleList = in.createTypedArrayList(CREATOR);
        // The class loader lets readParcelable find the CREATOR of the class that was written, so
        // a nested subclass such as ToolsBean comes back as that subclass; a null write reads back
        // as null.
        mTextBean = in.readParcelable(TextBean.class.getClassLoader());
        colorStr = in.readString();
        fontColorStr = in.readString();
        fontSize = in.readInt();
        fontInterval = in.readInt();
        lineInterval = in.readInt();
        fontPath = in.readString();
        ttfId = in.readInt();
        alpha = in.readFloat();
        left = in.readInt();
        top = in.readInt();
        right = in.readInt();
        // The parcel value replaces the field default of 25, so a parcelled item keeps whatever
        // rate it had.
        frameRate = in.readInt();
        time = in.readFloat();
    }

    public static final Creator<TextBean> CREATOR = new Creator<TextBean>() {
        @Override
        public TextBean createFromParcel(Parcel in) {
            return new TextBean(in);
        }

        @Override
        public TextBean[] newArray(int size) {
            return new TextBean[size];
        }
    };

    public String getImgUrl() {
        return imgUrl;
    }

    /**
     * Inverts the current flag, so calling it twice restores the original state.
     */
    public void toggleSelected() {
        selected = !selected;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(text);
        dest.writeString(content);
        dest.writeString(firstContent);
        dest.writeInt(imgId);
        dest.writeInt(imgId2);
        dest.writeString(imgIdKey);
        dest.writeString(imgUrl);
        dest.writeByte((byte) (selected ? 1 : 0));
        dest.writeFloat(radio);
        dest.writeString(resolution);
        // Writes each item with its own writeToParcel, so nested role lists recurse.
        dest.writeTypedList(roleList);
        // Writes the class name before the object, which the matching readParcelable relies on.
        dest.writeParcelable(mTextBean, flags);
        dest.writeString(colorStr);
        dest.writeString(fontColorStr);
        dest.writeInt(fontSize);
        dest.writeInt(fontInterval);
        dest.writeInt(lineInterval);
        dest.writeString(fontPath);
        dest.writeInt(ttfId);
        dest.writeFloat(alpha);
        dest.writeInt(left);
        dest.writeInt(top);
        dest.writeInt(right);
        dest.writeInt(frameRate);
        dest.writeFloat(time);
    }
}
