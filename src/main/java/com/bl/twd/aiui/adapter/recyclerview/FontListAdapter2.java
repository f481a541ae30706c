/*
 * Shows font choices as icon tiles and marks one selected tile with a blue stroke. Callers choose
 * the tile through setSelectedIndex, which redraws only the old and the new tile. convert compares
 * each item's list position with selectedIndex to choose the stroke.
 */
package com.bl.twd.aiui.adapter.recyclerview;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.bl.baseutils.image.ImageLoader;
import com.bl.twd.R;
import com.bl.twd.network.bean.TextBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class FontListAdapter2 extends BaseQuickAdapter<TextBean, FontListAdapter2.FontListViewHolder> {

    /**
     * The value -1 means no tile is selected, so every tile draws the gray stroke until a
     * selection is made.
     */
    public int selectedIndex = -1;

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public FontListAdapter2() {
        super(R.layout.item_font_list);
    }

    public FontListAdapter2(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(@NonNull FontListViewHolder holder, TextBean item) {
        ImageLoader.with(getContext())
                .placeholder(R.mipmap.icon_font1)
                .load(item.imgUrl)
                .into(holder.iconView);

        // The selection is matched by the item's position in the data list rather than by the
        // holder's position.
        holder.itemLayout.setBackgroundResource(selectedIndex == getItemPosition(item) ? R.drawable.rect_white_5_stroke_blue : R.drawable.rect_white_5_stroke_gray);
    }

    public void setSelectedIndex(int selectedIndex) {
        // The old index is saved before it is overwritten so that both the old and the new tile
        // are redrawn with the right stroke.
        int lasetSelectedIndex = this.selectedIndex;
        this.selectedIndex = selectedIndex;
        notifyItemChanged(lasetSelectedIndex);
        notifyItemChanged(this.selectedIndex);
    }

    static class FontListViewHolder extends BaseViewHolder {
        private final ImageView iconView;
        private final RelativeLayout itemLayout;

        public FontListViewHolder(@NonNull View itemView) {
            super(itemView);
            iconView = findView(R.id.iv);
            itemLayout = findView(R.id.rl);
        }
    }
}
