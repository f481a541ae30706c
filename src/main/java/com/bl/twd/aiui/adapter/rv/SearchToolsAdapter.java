package com.bl.twd.aiui.adapter.rv;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bl.twd.aiui.adapter.recyclerview.ToolsAdapter;
import com.bl.twd.network.bean.ToolsBean;

import java.util.List;

/**
 * The tool list of the tools page, drawn with the given row layout. setData keeps the caller's
 * list, so the caller can refill it and call notifyDataSetChanged.
 */
public class SearchToolsAdapter extends ToolsAdapter {

    public SearchToolsAdapter(@NonNull Context context, int layoutId) {
        super(context, layoutId);
    }

    public void setData(List<ToolsBean> data) {
        setItems(data);
    }

    public List<ToolsBean> getData() {
        return getItems();
    }
}
