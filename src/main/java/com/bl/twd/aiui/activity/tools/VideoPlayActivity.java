/*
 * Plays an example video passed in as a HomeExampleBean under the "key" extra. It resizes the
 * player to the video's aspect ratio and offers a button that opens CartoonTweetActivity with the
 * example's category and text. start builds the launching intent, and initView reads it back,
 * finishing early if the extra is missing. Player setup is posted to run after initView, and the
 * overridden initVideoBuilderMode starts playback right after the base setup. adjustVideoSize
 * reads the video dimensions on a background thread and applies the fitted size back on the UI
 * thread.
 */
package com.bl.twd.aiui.activity.tools;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bl.twd.aiui.activity.GSYBaseBVActivityDetail;
import com.bl.twd.binding.ActivityVideoPlayBinding;
import com.bl.twd.network.bean.HomeExampleBean;
import com.bl.twd.utils.Utils;
import com.bl.twd.video.SampleCoverVideo;
import com.bumptech.glide.Glide;
import com.hwangjr.rxbus.RxBus;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import logging.core.util.AppLogger;

/**
 * 视频播放
 */
public class VideoPlayActivity extends GSYBaseBVActivityDetail<StandardGSYVideoPlayer, ActivityVideoPlayBinding> {

    SampleCoverVideo videoPlayer;

    private String videoUrl;
    private ImageView thumbView;
    private HomeExampleBean example;
    /**
     * videoWidth and videoHeight stay 0 until adjustVideoSize's background read posts its result.
     */
    private int videoWidth;
    private int videoHeight;

    /**
     * The extra key must match the one read in initView.
     */
    public static void start(Context context, HomeExampleBean example) {
        Intent starter = new Intent(context, VideoPlayActivity.class);
        starter.putExtra("key", example);
        context.startActivity(starter);
    }

    @Override
    protected void initView() {

        setupImmersionBar(getBinding().titleLayout.titleBar, false);
        RxBus.get().register(this);
        example = getIntent().getParcelableExtra("key");
        // A missing extra shows a toast and finishes, and the return skips the rest of setup so
        // nothing below touches a null example.
        if (example != null) {
            videoUrl = example.getVideo_url();
        } else {
            toast("数据异常");
            finish();
            return;
        }
        setTitleText(example.getResource_name());
        videoPlayer = getBinding().videoPlayer;
        thumbView = new ImageView(this);
        thumbView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        videoPlayer.setThumbImageView(thumbView);
        videoPlayer.getTitleTextView().setVisibility(View.GONE);
        videoPlayer.getBackButton().setVisibility(View.GONE);

        // Player setup is posted to the player's message queue, so it runs after initView returns
        // rather than during it.
        videoPlayer.post(new Runnable() {
            @Override
            public void run() {
                initVideoBuilderMode();
            }
        });
        GSYVideoType.setShowType(GSYVideoType.SCREEN_TYPE_DEFAULT);
        adjustVideoSize();

        getBinding().makeSameButton.setOnClickListener(this::openTweet);
    }

    @Override
    protected void onDestroy() {
        RxBus.get().unregister(this);
        super.onDestroy();
    }

    @Override
    public void initVideoBuilderMode() {
        super.initVideoBuilderMode();
        videoPlayer.startPlayLogic();
    }

    private void openTweet(View view) {
        Intent intent = new Intent(VideoPlayActivity.this, CartoonTweetActivity.class);
        // The category id is passed under "key" and the example text under "key2".
        intent.putExtra("key", example.getCat_id());
        intent.putExtra("key2", example.getExample_text());
        startActivity(intent);
    }

    private void adjustVideoSize() {

        // The dimension read runs on a new thread, and its result is posted back to the player so
        // the layout change happens on the UI thread.
        videoPlayer.post(new Runnable() {
            @Override
            public void run() {
                new Thread(() -> {
                    int[] videoWidthAndHeight = Utils.getVideoWidthHeight(videoUrl);
                    videoPlayer.post(() -> {
                        videoWidth = videoWidthAndHeight[0];
                        videoHeight = videoWidthAndHeight[1];
                        AppLogger.debug("mVideoWidth = " + videoWidth);
                        AppLogger.debug("mVideoHeight = " + videoHeight);
                        // When either dimension cannot be read as positive, the player keeps its
                        // layout size, and this also avoids dividing by zero below.
                        if (videoWidth <= 0 || videoHeight <= 0) {
                            return;
                        }


                        // The smaller ratio fits the whole video inside the player and keeps its
                        // aspect ratio. For example, a 1080x1920 player with a 1920x1080 video
                        // gives ratios 0.5625 and 1.78, so the scale is 0.5625 and the size is
                        // 1080x607.
                        double cutVideoScale = Math.min(videoPlayer.getWidth() / (double) videoWidth,
                                videoPlayer.getHeight() / (double) videoHeight);
                        // The int cast truncates before the value is stored as a float, so
                        // fractional pixels are dropped here.
                        float cutWidth = (int) (videoWidth * cutVideoScale);
                        float cutHeight = (int) (videoHeight * cutVideoScale);
                        AppLogger.debug("cutWidth = " + cutWidth + ";" + "cutHeight = " + cutHeight);
                        // The cast requires the player's parent to be a ConstraintLayout, or it
                        // throws ClassCastException.
                        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) videoPlayer.getLayoutParams();
                        layoutParams.width = (int) cutWidth;
                        layoutParams.height = (int) cutHeight;
                        videoPlayer.setLayoutParams(layoutParams);
                    });
                }).start();
            }
        });


    }

    @Override
    public GSYVideoOptionBuilder getVideoBuilder() {
        // The example's URL is played directly, and the same URL is handed to Glide for the
        // thumbnail.
        String proxyUrl = videoUrl;
        AppLogger.debug("proxyUrl = " + proxyUrl);
        Glide.with(this).load(videoUrl).placeholder(android.R.color.darker_gray).into(thumbView);

        return new GSYVideoOptionBuilder()
                .setThumbImageView(thumbView)
                .setUrl(proxyUrl)
                .setCacheWithPlay(true)
                .setIsTouchWiget(true)
                .setAutoFullWithSize(true)
                .setRotateViewAuto(true)
                .setLockLand(false)
                .setShowFullAnimation(true)
                .setNeedLockFull(true)
                .setNeedOrientationUtils(false)  //禁止横屏
                .setSeekRatio(1);
    }

    @Override
    public StandardGSYVideoPlayer getGSYVideoPlayer() {
        return videoPlayer;
    }

    @Override
    public void onFullscreenClicked() {

    }

    @Override
    public boolean isOrientationEnabled() {
        return false;
    }
}
