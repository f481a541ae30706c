/*
 * Shows tool entries as an icon loaded from the bean's resource id and a title. The views are
 * fetched from the holder on every bind, so the holder class adds no fields of its own.
 */
package com.bl.twd.aiui.adapter.recyclerview;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bl.baseutils.image.ImageLoader;
import com.bl.twd.R;
import com.bl.twd.network.bean.TextBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class ToolsRVAdapter extends BaseQuickAdapter<TextBean, ToolsRVAdapter.ToolsViewHolder> {

    public ToolsRVAdapter() {
        super(R.layout.adapter_tools);
    }

    @Override
    protected void convert(@NonNull ToolsViewHolder holder, TextBean item) {
        ImageView head = holder.getView(R.id.tools_head);
        TextView name = holder.getView(R.id.tools_name);
        // The drawable resource id goes through the image loader's default request, not straight
        // into the ImageView.
        ImageLoader.with(getContext()).defaultRequest().load(item.imgId).into(head);
        name.setText(item.title);
    }

    static class ToolsViewHolder extends BaseViewHolder {

        public ToolsViewHolder(@NonNull View view) {
            super(view);
        }

    }
}
