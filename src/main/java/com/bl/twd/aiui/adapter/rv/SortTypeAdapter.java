package com.bl.twd.aiui.adapter.rv;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bl.twd.aiui.adapter.recyclerview.ToolsSortAdapter;
import com.bl.twd.network.bean.ToolsTypeBean;

import java.util.List;

/**
 * Every tool category, in the "更多" dialog of the tools page (item_tools_sort cells).
 */
public class SortTypeAdapter extends ToolsSortAdapter {

    public SortTypeAdapter(@NonNull Context context) {
        super(context);
    }

    public void setData(List<ToolsTypeBean> data) {
        setItems(data);
    }

    public void select(int position) {
        setSelected(position);
    }
}
