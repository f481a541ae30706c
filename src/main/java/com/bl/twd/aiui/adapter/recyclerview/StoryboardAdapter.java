/*
 * Shows storyboard frames as image thumbnails with a numbered label and a marker on the chosen
 * frame. Selection lives in each item's selected flag: selectItem clears every set flag and marks
 * one, getSelectedIndex scans for the first set flag, and convert shows the marker from that flag.
 */
package com.bl.twd.aiui.adapter.recyclerview;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bl.twd.R;
import com.bl.twd.network.bean.StoryboardBean;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import androidx.annotation.NonNull;

public class StoryboardAdapter extends BaseQuickAdapter<StoryboardBean, StoryboardAdapter.StoryboardViewHolder>  {

    public StoryboardAdapter() {
        super(R.layout.item_video_editor_image);

    }

    public StoryboardAdapter(int layoutResId) {
        super(layoutResId);
    }

    /**
     * Returns the first selected index, or -1 when no item is selected or the list is empty.
     */
    public int getSelectedIndex() {
        for(int i = 0; i < getData().size(); i++) {
            if(getData().get(i).selected) {
                return  i;
            }
        }
        return -1;
    }

    @Override
    protected void convert(@NonNull StoryboardViewHolder holder, StoryboardBean item) {
        int position = getItemPosition(item);
        // Thumbnails show a dark grey placeholder while loading and use both the disk cache and
        // the memory cache.
        Glide.with(getContext())
                .load(item.getPicUrl())
                .placeholder(android.R.color.darker_gray)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .skipMemoryCache(false)
                .into(holder.imageIv);
        if(item.selected) {
            holder.selectedIv.setVisibility(View.VISIBLE);
        } else {
            holder.selectedIv.setVisibility(View.GONE);
        }
        // Labels are one-based: position 0 shows 分镜1 and position 4 shows 分镜5.
        holder.indexTv.setText("分镜" + (position + 1));
    }

    /**
     * Out-of-range positions leave all flags untouched. Otherwise only rows whose flag was set are
     * redrawn, and a target that was already selected is cleared and then set again.
     */
    public void selectItem(int position) {
        if(position < 0 || position >= getData().size()) {
            return;
        }
        for(int i = 0; i < getData().size(); i++) {
            if(getData().get(i).selected) {
                getData().get(i).selected = false;
                notifyItemChanged(i);
            }
        }
        getData().get(position).selected = true;
        notifyItemChanged(position);
    }


    static class StoryboardViewHolder extends BaseViewHolder {

        private final ImageView imageIv;

        private final TextView indexTv;

        private  final ImageView selectedIv;


        public StoryboardViewHolder(@NonNull View view) {
            super(view);
            imageIv = findView(R.id.iv);
            indexTv = findView(R.id.tv);
            selectedIv = findView(R.id.selected_iv);
        }
    }

}
