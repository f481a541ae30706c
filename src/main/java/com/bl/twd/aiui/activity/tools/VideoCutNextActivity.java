/*
 * When a video is picked, its cover is shown and then resized to the fitted size from cropRect
 * once the frame has been laid out. cropRect is computed again when Next is pressed, so the array
 * passed on matches the frame's size at that moment. This screen finishes right after starting
 * VideoBackdropAddActivity.
 */
package com.bl.twd.aiui.activity.tools;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.FrameLayout;

import com.bl.twd.R;
import com.bl.twd.utils.Utils;
import com.bumptech.glide.Glide;
import com.dmcbig.mediapicker.entity.Media;

/**
 * 视频背景的第一步：选一个视频，放进 9:16 的画面中（按比例居中），下一步带着视频（"key"）和位置
 * （"key2"）打开 VideoBackdropAddActivity 选择背景。位置数组依次为：视频在画面中的左、上偏移，
 * 画面的宽、高，视频的宽、高，横向、纵向缩放（像素）。
 */
public class VideoCutNextActivity extends BaseMediaPickActivity {

    private Media selectedMedia;

    private FrameLayout mFrameFl;
    private ImageView mCoverIv;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_cut_next;
    }

    @Override
    protected void initView() {
        setTitleText("视频背景");
        mFrameFl = findViewById(R.id.m_frame_fl);
        mCoverIv = findViewById(R.id.m_cover_iv);
        initPicker(SELECT_VIDEO, "存储权限用于选择视频素材");
        findViewById(R.id.m_next_tv).setOnClickListener(this::onNextClick);
        launchPicker();
    }

    @Override
    protected void onMediaPicked(Media media) {
        selectedMedia = media;
        Glide.with(this).load(selectedMedia.path).into(mCoverIv);
        // post delays fitting until the frame has been measured; before layout, getWidth and
        // getHeight would still be 0.
        mFrameFl.post(this::fitVideo);
    }

    /**
     * 视频在画面中的位置：按视频宽高比缩放到画面内并居中。
     */
    private float[] cropRect() {
        float frameW = mFrameFl.getWidth();
        float frameH = mFrameFl.getHeight();
        int[] size = Utils.getVideoWidthHeight(selectedMedia.path);
        // When the video size can't be read (non-positive), the frame size is used instead, which
        // gives a scale of 1 and a cover that fills the frame.
        float videoW = size[0] > 0 ? size[0] : frameW;
        float videoH = size[1] > 0 ? size[1] : frameH;
        // For example, a 540x960 frame and a 1920x1080 video give scale = min(0.28125, 0.889) =
        // 0.28125, so the video becomes 540x303.75 at left 0 and top (960-303.75)/2 = 328.125.
        float scale = Math.min(frameW / videoW, frameH / videoH);
        float w = videoW * scale;
        float h = videoH * scale;
        // The two scale entries are always 1.
        return new float[]{(frameW - w) / 2f, (frameH - h) / 2f, frameW, frameH, w, h, 1f, 1f};
    }

    private void fitVideo() {
        // The posted call can run after the screen has begun closing; in that case it does
        // nothing.
        if (selectedMedia == null || isFinishing()) {
            return;
        }
        float[] rect = cropRect();
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mCoverIv.getLayoutParams();
        // Only the cover's size changes here; where it sits inside the frame is left to the
        // layout.
        params.width = (int) rect[4];
        params.height = (int) rect[5];
        mCoverIv.setLayoutParams(params);
    }

    private void onNextClick(View view) {
        if (selectedMedia == null) {
            toast("请选择视频");
            return;
        }
        Intent intent = new Intent(this, VideoBackdropAddActivity.class);
        intent.putExtra("key", selectedMedia);
        intent.putExtra("key2", cropRect());
        startActivity(intent);
        finish();
    }
}
