/*
 * Lists montage materials as cover tiles, with a special add tile marked by ADD_ID and one
 * selected index. A cover loads through Glide from the cover URL, else from a frame of the local
 * file, else from a frame of the video URL. deleteMode switches every title to a delete label and
 * hides the selection background, but setDeleteMode only stores the flag, so callers must refresh
 * rows for it to show. getSelectedItem falls back to the first item when the index is out of
 * range.
 */
package com.bl.twd.aiui.adapter.recyclerview;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bl.baseutils.widget.RoundImageView;
import com.bl.twd.R;
import com.bl.twd.network.bean.DBMaterialBean;
import com.bl.twd.utils.StringUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class MontageTweetMaterialAdapter extends BaseQuickAdapter<DBMaterialBean, MontageTweetMaterialAdapter.Holder> {

    /**
     * Beans with this id are drawn as the add tile, not as a material.
     */
    public static final int ADD_ID = -99;

    /**
     * Starts at 0, so the first item counts as selected before any call.
     */
    private int selectedIndex = 0;
    /**
     * 0:默认模式，1:删除模式
     */
    private int deleteMode = 0;

    public MontageTweetMaterialAdapter() {
        super(R.layout.item_montage_tweet_material);
        addChildClickViewIds(R.id.tv);
    }

    public void setSelectedIndex(int i) {
        //防止越界
        if (i < 0 || i > getItemCount()) {
            return;
        }
        // The new index is redrawn, and the old one too if it is still in range.
        int pre = selectedIndex;
        selectedIndex = i;
        notifyItemChanged(i);
        if (pre >= 0 && pre < getItemCount())
            notifyItemChanged(pre);
    }

    public int getDeleteMode() {
        return deleteMode;
    }

    public void setDeleteMode(int deleteMode) {
        // Only stores the flag; convert reads it, so rows change only after the caller notifies
        // the adapter.
        this.deleteMode = deleteMode;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public int selectItem(DBMaterialBean item) {
        // Returns -1 and leaves the selection unchanged when the bean is not in the list.
        int position = getItemPosition(item);
        if (position != -1)
            setSelectedIndex(position);
        return position;
    }

    @Override
    protected void convert(@NonNull Holder holder, DBMaterialBean item) {
        int pos = getItemPosition(item);
        // Delete mode shows the fixed delete label in place of every title.
        if (deleteMode == 0) {
            holder.titleText.setText(item.getTitle());
        } else {
            holder.titleText.setText("删除");
        }
        if (item.id == ADD_ID) {
            // The add tile uses a plain drawable with caching turned off, shows the "+" text and
            // never shows the selection background.
            Glide.with(getContext()).load(R.drawable.rect_white_7).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(holder.image);
            holder.addText.setVisibility(View.VISIBLE);
            holder.titleText.setVisibility(View.GONE);
            holder.selectBg.setVisibility(View.INVISIBLE);
        } else {
            if (StringUtil.isNotEmpty(item.getCorverurl())) {
                Glide.with(getContext()).load(item.getCorverurl()).diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(false).error(R.drawable.default_image).into(holder.image);
            } else if (StringUtil.isNotEmpty(item.getLocalPath())) {
                // Local and remote video files go through the frame options, so a still from the
                // video is used as the cover.
                Glide.with(getContext()).asBitmap().load(item.getLocalPath()).diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(false).apply(getRequestOptions()).error(R.drawable.default_image).into(holder.image);
            } else {
                Glide.with(getContext()).asBitmap().load(item.getVideourl()).diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(false).apply(getRequestOptions()).error(R.drawable.default_image).into(holder.image);
            }
            holder.addText.setVisibility(View.GONE);
            holder.titleText.setVisibility(View.VISIBLE);
            // The background marks selection only outside delete mode.
            if (pos == selectedIndex && deleteMode == 0) {
                holder.selectBg.setVisibility(View.VISIBLE);
            } else {
                holder.selectBg.setVisibility(View.INVISIBLE);
            }
        }

    }

    // 视频取帧用的请求配置
    @NonNull
    private RequestOptions getRequestOptions() {
        // Built once and then reused; it asks for the frame at 1000*1000 microseconds, one second
        // into the video, centre-cropped.
        if (requestOptions == null)
            requestOptions = new RequestOptions().frame(1000 * 1000).centerCrop();
        return requestOptions;
    }

    private RequestOptions requestOptions;

    public DBMaterialBean getSelectedItem() {
        // Index 5 with 3 items returns item 0, and an empty list returns null.
        return selectedIndex >= 0 && selectedIndex < getItemCount() ? getItem(selectedIndex) : (getItemCount() > 0 ? getItem(0) : null);
    }

    public static class Holder extends BaseViewHolder {

        private final TextView titleText;     // 标题
        private final TextView addText;       // ”+“按钮
        private final RoundImageView image;   // 封面
        private final RoundImageView selectBg;// 选中背景

        public Holder(@NonNull View view) {
            super(view);
            titleText = findView(R.id.tv);
            addText = findView(R.id.add_tv);
            image = findView(R.id.iv);
            selectBg = findView(R.id.bg_select_iv);
        }
    }
}
