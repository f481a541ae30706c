/*
 * Chat assistant entry that adds its own fields to TextBean and extends the parcel format. The
 * Parcel constructor first lets TextBean read all of its fields, then reads this class's fields in
 * the order writeToParcel appends them after super. Its own CREATOR hides TextBean.CREATOR, so
 * unparcelling through it rebuilds a ToolsBean, not a plain TextBean.
 */
package com.bl.twd.network.bean;

import android.os.Parcel;

import java.util.List;

/**
 * An assistant of the tool catalogue (1018, secondCategory...): its names (title, text, imgIdKey
 * and firstContent come from TextBean), the system prompt sent with each question, the opening
 * lines of the chat and the sample questions.
 */
public class ToolsBean extends TextBean {
    private String name;
    private String desc;
    private String subName;
    private String system;
    public String secondContent;
    private List<TextBean> questionList;
    public int type;

    public ToolsBean() {
    }

    protected ToolsBean(Parcel in) {
        // Must come first, because the parent's fields sit ahead of these in the parcel.
        super(in);
        name = in.readString();
        desc = in.readString();
        subName = in.readString();
        system = in.readString();
        secondContent = in.readString();
        // Items are rebuilt with TextBean.CREATOR, so they come back as plain TextBean objects.
        questionList = in.createTypedArrayList(TextBean.CREATOR);
        type = in.readInt();
    }

    /**
     * A static field, so it hides TextBean.CREATOR instead of overriding it; code that holds only
     * the TextBean type still uses the parent's CREATOR.
     */
    public static final Creator<ToolsBean> CREATOR = new Creator<ToolsBean>() {
        @Override
        public ToolsBean createFromParcel(Parcel in) {
            return new ToolsBean(in);
        }

        @Override
        public ToolsBean[] newArray(int size) {
            return new ToolsBean[size];
        }
    };

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public String getSubName() {
        return subName;
    }

    public String getSystem() {
        return system;
    }

    public List<TextBean> getQuestionList() {
        return questionList;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writing the parent first keeps the layout that the Parcel constructor reads.
        super.writeToParcel(dest, flags);
        dest.writeString(name);
        dest.writeString(desc);
        dest.writeString(subName);
        dest.writeString(system);
        dest.writeString(secondContent);
        dest.writeTypedList(questionList);
        dest.writeInt(type);
    }
}
