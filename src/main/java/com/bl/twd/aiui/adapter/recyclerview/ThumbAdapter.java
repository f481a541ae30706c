/*
 * Shows a strip of thumbnails taken from one video, one per TextBean. Every row loads from the
 * same videoPath set on the adapter; only the frame time, taken from the row's item, differs.
 * Glide decodes the frame at that time and puts the bitmap into the row's ImageView.
 */
package com.bl.twd.aiui.adapter.recyclerview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bl.twd.R;
import com.bl.twd.network.bean.TextBean;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.security.MessageDigest;
import java.util.List;

import logging.core.util.AppLogger;

public class ThumbAdapter extends BaseQuickAdapter<TextBean, ThumbAdapter.ThumbViewHolder> {

    /**
     * 视频地址--resource数据源的来头
     */
    private String videoPath;

    public ThumbAdapter(@Nullable List<TextBean> data) {
        super(R.layout.item_thumb, data);
    }

    /**
     * 设置视频的路径
     * @param videoPath 视频的路径
     */
    public void setVideoPath(String videoPath) {
        // Rows already bound keep their old frames; they use the new path only when bound again.
        this.videoPath = videoPath;
    }

    /**
     * @return 返回当前视频路径
     */
    public String getVideoPath() {
        return videoPath;
    }

    @Override
    protected void convert(@NonNull ThumbViewHolder holder, TextBean item) {
        // item.time is multiplied by 1000 and truncated to a long, so time 2.5 gives 2500, passed
        // as the frame time.
        loadVideoFrame(getContext(), videoPath,holder.thumbView,(long) (item.time * 1000.0F));
    }

    /**
     * 通过glide加载视频帧
     *
     * @param context
     * @param url video路径
     * @param iv 显示的imageView位置
     * @param frameTimeMicros 帧的时间位置
     */
    @SuppressLint("CheckResult")
    public void loadVideoFrame(final Context context, String url, ImageView iv, long frameTimeMicros) {
        AppLogger.d("frameTimeMicros = " + frameTimeMicros);

        // frameOf selects the video frame at the given time in microseconds; the frame option is
        // then set to 3 on the same options object.
        com.bumptech.glide.request.BaseRequestOptions options = RequestOptions.frameOf(frameTimeMicros);
        options.set(com.bumptech.glide.load.resource.bitmap.VideoDecoder.FRAME_OPTION, 3);
        // The transformation returns the bitmap unchanged; its only effect is through
        // updateDiskCacheKey.
        options.transform(new BitmapTransformation() {

            @Override
            public void updateDiskCacheKey(MessageDigest messageDigest) {
                try {
                    // Feeds the package name plus a fixed tag into the cache key; an encoding
                    // failure is only printed, leaving the key without these bytes.
                    messageDigest.update((context.getPackageName() + "RotateTransform").getBytes("utf-8"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
                return toTransform;
            }
        });

        // Loaded as a Bitmap so the video decoder options apply; into(iv) replaces any earlier
        // request on the same ImageView, which matters when rows are recycled.
        Glide.with(context)
                .asBitmap()
                .load(url)
                .apply(options)
                .into(iv);
    }

    /**
     * 缩略图 ViewHolder
     */
    static class ThumbViewHolder extends BaseViewHolder {
        final ImageView thumbView;

        public ThumbViewHolder(@NonNull View itemView) {
            super(itemView);
            // Looked up once per holder so convert can reuse it on each bind.
            thumbView = findView(R.id.item_thumb_iv);
        }
    }
}
