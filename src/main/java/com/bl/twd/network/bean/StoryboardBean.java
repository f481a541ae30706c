/*
 * One storyboard shot that can travel between Android components as a Parcelable. The Parcel
 * constructor reads the fields in exactly the order writeToParcel writes them: the words, the
 * picture URL, then selected as one byte. copy carries the words and picture but not the
 * selection.
 */
package com.bl.twd.network.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One shot of a storyboard (1034): the words spoken over it and its picture.
 */
public class StoryboardBean implements Parcelable {
    private String screenWords;
    private String picUrl;
    /**
     * Public and mutable; it goes into the parcel, but copy leaves it false.
     */
    public boolean selected;

    public StoryboardBean() {
    }

    protected StoryboardBean(Parcel in) {
        screenWords = in.readString();
        picUrl = in.readString();
        // Any nonzero byte reads as true; writeToParcel only ever writes 0 or 1.
        selected = in.readByte() != 0;
    }

    public static final Creator<StoryboardBean> CREATOR = new Creator<StoryboardBean>() {
        @Override
        public StoryboardBean createFromParcel(Parcel in) {
            return new StoryboardBean(in);
        }

        @Override
        public StoryboardBean[] newArray(int size) {
            return new StoryboardBean[size];
        }
    };

    public String getScreenWords() {
        return screenWords;
    }

    public void setScreenWords(String screenWords) {
        this.screenWords = screenWords;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    /**
     * A new shot with the same words and picture, not selected.
     */
    public StoryboardBean copy() {
        // A fresh instance starts with selected false, which is why the copy is unselected.
        StoryboardBean bean = new StoryboardBean();
        bean.screenWords = screenWords;
        bean.picUrl = picUrl;
        return bean;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must match the read order in the Parcel constructor; a new field has to be added at the
        // same position in both.
        dest.writeString(screenWords);
        dest.writeString(picUrl);
        dest.writeByte((byte) (selected ? 1 : 0));
    }
}
