/*
 * Parcelable snapshot of a finished work's inputs. It parcels the shots as a typed StoryboardBean
 * list, enableSrt as one byte, fontParam through Java serialization, then three strings. The
 * Parcel constructor reads them back in the same order, so the two methods must stay in step.
 */
package com.bl.twd.network.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * What a finished work was made with, so that it can be made again after its storyboard is
 * edited (1074): the shots, the subtitle font, the ratio id and the files of the voice and of the
 * work.
 */
public class VideoEditBean implements Parcelable {
    private ArrayList<StoryboardBean> list;
    /**
     * Stored in the parcel as one byte; any nonzero value reads back as true.
     */
    private boolean enableSrt;
    /**
     * Parcelled through Java serialization, so writing fails if any value in the map is not
     * Serializable.
     */
    private HashMap<String, Object> fontParam;
    private String ratio;
    private String voicePath;
    private String workPath;

    public VideoEditBean() {
    }

    /**
     * readSerializable returns a plain Serializable, so the cast to the generic HashMap is
     * unchecked.
     */
    @SuppressWarnings("unchecked")
    protected VideoEditBean(Parcel in) {
        // A null list written by writeTypedList reads back as null.
        list = in.createTypedArrayList(StoryboardBean.CREATOR);
        enableSrt = in.readByte() != 0;
        // A null map round-trips as null.
        fontParam = (HashMap<String, Object>) in.readSerializable();
        ratio = in.readString();
        voicePath = in.readString();
        workPath = in.readString();
    }

    public static final Creator<VideoEditBean> CREATOR = new Creator<VideoEditBean>() {
        @Override
        public VideoEditBean createFromParcel(Parcel in) {
            return new VideoEditBean(in);
        }

        @Override
        public VideoEditBean[] newArray(int size) {
            return new VideoEditBean[size];
        }
    };

    public ArrayList<StoryboardBean> getList() {
        return list;
    }

    public boolean isEnableSrt() {
        return enableSrt;
    }

    public HashMap<String, Object> getFontParam() {
        return fontParam;
    }

    public String getRatio() {
        return ratio;
    }

    public String getVoicePath() {
        return voicePath;
    }

    public String getWorkPath() {
        return workPath;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must mirror the Parcel constructor exactly.
        dest.writeTypedList(list);
        dest.writeByte((byte) (enableSrt ? 1 : 0));
        dest.writeSerializable(fontParam);
        dest.writeString(ratio);
        dest.writeString(voicePath);
        dest.writeString(workPath);
    }
}
