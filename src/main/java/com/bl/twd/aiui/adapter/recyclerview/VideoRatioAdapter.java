/*
 * Shows video aspect-ratio choices as tiles with an icon and a label, marking the selected tile
 * with a stroked background. The selection is an index that starts at 0, so the first tile is
 * marked before any choice is made. setSelectedIndex redraws only the old and the new tile.
 * getSelectedItem clamps the index into the list's range and keeps the clamped value.
 */
package com.bl.twd.aiui.adapter.recyclerview;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bl.twd.R;
import com.bl.twd.network.bean.TextBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class VideoRatioAdapter extends BaseQuickAdapter<TextBean, VideoRatioAdapter.VideoRatioViewHolder> {
    /**
     * Starting at 0 makes the first ratio the default choice.
     */
    private int selectedIndex = 0;


    public VideoRatioAdapter() {
        super(R.layout.item_video_ratio);
    }

    public VideoRatioAdapter(int layoutResId) {
        super(layoutResId);
    }


    /**
     * 设置选中项
     *
     * @param index 选中的索引
     */
    public void setSelectedIndex(int index) {
        int oldIndex = selectedIndex;
        this.selectedIndex = index;
        // The old index is notified as well as the new one, so its stroke is removed.
        notifyItemChanged(oldIndex);
        notifyItemChanged(selectedIndex);
    }

    public TextBean getSelectedItem() {
        if (selectedIndex < 0) {
            selectedIndex = 0;
        }
        // Clamps down to the last item and writes the result back: with 3 items and selectedIndex
        // 5, the index becomes 2 and the third item is returned.
        if (selectedIndex >= getItemCount()) {
            selectedIndex = getItemCount() - 1;
        }
        return getItem(selectedIndex);
    }


    static class VideoRatioViewHolder extends BaseViewHolder {
        ImageView iconView;
        TextView ratioText;
        RelativeLayout ratioLayout;

        public VideoRatioViewHolder(View view) {
            super(view);
            iconView = view.findViewById(R.id.iv_ratio);
            ratioText = view.findViewById(R.id.tv_ratio);
            ratioLayout = view.findViewById(R.id.rl_ratio);
        }

    }

    @Override
    protected void convert(@NonNull VideoRatioViewHolder holder, TextBean item) {
        int index = getItemPosition(item);
        if (selectedIndex == index) {
            holder.ratioLayout.setBackgroundResource(R.drawable.rect_1d1e24_stroke_r10);
        } else {
            holder.ratioLayout.setBackgroundResource(R.drawable.rect_1d1e24_r10);
        }
        // The null check lets a layout passed to the one-argument constructor leave out iv_ratio,
        // because findViewById then returns null.
        if (holder.iconView != null) {
            // Here imgId is used as a drawable resource id and set directly, with no image loader
            // involved.
            holder.iconView.setImageResource(item.imgId);
        }
        holder.ratioText.setText(item.title);
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }
}
