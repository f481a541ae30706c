/*
 * Shows tool categories as tiles with a name, an icon and a selected background, in a
 * BaseListAdapter. setSelected updates the selected flags so that only the given position is set.
 * bindView turns each item's flag, name and id into the background, the text colour and the icon.
 */
package com.bl.twd.aiui.adapter.recyclerview;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bl.twd.R;
import com.bl.twd.network.bean.ToolsTypeBean;
import com.bl.twd.utils.Utils;

import java.util.List;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ToolsSortAdapter extends BaseListAdapter<ToolsTypeBean> {

    /**
     * Layout inflated for each tile; both constructors set it before any holder is created.
     */
    private int layoutResId = -1;
    public ToolsSortAdapter(@NonNull Context context) {
        super(context);
        this.layoutResId = R.layout.item_tools_sort;
    }

    public ToolsSortAdapter(@NonNull Context context, int layoutResId) {
        super(context);
        this.layoutResId = layoutResId;
    }

    @Override
    public void setItems(@Nullable List<ToolsTypeBean> items) {
        super.setItems(items);
    }

    @Override
    @NonNull
    public BaseClickAdapter<?>.ClickViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ToolsSortAdapter.ToolsSortViewHolder();
    }

    /**
     * Only rows whose flag changes are notified. With item 1 selected, setSelected(3) flips rows 1
     * and 3 and leaves rows 0 and 2 alone. A position outside 0..count-1 clears every flag.
     */
    public void setSelected(int position) {
        for (int i = 0; i < getItemCount(); i++) {
            ToolsTypeBean item = getItems().get(i);
            if(item.selected != (position == i)) {
                item.selected = (position == i);
                notifyItemChanged(i);
            }
        }

    }

    private final class ToolsSortViewHolder extends ClickViewHolder {

        private final TextView titleTv;

        private final ImageView hotIv;

        private final LinearLayout itemLayout;

        private ToolsSortViewHolder() {
            super(layoutResId);
            titleTv = findViewById(R.id.title_tv);
            hotIv = findViewById(R.id.hot_iv);
            itemLayout = findViewById(R.id.item_ll);
        }

        @Override
        public void bindView(int position) {
            ToolsTypeBean item = getItem(position);
            titleTv.setText(item.getName());
            if(item.selected) {
                itemLayout.setBackgroundResource(R.drawable.stoke_theme_cf5f5f5_r12);
            } else {
                itemLayout.setBackgroundResource(R.drawable.rect_f5f5f5_r12);
            }
            // The name literal compared here gets the theme colour; all other names use the title
            // colour.
            if("更多".equals(item.getName())) {
                titleTv.setTextColor(getColor(R.color.theme_color));
            } else {
                titleTv.setTextColor(getColor(R.color.title_color));
            }
            // Icons come from the map keyed by the item's id string; a missing key or a null value
            // falls back to ic_tools_sort_ty.
            Integer resId = Utils.getToolsMap().get(item.getIdStr());
            if(resId == null) {
                resId = R.mipmap.ic_tools_sort_ty;
            }
            hotIv.setImageResource(resId);
        }
    }
}
