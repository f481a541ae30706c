/*
 * Lists tools by name and subtitle and supports a live text filter. setItems also appends to
 * allTools, and filter rebuilds the shown list from that copy, so narrowed results can widen
 * again. The row layout comes from the constructor, which lets the same adapter render different
 * layouts.
 */
package com.bl.twd.aiui.adapter.recyclerview;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bl.twd.R;
import com.bl.twd.network.bean.ToolsBean;
import com.bl.twd.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ToolsAdapter extends BaseListAdapter<ToolsBean> {
    /**
     * Both constructors set this before any holder is created, and ToolsViewHolder inflates it.
     */
    private int layoutRes=-1;
    public ToolsAdapter(@NonNull final Context context) {
        super(context);
        layoutRes=R.layout.item_tools;
    }

    @NonNull
    @Override
    public BaseClickAdapter<?>.ClickViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        return new ToolsViewHolder();
    }
    List<ToolsBean> allTools=new ArrayList<>();
    @Override
    public void setItems(@Nullable List<ToolsBean> items) {
        super.setItems(items);
        // Items are appended, not replaced, so repeated calls grow the filter's source list.
        allTools.addAll(items);
    }

    // case-insensitive search over all tools by name
    public void filter(String keyword) {

        // Backslashes are stripped, and Pattern.quote makes the rest literal, so "." or "*" match
        // only themselves. With the (?i) flag, "ab" matches "TABLE"; an empty keyword matches
        // every name.
        if (!StringUtil.isEmpty(keyword)) {
            keyword = keyword.replaceAll("\\\\", "");
        }
        // The shown list is emptied first. It is refilled only with matches that have a non-empty
        // name and a type other than -1.
        getItems().clear();
        Pattern pattern = Pattern.compile("(?i)"+Pattern.quote(String.valueOf(keyword)));
        for (int i = 0; i < allTools.size(); i++) {
            if (StringUtil.isEmpty(allTools.get(i).getName())) {
                continue;
            }
            ToolsBean bean = allTools.get(i);
            Matcher matcher = pattern.matcher(bean.getName());
            if (matcher.find()) {
                if (bean.type!=-1){
                    getItems().add(bean);
                }
            }
        }

        notifyDataSetChanged();
    }

    private final class ToolsViewHolder extends BaseClickAdapter<BaseClickAdapter<?>.ClickViewHolder>.ClickViewHolder {

        private final TextView titleTv;
        private final TextView textTv;

        private ToolsViewHolder() {
            super(ToolsAdapter.this.layoutRes);
            titleTv = (TextView) findViewById(R.id.title_tv);
            textTv = (TextView) findViewById(R.id.text_tv);
        }

        @Override
        public void bindView(final int position) {
            final ToolsBean item = ToolsAdapter.this.getItem(position);
            titleTv.setText(item.getName());
            textTv.setText(item.getSubName());
        }
    }

    public ToolsAdapter(@NonNull final Context context, int layout) {
        super(context);
        layoutRes=layout;
    }
}
