package com.bl.twd.network.bean;

/**
 * What the user has left (1180): video time and pictures of the membership, and of the refuel packs.
 */
public class UserPolicyInfo {
    private String able_remain_video_duration;
    private String remainVideoDurationStr;
    private int remainAiImgNum;
    private int remain_oil_video_duration;
    private String remainOilVideoDurationStr;
    private int remain_oil_aiimg_num;

    public String getAble_remain_video_duration() {
        return able_remain_video_duration;
    }

    public String getRemainVideoDurationStr() {
        return remainVideoDurationStr;
    }

    public int getRemainAiImgNum() {
        return remainAiImgNum;
    }

    public String getRemainOilVideoDurationStr() {
        return remainOilVideoDurationStr;
    }

    public int getRemain_oil_aiimg_num() {
        return remain_oil_aiimg_num;
    }

    /** Whether a refuel pack has anything left. */
    public boolean hasOil() {
        return remain_oil_video_duration > 0 || remain_oil_aiimg_num > 0;
    }
}
