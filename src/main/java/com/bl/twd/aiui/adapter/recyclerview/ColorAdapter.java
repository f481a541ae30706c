/*
 * Shows one colored swatch per TextBean, reading the item's title as a color string; the view
 * holder finds the swatch view once, so binding only sets its background.
 */
package com.bl.twd.aiui.adapter.recyclerview;

import android.graphics.Color;
import android.view.View;

import androidx.annotation.NonNull;

import com.bl.twd.R;
import com.bl.twd.network.bean.TextBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class ColorAdapter extends BaseQuickAdapter<TextBean, ColorAdapter.ColorViewHolder> {

    public int selectedPosition = -1;

    /**
     * Stores the position and rebinds every row through notifyDataSetChanged, not just the old and
     * new rows.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    public ColorAdapter() {
        super(R.layout.item_color);
    }

    public ColorAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(@NonNull final ColorViewHolder holder, final TextBean item) {
        // Color.parseColor throws IllegalArgumentException on text it cannot parse, so a title
        // that is not a color fails the bind.
        holder.colorView.setBackgroundColor(Color.parseColor(item.title));
    }

    static class ColorViewHolder extends BaseViewHolder {

        private final View colorView;

        public ColorViewHolder(@NonNull final View itemView) {
            super(itemView);

            colorView = findView(R.id.view);

        }
    }
}
