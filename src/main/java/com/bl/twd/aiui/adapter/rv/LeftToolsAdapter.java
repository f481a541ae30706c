package com.bl.twd.aiui.adapter.rv;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bl.twd.aiui.adapter.recyclerview.ToolsAdapter2;
import com.bl.twd.network.bean.ToolsTypeBean;

import java.util.List;

/**
 * The category column of the tools page (item_tools_left rows). One category is selected at a
 * time.
 */
public class LeftToolsAdapter extends ToolsAdapter2 {

    public LeftToolsAdapter(@NonNull Context context) {
        super(context);
    }

    public void setData(List<ToolsTypeBean> data) {
        setItems(data);
    }

    public void select(int position) {
        setSelectedIndex(position);
    }
}
