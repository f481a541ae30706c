package com.bl.twd.network.bean;

import java.io.Serializable;

/**
 * One input of a copy-writing tool: its title and hint, how it is filled into the prompt (under key,
 * or at promptIndex of the conditions), its length limit, and for a choice (type) its options infos.
 */
public class CreaterInfo implements Serializable {
    public String title;
    public String hintStr;
    public String key;
    public int promptIndex;
    public int type;
    public String isvaild;
    public boolean isShowStar;
    public boolean isLimitNumber;
    public int limit;
    public boolean isNumber;
    public float inputHeight;
    public String[] infos;
}
