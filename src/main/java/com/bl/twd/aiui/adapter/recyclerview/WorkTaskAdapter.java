/*
 * Lists generation tasks with a name, a creation time, a cover image and a status label derived
 * from an integer status code. From that code, convert picks the cover source and which of the
 * status and error labels are visible. The default constructor registers the more icon for child
 * clicks through the base class. loadVideoFrame is a separate helper that draws one frame of a
 * video into an image view through Glide.
 */
package com.bl.twd.aiui.adapter.recyclerview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bl.baseutils.image.ImageLoader;
import com.bl.twd.R;
import com.bl.twd.common.Constants;
import com.bl.twd.network.bean.WorkTaskBean3;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.VideoDecoder;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.security.MessageDigest;

import androidx.annotation.NonNull;

import logging.core.util.AppLogger;

public class WorkTaskAdapter extends BaseQuickAdapter<WorkTaskBean3, WorkTaskAdapter.WorkTaskViewHolder> {

    public WorkTaskAdapter() {
        super(R.layout.item_work_list);
        // Only this constructor registers the more icon; rows built with a custom layout id get no
        // child click on it.
        addChildClickViewIds(R.id.iv_more);

    }

    public WorkTaskAdapter(int layoutResId) {
        super(layoutResId);
    }

    @SuppressLint("CheckResult")
    public void loadVideoFrame(Context context, String videoPath, ImageView previewImageView, long frameTimeMicros) {
        AppLogger.d("frameTimeMicros = " + frameTimeMicros);
        // frameTimeMicros is the position in the video, in microseconds, at which Glide takes the
        // frame.
        BaseRequestOptions option = RequestOptions.frameOf(frameTimeMicros);
        option.set(VideoDecoder.FRAME_OPTION, 3);
        // The transformation returns the bitmap unchanged; its effect is to add its own fixed
        // string to the disk cache key.
        option.transform(new BitmapTransformation() {
            @Override
            protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
                return toTransform;
            }

            @Override
            public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
                try {
                    // The key part is the package name followed by a fixed suffix, so it is the
                    // same for every frame and every call; an encoding failure is only printed.
                    messageDigest.update((context.getPackageName() + "RotateTransform").getBytes("utf-8"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        Glide.with(context)
                .asBitmap()
                .load(videoPath)
                .apply(option)
                .into(previewImageView);
    }




    @Override
    protected void convert(@NonNull WorkTaskViewHolder holder, WorkTaskBean3 item) {
        holder.nameTv.setText(item.getTaskName());
        // Status 1 hides both labels and loads the cover URL with a placeholder; the status text
        // is still set even though the label is hidden.
        if(item.getStatus() == 1) {
            holder.statusTv.setVisibility(View.GONE);
            holder.errTv.setVisibility(View.GONE);
            holder.statusTv.setText("已完成");
            ImageLoader.with(getContext())
                    .placeholder(R.mipmap.ic_work_df)
                    .load(item.getCoverUrl())
                    .into(holder.coverIv);
        } else {
            // Every other status shows the default image so a recycled row does not keep a
            // previous task's cover, and each branch sets both labels' visibility for the same
            // reason.
            Glide.with(getContext()).load(R.mipmap.ic_work_df).into(holder.coverIv);
            if(item.getStatus() == 2) {
                holder.statusTv.setVisibility(View.VISIBLE);
                holder.errTv.setVisibility(View.GONE);
                holder.statusTv.setText("生成中...");

            } else if(item.getStatus() == 0) {
                holder.statusTv.setVisibility(View.VISIBLE);
                holder.errTv.setVisibility(View.VISIBLE);
                holder.statusTv.setText("生成失败");
            } else if(item.getStatus() == 3) {
                holder.statusTv.setVisibility(View.VISIBLE);
                holder.errTv.setVisibility(View.GONE);
                holder.statusTv.setText("排队中...");
            } else {
                holder.statusTv.setVisibility(View.VISIBLE);
                holder.errTv.setVisibility(View.GONE);
                holder.statusTv.setText(Constants.DEFAULT_STATUS_TEXT);
            }
        }
        holder.descTv.setText(item.getCreateTime());
    }


    static class WorkTaskViewHolder extends BaseViewHolder {

        private final TextView nameTv;

        private final TextView statusTv;

        private final TextView descTv;

        private final TextView errTv;

        private final ImageView completeIv;

        private  final ImageView coverIv;

        private final ImageView moreIv;



        public WorkTaskViewHolder(@NonNull View view) {
            super(view);
            nameTv = findView(R.id.tv_name);
            statusTv = findView(R.id.tv_status);
            descTv = findView(R.id.tv_desc);
            errTv = findView(R.id.err_tv);
            completeIv = findView(R.id.show_complete_iv);
            coverIv = findView(R.id.iv);
            moreIv = findView(R.id.iv_more);
        }
    }

}
