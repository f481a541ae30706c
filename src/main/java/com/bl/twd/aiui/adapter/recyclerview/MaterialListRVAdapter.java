/*
 * Lists media materials, each row showing a title, a duration text and an inline video player with
 * a cover image, set up with the item's sample URL. Selection is one index kept in the adapter and
 * shown through the row layout's selected state; setSelectedIndex redraws the old and new rows.
 * Every bound player gets the same play tag and its row position, so player code can tell which
 * row's player is active. The holder stores itself as the item view's tag, so code given only the
 * view can reach the player.
 */
package com.bl.twd.aiui.adapter.recyclerview;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bl.twd.R;
import com.bl.twd.network.bean.DBMaterialBean;
import com.bl.twd.video.SampleCoverVideo;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class MaterialListRVAdapter extends BaseQuickAdapter<DBMaterialBean, MaterialListRVAdapter.ViewHolder> {


    /**
     * Shared by all rows, so players from this list are grouped under one tag.
     */
    private static final String playTag = "MaterialListRVAdapter";

    /**
     * -1 means nothing is selected, and getSelectedItem then returns null.
     */
    private int selectedIndex = -1;

    public MaterialListRVAdapter(@Nullable List<DBMaterialBean> data) {
        super(R.layout.item_material_list, data);
        // Taps on the player view reach callers through the child-click listener.
        addChildClickViewIds(R.id.video_item_player);
    }

    public DBMaterialBean getSelectedItem() {
        return selectedIndex >= 0 && selectedIndex < getItemCount() ? getItem(selectedIndex) : null;
    }

    @Override
    protected void convert(@NonNull ViewHolder holder, DBMaterialBean item) {
        // Looked up on every bind and used both for the selected state and as the player's play
        // position.
        int pos = getItemPosition(item);
        holder.nameText.setText(item.getTitle());
        holder.descText.setText(item.getDuration());
        holder.itemLayout.setSelected(selectedIndex == pos);


        //增加封面
        holder.videoPlayer.loadCoverImage(item.getCorverurl(),android.R.color.darker_gray);
        // Hands the player this item's sample URL and title for later playback; the title view is
        // hidden just below.
        holder.videoPlayer.setUpLazy(item.getSampleurl(), true, null, null, item.getTitle());

        //隐藏标题
        holder.videoPlayer.getTitleTextView().setVisibility(View.GONE);
        //隐藏返回键
        holder.videoPlayer.getBackButton().setVisibility(View.GONE);
        holder.videoPlayer.getTotalTimeTextView().setVisibility(View.GONE);
        holder.videoPlayer.getBottomSeekBar().setVisibility(View.INVISIBLE);
        //设置全屏按键功能
        holder.videoPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.videoPlayer.startWindowFullscreen(getContext(), false, true);
            }
        });
        //是否可以滑动调整
        holder.videoPlayer.setIsTouchWiget(false);
        //根据尺寸自动全屏
        holder.videoPlayer.setAutoFullWithSize(true);
        //不自动旋转
        holder.videoPlayer.setRotateViewAuto(false);
        holder.videoPlayer.setLockLand(false);
        //设置播放标记
        holder.videoPlayer.setPlayTag(playTag);
        //设置播放位置
        holder.videoPlayer.setPlayPosition(pos);
        //失去音频焦点时不释放
        holder.videoPlayer.setReleaseWhenLossAudio(false);
        //设置全屏时是否锁屏
        holder.videoPlayer.setNeedLockFull(true);
        holder.videoPlayer.setIfCurrentIsFullscreen(true);
        //是否开启全屏动画
        holder.videoPlayer.setShowFullAnimation(false);
        holder.videoPlayer.setNeedOrientationUtils(false);
        // 设置拖动进度比例
        holder.videoPlayer.setSeekRatio(1);

    }

    public void setSelectedIndex(int index) {
        // Out-of-range and unchanged indices are ignored, so no redraw is issued.
        if (index < 0 || index >= getItemCount())
            return;
        if (selectedIndex == index)
            return;
        int oldValue = selectedIndex;
        selectedIndex = index;
        notifyItemChanged(selectedIndex);
        // The old row is redrawn only if its index still falls inside the list.
        if (oldValue >= 0 && oldValue < getItemCount())
            notifyItemChanged(oldValue);
    }

    public static class ViewHolder extends BaseViewHolder {

        public View itemLayout;       // 整体
        TextView nameText;            // 名字
        TextView descText;            // 时长
        public SampleCoverVideo videoPlayer;//视频播放器

        public ViewHolder(@NonNull View view) {
            super(view);
            // Stores the holder on the item view, so code holding only the view can reach its
            // fields, such as the player.
            view.setTag(this);
            itemLayout = findView(R.id.item_ll);
            nameText = findView(R.id.tv_name);
            descText = findView(R.id.tv_desc);
            videoPlayer =  findView(R.id.video_item_player);
        }
    }
}
