/*
 * Connects a video player supplied by the subclass to the activity's lifecycle, back button and
 * screen rotation. The subclass provides the player, an option builder and a rotation flag.
 * initVideoBuilderMode first creates OrientationUtils with rotation off, then builds the player
 * with this activity as its callback. When onPrepared arrives, rotation is switched on as the
 * subclass allows and videoInited is set. From then on, configuration changes are forwarded and
 * onDestroy releases the player. Pause and resume drive both the current player and
 * OrientationUtils, and isPaused records the state for onConfigurationChanged.
 */
package com.bl.twd.aiui.activity;

import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.bl.twd.contract.ActionCallback;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import com.shuyu.gsyvideoplayer.utils.OrientationOption;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

import java.util.Objects;

/**
 * 支持所有GSY的View模式，继承BaseVBFfmpegActivity
 * <p>
 */
public abstract class GSYBaseBVActivityDetail<T extends GSYBaseVideoPlayer,VB extends ViewBinding> extends BaseVBFfmpegActivity<VB> implements VideoAllCallBack, ActionCallback {

    /**
     * Set by initOrientationUtils(); stays null until then, so every use outside the onPrepared
     * callback checks for null.
     */
    protected OrientationUtils orientationUtils;
    /**
     * Set true in onPause and false in onResume; while it is true, onConfigurationChanged does not
     * forward the new configuration to the player.
     */
    protected boolean isPaused;
    /**
     * Becomes true in onPrepared. Until then, onDestroy does not release the player and
     * configuration changes are ignored.
     */
    protected boolean videoInited;

    /**
     * 获取GSYVideoPlayer
     *
     * @return T
     */
    public abstract T getGSYVideoPlayer();

    /**
     * 是否启用OrientationUtils的旋转
     *
     * @return true
     */
    public abstract boolean isOrientationEnabled();

    /**
     * Leaving fullscreen sends OrientationUtils back to portrait; the null check covers a callback
     * that arrives before initOrientationUtils has run.
     */
    @Override
    public void onQuitFullscreen(String url, Object... objects) {
        if (orientationUtils != null) {
            orientationUtils.backToProtVideo();
        }
    }

