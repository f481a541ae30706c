/*
 * Holds a name and a list of strings and lets Android carry them in a Parcel. The name is written
 * and read first, then the list.
 */
package com.bl.twd.network.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A kind of article and its sub-kinds, offered on the advanced setup screen.
 */
public class ArticleTypeBean implements Parcelable {
    private String name;
    private List<String> list;

    public ArticleTypeBean() {
    }

    protected ArticleTypeBean(Parcel in) {
        name = in.readString();
        // createStringArrayList pairs with writeStringList below, and a null list written there
        // reads back as null.
        list = in.createStringArrayList();
    }

    public static final Creator<ArticleTypeBean> CREATOR = new Creator<ArticleTypeBean>() {
        @Override
        public ArticleTypeBean createFromParcel(Parcel in) {
            return new ArticleTypeBean(in);
        }

        @Override
        public ArticleTypeBean[] newArray(int size) {
            return new ArticleTypeBean[size];
        }
    };

    public String getName() {
        return name;
    }

    public List<String> getList() {
        return list;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeStringList(list);
    }
}
