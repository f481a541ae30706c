/*
 * Shows the media clips chosen for stitching as a list of inline video players, each with move-up,
 * move-down and delete buttons. Taps on those buttons reach the host through the base adapter's
 * child-click callback. Reordering swaps two entries in the backing list and reports a move, so
 * the rows animate instead of being rebound. Each player is configured in convert with a shared
 * play tag and the clip's list position.
 */
package com.bl.twd.aiui.adapter.recyclerview;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import logging.core.util.AppLogger;
import com.bl.twd.R;
import com.bl.twd.video.SampleCoverVideo;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dmcbig.mediapicker.entity.Media;

import java.util.List;

/**
 * 视频拼接
 */
public class VideoStitchingRVAdapter extends BaseQuickAdapter<Media, VideoStitchingRVAdapter.ViewHolder> {

    /**
     * Set as the play tag on every row's player, so all players in this list share one tag.
     */
    private static final String TAG = "VideoStitchingRVAdapter";

    public static class ViewHolder extends BaseViewHolder {
        public SampleCoverVideo videoPlayer;
        public final FrameLayout playerContainer;
        public final TextView moveUpTv, moveDownTv, deleteTv;

        public ViewHolder(@NonNull View view) {
            super(view);
            videoPlayer = findView(R.id.video_item_player);
            playerContainer = findView(R.id.player_container);
            moveUpTv = findView(R.id.move_up_tv);
            moveDownTv = findView(R.id.move_down_tv);
            deleteTv = findView(R.id.delete_tv);
            // Stores the holder on its root view so that code holding only the view can get the
            // holder back.
            view.setTag(this);
        }
    }

    public VideoStitchingRVAdapter(@Nullable List<Media> data) {
        super(R.layout.item_video_stitching, data);
        addChildClickViewIds(R.id.move_up_tv,
                R.id.move_down_tv,
                R.id.delete_tv
        );
    }

    /**
     * Acts only when a next item exists, swapping the two entries in place. notifyItemMoved does
     * not call convert, so each player keeps the play position it was bound with until it is
     * rebound.
     */
    public void moveDown(final int position) {
        if (position < getData().size() - 1) {
            Media downMedia = getData().get(position);
            Media upMedia = getData().get(position + 1);
            getData().set(position, upMedia);
            getData().set(position + 1, downMedia);
            notifyItemMoved(position, position + 1);
        }
    }

    @Override
    protected void convert(@NonNull ViewHolder holder, Media item) {
        AppLogger.log(item.path);
        // Looked up from the item, so the play position given to the player is where the clip sat
        // at bind time.
        int position = getItemPosition(item);
        holder.videoPlayer.loadCoverImage(item.path, android.R.color.darker_gray);
        holder.videoPlayer.setUpLazy(item.path, true, null, null, item.name);
        holder.videoPlayer.getTitleTextView().setVisibility(View.GONE);
        holder.videoPlayer.getBackButton().setVisibility(View.GONE);
        // The fullscreen button opens a fullscreen window from this row's player; the title and
        // back controls were hidden just above for the inline view.
        holder.videoPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.videoPlayer.startWindowFullscreen(getContext(), false, true);
            }
        });


        //增加播放的tag
        holder.videoPlayer.setPlayTag(TAG);
        holder.videoPlayer.setPlayPosition(position);
        holder.videoPlayer.setAutoFullWithSize(false);
        holder.videoPlayer.setReleaseWhenLossAudio(false);
        holder.videoPlayer.setShowFullAnimation(false);
        holder.videoPlayer.setIsTouchWiget(false);
        holder.videoPlayer.setNeedOrientationUtils(false);
    }

    /**
     * Mirrors moveDown: does nothing for the first row and otherwise swaps with the previous item.
     * For example, clips [A,B,C] with moveUp(2) become [A,C,B].
     */
    public void moveUp(final int position) {
        if (position >= 1) {
            Media upMedia = getData().get(position);
            Media downMedia = getData().get(position - 1);
            getData().set(position, downMedia);
            getData().set(position - 1, upMedia);
            notifyItemMoved(position, position - 1);
        }
    }
}
