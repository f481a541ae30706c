/*
 * Shows video backdrops as a cover image plus a name, and marks one selected entry with a
 * highlight view. Items are matched by uniqueNo rather than by object identity: getItemPosition is
 * overridden to search by it, and convert uses that position to decide whether the row is
 * selected. Callers select either by index or by uniqueNo. getSelectedItem falls back to the first
 * item when the stored index is outside the list.
 */
package com.bl.twd.aiui.adapter.recyclerview;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import logging.core.util.AppLogger;
import com.bl.baseutils.widget.RoundImageView;
import com.bl.twd.R;
import com.bl.twd.network.bean.VideoBackdropBean;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class VideoBackdropRVAdapter extends BaseQuickAdapter<VideoBackdropBean, VideoBackdropRVAdapter.Holder> {

    /**
     * Starts at 0, so the first backdrop is selected by default.
     */
    private int selectedPosition = 0;


    public VideoBackdropRVAdapter() {
        super(R.layout.item_video_backdrop);
    }

    public static class Holder extends BaseViewHolder {
        private final TextView nameTv;
        private final RoundImageView coverIv;
        private final RoundImageView selectBgIv;

        public Holder(@NonNull View view) {
            super(view);

            nameTv = findView(R.id.tv);
            coverIv = findView(R.id.iv);
            selectBgIv = findView(R.id.bg_select_iv);
        }
    }

    /**
     * Linear search by uniqueNo. On a match it selects and returns that index; otherwise it
     * returns -1 and leaves the selection as it was. An exception in the loop, such as one from an
     * item with a null uniqueNo, is logged and also gives -1.
     */
    public int selectByUniqueNo(String uniqueNo) {
        try {
            for (int i = 0; i < getItemCount(); i++) {
                VideoBackdropBean item = getItem(i);
                if (item.getUniqueNo().equals(uniqueNo)) {
                    setSelectedPosition(i);
                    return i;
                }
            }
        } catch (Exception e) {
            AppLogger.log(e.getMessage());
        }

        return  -1;

    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Overrides the base lookup so that an equal uniqueNo counts as the same item. With duplicate
     * uniqueNo values the first match wins, so both rows bind with that index.
     */
    @Override
    public int getItemPosition(VideoBackdropBean item) {
        try {
            for (int i = 0; i < getItemCount(); i++) {
                VideoBackdropBean current_item = getItem(i);
                if (item.getUniqueNo().equals(current_item.getUniqueNo())) {
                    return i;
                }
            }
        } catch (Exception e) {
            AppLogger.log(e.getMessage());
        }

        return  -1;
    }

    public void setSelectedPosition(int newSelectedPosition) {
        if(newSelectedPosition < 0 || newSelectedPosition > getItemCount()) {
            return;
        }

        // Rebinds both the new and the old row; when they are the same, that row is simply
        // notified twice.
        int oldNotifyPosition = this.selectedPosition;
        this.selectedPosition = newSelectedPosition;
        notifyItemChanged(newSelectedPosition);
        notifyItemChanged(oldNotifyPosition);
    }

    @Override
    protected void convert(@NonNull Holder holder, VideoBackdropBean item) {
        int position = getItemPosition(item);
        holder.nameTv.setText(item.getNameNoExtension());
        // Glide caches covers both on disk and in memory, and a failed load shows default_image.
        Glide.with(getContext())
                .load(item.getUrl())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .skipMemoryCache(false)
                .error(R.drawable.default_image)
                .into(holder.coverIv);

        if (position == this.selectedPosition) {
            holder.selectBgIv.setVisibility(View.VISIBLE);
        } else {
            holder.selectBgIv.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Returns null only when the list is empty.
     */
    public VideoBackdropBean getSelectedItem() {
        if (this.selectedPosition >= 0 && this.selectedPosition < getItemCount()) {
            return getItem(this.selectedPosition);
        } else if (getItemCount() > 0) {
            return getItem(0);
        }
        return null;
    }
}
