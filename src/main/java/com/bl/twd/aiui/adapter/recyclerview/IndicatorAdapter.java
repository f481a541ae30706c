/*
 * Draws a row of indicator dots over TextBean items and marks the one at mSelectedIndex as
 * selected. setSelectedIndex moves that mark and refreshes only the two rows it affects.
 */
package com.bl.twd.aiui.adapter.recyclerview;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bl.twd.R;
import com.bl.twd.network.bean.TextBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

import logging.core.util.AppLogger;

public class IndicatorAdapter extends BaseQuickAdapter<TextBean, IndicatorAdapter.IndicatorViewHolder> {

    /**
     * Starts at 0, so the first dot is marked before any call.
     */
    private int mSelectedIndex = 0;

    public int getSelectedIndex() {
        return mSelectedIndex;
    }

    public IndicatorAdapter(@Nullable final List<TextBean> data) {
        super(R.layout.item_indicator, data);
    }

    @Override
    protected void convert(@NonNull final IndicatorViewHolder holder, final TextBean textBean) {
        // convert receives the item rather than its position, so the item's index is looked up in
        // the data.
        final int itemPosition = getItemPosition(textBean);
        AppLogger.debug("mSelectedIndex = " + mSelectedIndex + ";itemPosition = " + itemPosition);
        holder.indicatorIv.setSelected(mSelectedIndex == itemPosition);
    }

    public void setSelectedIndex(final int selectedIndex) {
        final int oldIndex = mSelectedIndex;
        mSelectedIndex = selectedIndex;
        AppLogger.debug("mSelectedIndex = " + mSelectedIndex + ";oldIndex = " + oldIndex);
        // Both rows rebind: moving from 0 to 2 redraws row 0 unselected and row 2 selected. When
        // the old and new index match, the same row is notified twice.
        notifyItemChanged(oldIndex);
        notifyItemChanged(mSelectedIndex);
    }

    static class IndicatorViewHolder extends BaseViewHolder {

        private final ImageView indicatorIv;

        public IndicatorViewHolder(@NonNull final View itemView) {
            super(itemView);
            indicatorIv = itemView.findViewById(R.id.iv_indicator);
        }
    }
}
