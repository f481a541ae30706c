/*
 * Abstract base activity that binds a GSY video player, supplied by the subclass through
 * getGSYVideoPlayer, to the activity lifecycle and to screen orientation. A subclass calls
 * initVideoBuilderMode, which creates the OrientationUtils and then builds the player from
 * getVideoBuilder with this activity as its callback. onPrepared later enables rotation and sets
 * isPrepared, which gates configuration changes and player release. onPause and onResume keep
 * isPause and the orientation helper in step with the player. Overridable hooks such as
 * isLockLand, isShowActionBar and getOrientationOption shape the defaults.
 */
package com.bl.twd.aiui.activity;

import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.annotation.NonNull;

import com.bumptech.glide.request.RequestOptions;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import com.shuyu.gsyvideoplayer.utils.OrientationOption;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

import java.util.Objects;

public abstract class GSYBaseActivityDetail<T extends GSYBaseVideoPlayer> extends BaseActivity  implements VideoAllCallBack {

    /**
     * Set in onPause and cleared in onResume. While it is true, configuration changes are not
     * forwarded to the player.
     */
    protected boolean isPause;
    /**
     * Becomes true in onPrepared and is not reset in this class.
     */
    protected boolean isPrepared;
    protected OrientationUtils orientationUtils;
    //视频配置，以下默认
    protected RequestOptions videoOption;

    /**
     * 获取视频构建配置
     */
    public abstract GSYVideoOptionBuilder getVideoBuilder();

    /**
     * 是否启动旋转横屏，true表示启动
     */
    public abstract boolean isAutoRotateEnabled();

    //activity旋转的处理，如果你的界面支持横竖屏显示，那么需要重写
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        //如果旋转了就全屏
        if (isPrepared && !isPause) {
            // Forwarded only once the video is prepared and the activity is in the foreground.
            getGSYVideoPlayer().onConfigurationChanged(this, newConfig, orientationUtils, isShowActionBar(), isShowStatusBar());
        }
    }

    @Override
    public void onQuitFullscreen(String url, Object... objects) {
        if (orientationUtils != null) {
            orientationUtils.backToProtVideo();
        }
    }

    @Override
    public void onBackPressed() {
        if (orientationUtils != null) {
            orientationUtils.backToProtVideo();
        }
        // A true result means a full-screen window was left, which consumes the back press.
        // Otherwise the activity handles back normally.
        if (GSYVideoManager.backFromWindowFull(this)) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // getCurrentPlayer targets whichever player is active, which may be the full-screen one
        // rather than the embedded view.
        getGSYVideoPlayer().getCurrentPlayer().onVideoPause();
        if (orientationUtils != null) {
            orientationUtils.setIsPause(true);
        }
        isPause = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        getGSYVideoPlayer().getCurrentPlayer().onVideoResume();
        if (orientationUtils != null) {
            orientationUtils.setIsPause(false);
        }
        isPause = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // release() is only called after onPrepared has run and a current player exists.
        if (isPrepared && getGSYVideoPlayer()!=null && getGSYVideoPlayer().getCurrentPlayer() != null) {
            getGSYVideoPlayer().getCurrentPlayer().release();
        }
        // All videos are released even when the guarded release above was skipped. The orientation
        // listener is unregistered last.
        GSYVideoManager.releaseAllVideos();
        if (orientationUtils != null) {
            orientationUtils.releaseListener();
        }
    }


    public abstract void onFullscreenClicked();

    //当前设置的是竖屏，点击更新为横屏
    public void startFullscreen(){
        // Requires initOrientationUtils to have run, because orientationUtils is dereferenced here
        // without a null check.
        orientationUtils.getIsLand();
        getGSYVideoPlayer().startWindowFullscreen(this, isShowActionBar(), isShowStatusBar());
    }


    /**
     * orientationUtils must exist before the builder registers this as callback, because onPrepared
     * requires it to be non-null.
     */
    public void initVideoBuilderMode() {
        initOrientationUtils();
        getVideoBuilder()
                .setVideoAllCallBack(this)
                .build(getGSYVideoPlayer());
    }

    /**
     * 创建视频方向管理
     */
    public void initOrientationUtils(){
        orientationUtils = new OrientationUtils(this, getGSYVideoPlayer(), getOrientationOption());
        // Rotation stays off until onPrepared enables it, and only if isAutoRotateEnabled() is true
        // and isLockLand() is false.
        orientationUtils.setEnable(false);

        //设置全屏按键功能
        if(getGSYVideoPlayer().getFullscreenButton()!=null) {
            // The button first enters full screen and then calls the subclass hook
            // onFullscreenClicked.
            getGSYVideoPlayer().getFullscreenButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startFullscreen();
                    onFullscreenClicked();
                }
            });
        }
    }

    //Glide 加载配置
    public @NonNull
    RequestOptions getVideoOption(){
        if (videoOption == null) {
            // Created once and cached. frame(1000000L) asks Glide for the video frame at 1,000,000
            // microseconds, the one-second mark, center-cropped.
            videoOption = new RequestOptions().frame(1000000L).centerCrop();
        }
        return videoOption;
    }


    /**
     * 获取全屏和小屏切换的，移动按钮可以通过重载切换
     */
    public OrientationOption getOrientationOption(){
        // Returns null by default, and the value is passed straight to the OrientationUtils
        // constructor.
        return null;
    }

    @Override
    public void onPrepared(String url, Object... objects) {
        //配置自动旋转生效
        Objects.requireNonNull(orientationUtils, "initVideo() or initVideoBuilderMode() first");
        // With isAutoRotateEnabled() true and isLockLand() false, rotation is enabled. A false
        // flag or a lock keeps it off.
        orientationUtils.setEnable(isAutoRotateEnabled() && !isLockLand());
        isPrepared =true;
    }

    /**
     * 锁屏的条件
     */
    public boolean isLockLand(){
        return false;
    }

    /**
     * 是否需要隐藏返回键的按钮
     */
    public boolean isShowActionBar(){
        return true;
    }

    /**
     * 是否需要隐藏状态栏
     */
    public boolean isShowStatusBar(){
        return true;
    }

    @Override
    public void onEnterFullscreen(String url, Object... objects) {

    }


    protected void pauseVideo(){
        // Posting to the main looper lets this be called from any thread. The pause then runs
        // later on the main thread, not before this method returns.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                getGSYVideoPlayer().getCurrentPlayer().onVideoPause();
            }
        });
    }

    protected void resumeVideo(){
        // Same main-thread posting as pauseVideo, so the resume also runs after this method
        // returns.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                getGSYVideoPlayer().getCurrentPlayer().onVideoResume();
            }
        });
    }


    public abstract T getGSYVideoPlayer();

}
