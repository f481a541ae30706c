/*
 * Carries one example video, or one example category that fills only id and name, and lets Android
 * pass it in a Parcel. writeToParcel and the Parcel constructor handle all seven strings in one
 * fixed order, and CREATOR is the entry Android uses to rebuild the object. Only cat_id has a
 * setter, so a caller can tag an example with its category after parsing.
 */
package com.bl.twd.network.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An example video (1184): its name, cover, video, the text it was made from and its category.
 * The example categories (1198) come in this shape too, with id and name.
 */
public class HomeExampleBean implements Parcelable {
    private String id;
    private String name;
    private String resource_name;
    private String cover_url;
    private String video_url;
    private String example_text;
    private String cat_id;

    public HomeExampleBean() {
    }

    /**
     * Reads the seven strings in the order writeToParcel writes them. For a category entry, the
     * five fields it leaves empty are written as null and read back as null.
     */
    protected HomeExampleBean(Parcel in) {
        id = in.readString();
        name = in.readString();
        resource_name = in.readString();
        cover_url = in.readString();
        video_url = in.readString();
        example_text = in.readString();
        cat_id = in.readString();
    }

    public static final Creator<HomeExampleBean> CREATOR = new Creator<HomeExampleBean>() {
        @Override
        public HomeExampleBean createFromParcel(Parcel in) {
            return new HomeExampleBean(in);
        }

        @Override
        public HomeExampleBean[] newArray(int size) {
            return new HomeExampleBean[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getResource_name() {
        return resource_name;
    }

    public String getCover_url() {
        return cover_url;
    }

    public String getVideo_url() {
        return video_url;
    }

    public String getExample_text() {
        return example_text;
    }

    public String getCat_id() {
        return cat_id;
    }

    public void setCat_id(String cat_id) {
        this.cat_id = cat_id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any field added here must be read at the same spot in the Parcel constructor.
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(resource_name);
        dest.writeString(cover_url);
        dest.writeString(video_url);
        dest.writeString(example_text);
        dest.writeString(cat_id);
    }
}
