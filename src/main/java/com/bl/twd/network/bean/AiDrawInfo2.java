/*
 * Carries one drawn picture as six strings and lets Android pass it between screens in a Parcel.
 * writeToParcel writes the fields in one fixed order, and CREATOR rebuilds the object through the
 * Parcel constructor, which reads them back in that same order. Only id, prompt and pic_url can be
 * changed after creation.
 */
package com.bl.twd.network.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A drawn picture: one of the gallery (1195) or the result of a drawing request. resolution and
 * style_id let the drawing screen set up the same request again.
 */
public class AiDrawInfo2 implements Parcelable {
    private String id;
    private String prompt;
    private String thumb_url;
    private String pic_url;
    private String resolution;
    private String style_id;

    public AiDrawInfo2() {
    }

    /**
     * Must read in exactly the order writeToParcel writes, because moving one field in either
     * place shifts every later string into the wrong field.
     */
    protected AiDrawInfo2(Parcel in) {
        id = in.readString();
        prompt = in.readString();
        thumb_url = in.readString();
        pic_url = in.readString();
        resolution = in.readString();
        style_id = in.readString();
    }

    /**
     * Android looks up this static field by the name CREATOR to rebuild the object from a Parcel.
     */
    public static final Creator<AiDrawInfo2> CREATOR = new Creator<AiDrawInfo2>() {
        @Override
        public AiDrawInfo2 createFromParcel(Parcel in) {
            return new AiDrawInfo2(in);
        }

        @Override
        public AiDrawInfo2[] newArray(int size) {
            return new AiDrawInfo2[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPrompt() {
        return prompt;
    }

    public void setPrompt(String prompt) {
        this.prompt = prompt;
    }

    public String getThumb_url() {
        return thumb_url;
    }

    public String getPic_url() {
        return pic_url;
    }

    public void setPic_url(String pic_url) {
        this.pic_url = pic_url;
    }

    public String getResolution() {
        return resolution;
    }

    public String getStyle_id() {
        return style_id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as the Parcel constructor.
        dest.writeString(id);
        dest.writeString(prompt);
        dest.writeString(thumb_url);
        dest.writeString(pic_url);
        dest.writeString(resolution);
        dest.writeString(style_id);
    }
}