    /**
     * Posting to the main looper lets this be called from any thread, but the pause happens later
     * on the main thread, not before this method returns; resumePlayerOnMainThread works the same
     * way.
     */
    protected void pausePlayerOnMainThread() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                getGSYVideoPlayer().getCurrentPlayer().onVideoPause();
            }
        });
    }

    // 使用GSYVideoBuilderMode模式才需要使用
    public void initVideoBuilderMode() {
        //设置旋转
        initOrientationUtils();
        // initOrientationUtils() must run before build, because the onPrepared callback requires
        // orientationUtils to be non-null.
        getVideoBuilder().setVideoAllCallBack(this).build(getGSYVideoPlayer());
    }

    /**
     * initVideoBuilderMode attaches this activity as the callback to the builder returned here and
     * builds into getGSYVideoPlayer(), so onPrepared and the fullscreen callbacks reach this
     * class.
     */
    public abstract GSYVideoOptionBuilder getVideoBuilder();


    /**
     * Portrait is restored first. After that, a window-fullscreen player consumes the back press,
     * and only otherwise does the activity handle it normally.
     */
    @Override
    public void onBackPressed() {
        if (orientationUtils != null) {
            orientationUtils.backToProtVideo();
        }
        if (com.shuyu.gsyvideoplayer.GSYVideoManager.backFromWindowFull(this)) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Example: after onPrepared and while resumed, a rotation reaches the player; before
        // onPrepared or after onPause it is dropped.
        if (videoInited && !isPaused) {
            getGSYVideoPlayer().onConfigurationChanged(this, newConfig, orientationUtils, isShowActionBar(), isShowStatusBar());
        }
    }

    @Override
    protected void onDestroy() {
        // Release happens only after init, so a player that never reached onPrepared is not
        // released here.
        super.onDestroy();
        if (videoInited) {
            if (getGSYVideoPlayer() != null && getGSYVideoPlayer().getCurrentPlayer() != null)
                getGSYVideoPlayer().getCurrentPlayer().release();
        }
        if (orientationUtils != null) {
            orientationUtils.releaseListener();
        }
        // This global release runs even when videoInited is false, so it covers players that never
        // reached onPrepared.
        com.shuyu.gsyvideoplayer.GSYVideoManager.releaseAllVideos();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // No null check here, so getGSYVideoPlayer() must already return a player when the
        // activity first pauses; onResume has the same requirement.
        getGSYVideoPlayer().getCurrentPlayer().onVideoPause();
        if (orientationUtils != null) {
            orientationUtils.setIsPause(true);
        }
        isPaused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        getGSYVideoPlayer().getCurrentPlayer().onVideoResume();
        if (orientationUtils != null) {
            orientationUtils.setIsPause(false);
        }
        isPaused = false;
    }

    protected void resumePlayerOnMainThread() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                getGSYVideoPlayer().getCurrentPlayer().onVideoResume();
            }
        });
    }

    /**
     * 进入全屏的方法，方便按需重载。
     */
    public void startFullscreen() {
        // orientationUtils is read without a check; the fullscreen button listener set up in
        // initOrientationUtils calls this only after the field is set, and a direct caller must
        // also run initOrientationUtils first.
        boolean isLand = orientationUtils.getIsLand();

        getGSYVideoPlayer().startWindowFullscreen(this, isShowActionBar(), isShowStatusBar());
    }

    /**
     * 旋转变化监听
     */
    public void initOrientationUtils() {
        orientationUtils = new OrientationUtils(this, getGSYVideoPlayer(), getOrientationOption());
        // Rotation starts disabled. It is enabled only once onPrepared runs and the subclass allows
        // rotation.
        orientationUtils.setEnable(false);
        // With no fullscreen button, no listener is installed and startFullscreen is reached only
        // by a direct call.
        if (getGSYVideoPlayer().getFullscreenButton() != null) {
            getGSYVideoPlayer().getFullscreenButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // startFullscreen runs before onFullscreenClicked, so the subclass hook sees
                    // the player already in window fullscreen.
                    startFullscreen();
                    onFullscreenClicked();
                }
            });
        }
    }

    /**
     * 点击全屏按钮并进入全屏后回调
     */
    public abstract void onFullscreenClicked();



    /**
     * 返回true时不启用旋转
     *
     * @return 默认false
     */
    public boolean isLockedLandscape() {
        // When this returns true, onPrepared leaves rotation disabled even if
        // isOrientationEnabled() is true.
        return false;
    }

    /**
     * @return 自定义OrientationOption
     */
    public OrientationOption getOrientationOption() {
        // The result goes straight into the OrientationUtils constructor in initOrientationUtils;
        // override to supply a custom option.
        return null;
    }

    /**
     * Entering fullscreen needs no extra work here; only leaving it restores portrait.
     */
    @Override
    public void onEnterFullscreen(String url, Object... objects) {

    }

    /**
     * 是否显示ActionBar
     *
     * @return 默认true
     */
    public boolean isShowActionBar() {
        // Passed to both startWindowFullscreen and the player's onConfigurationChanged;
        // isShowStatusBar is used the same way.
        return true;
    }

    /**
     * 是否显示状态栏
     *
     * @return 默认true
     */
    public boolean isShowStatusBar() {
        return true;
    }

    @Override
    public void onPrepared(String url, Object... objects) {
        // Throws NullPointerException with this message if the player prepares before
        // initOrientationUtils has run.
        Objects.requireNonNull(orientationUtils, "initVideo() or initVideoBuilderMode() first");
        // Example: isOrientationEnabled true and isLockedLandscape false enables rotation; either
        // false, or a true lock, keeps it disabled.
        orientationUtils.setEnable(isOrientationEnabled() && !isLockedLandscape());
        // Set last, so that configuration forwarding and release on destroy start only after
        // rotation has been set up.
        videoInited = true;
    }

}
