/*
 * Shows tool categories as pill-shaped items with a title and optional left and right icons. The
 * selection lives in each item's own selected flag rather than in an adapter index. selectItem
 * sets that flag on exactly one position and redraws only the rows whose flag changed. bindView
 * reads the flag, the name and the two picture URLs to style each pill. The layout comes from
 * layoutResId, which either constructor sets before any holder is created.
 */
package com.bl.twd.aiui.adapter.recyclerview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bl.baseutils.image.ImageLoader;
import com.bl.twd.R;
import com.bl.twd.network.bean.TextBean;
import com.bl.twd.network.bean.ToolsTypeBean;
import com.bl.twd.utils.StringUtil;

import java.util.List;

public class ToolsTypeAdapter extends BaseListAdapter<ToolsTypeBean> {
    /**
     * Replaced in both constructors, so -1 is never used to inflate a holder.
     */
    private int layoutResId = -1;

    public ToolsTypeAdapter(@NonNull Context context) {
        super(context);
        layoutResId = R.layout.item_tools_top;
    }

    @NonNull
    @Override
    public BaseClickAdapter<?>.ClickViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ToolsTypeViewHolder();
    }

    @Override
    public void setItems(@Nullable List<ToolsTypeBean> items) {
        // Only delegates to the base class and adds no behaviour.
        super.setItems(items);
    }

    private final class ToolsTypeViewHolder extends ClickViewHolder {
        private final TextView titleText;
        private final ImageView hotIcon;
        private final ImageView rightIcon;

        private final LinearLayout itemLayout;


        private ToolsTypeViewHolder() {
            super(layoutResId);
            titleText = findViewById(R.id.title_tv);
            hotIcon = findViewById(R.id.hot_iv);
            rightIcon = findViewById(R.id.right_iv);
            itemLayout = findViewById(R.id.item_ll);
        }

        @Override
        public void bindView(int position) {
            ToolsTypeBean item = getItem(position);
            titleText.setText(item.getName());
            if (item.selected) {
                itemLayout.setBackgroundResource(R.drawable.stoke_theme_r18);
            } else {
                itemLayout.setBackgroundResource(R.drawable.rect_white_r18);
            }

            // The item named "更多" always gets the theme text colour, whatever its selected flag.
            if ("更多".equals(item.getName())) {
                titleText.setTextColor(getColor(R.color.theme_color));
            } else {
                titleText.setTextColor(getColor(R.color.title_color));
            }


            // An empty URL hides the icon with GONE, so the title moves over into the icon's
            // space; otherwise the icon is shown and loaded.
            if (StringUtil.isEmpty(item.getPic_left())) {
                hotIcon.setVisibility(View.GONE);
            } else {
                hotIcon.setVisibility(View.VISIBLE);
                ImageLoader.with(getContext())
                        .defaultOptions()
                        .load(item.getPic_left())
                        .into(hotIcon);
            }

            if (StringUtil.isEmpty(item.getPic_right())) {
                rightIcon.setVisibility(View.GONE);
            } else {
                rightIcon.setVisibility(View.VISIBLE);
                ImageLoader.with(getContext())
                        .defaultOptions()
                        .load(item.getPic_right())
                        .into(rightIcon);
            }
        }
    }

    public ToolsTypeAdapter(@NonNull Context context, int layoutResId) {
        super(context);
        this.layoutResId = layoutResId;
    }

    public void selectItem(int position) {
        for (int i = 0; i < getItemCount(); i++) {
            // Each item is read here as a TextBean, which works because ToolsTypeBean is a subtype
            // of it and the selected flag is declared there.
            TextBean item = getItems().get(i);
            // Only rows whose flag really changes are redrawn: with row 2 selected, selectItem(4)
            // notifies rows 2 and 4 and nothing else. A position outside the list clears every
            // flag.
            if (item.selected != (position == i)) {
                item.selected = position == i;
                notifyItemChanged(i);
            }
        }
    }
}
