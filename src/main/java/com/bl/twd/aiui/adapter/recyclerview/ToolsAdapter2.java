/*
 * Shows tool categories as rows. The selected row is bold at 22sp with its underline visible; the
 * others are normal at 15sp with the underline INVISIBLE, so it still takes up space and rows keep
 * their height. setSelectedIndex sets the selected flag for exactly one index and redraws only the
 * rows whose flag changed.
 */
package com.bl.twd.aiui.adapter.recyclerview;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bl.twd.R;
import com.bl.twd.network.bean.ToolsTypeBean;

import java.util.List;

public class ToolsAdapter2 extends BaseListAdapter<ToolsTypeBean> {

    private int layoutId = -1;

    public ToolsAdapter2(@NonNull Context context) {
        super(context);
        this.layoutId = R.layout.item_tools_left;
    }

    public ToolsAdapter2(@NonNull Context context, int layoutId) {
        super(context);
        this.layoutId = layoutId;
    }

    @Override
    @NonNull
    public BaseClickAdapter<?>.ClickViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ToolsViewHolder();
    }

    @Override
    public void setItems(@Nullable List<ToolsTypeBean> items) {
        super.setItems(items);
    }

    /**
     * Only changed rows are notified. For example, moving from index 2 to 4 redraws rows 2 and 4.
     * An index outside the list clears every flag.
     */
    public void setSelectedIndex(int index) {
        for (int i = 0; i < getItemCount(); i++) {
            ToolsTypeBean item = getItems().get(i);
            if (item.selected != (i == index)) {
                item.selected = i == index;
                notifyItemChanged(i);
            }
        }
    }

    private final class ToolsViewHolder extends ClickViewHolder {
        private final TextView titleView = findViewById(R.id.title_tv);
        private final ImageView lineView = findViewById(R.id.line_iv);

        private ToolsViewHolder() {
            super(layoutId);
        }

        @Override
        public void bindView(int position) {
            ToolsTypeBean item = getItem(position);
            titleView.setText(item.getName());
            // Both branches set the size, typeface and line, so a recycled holder does not keep
            // the style of the row it showed before.
            if (item.selected) {
                titleView.setTypeface(null, Typeface.BOLD);
                titleView.setTextSize(22);
                lineView.setVisibility(View.VISIBLE);
            } else {
                titleView.setTextSize(15);
                titleView.setTypeface(null, Typeface.NORMAL);
                lineView.setVisibility(View.INVISIBLE);
            }
        }
    }
}
