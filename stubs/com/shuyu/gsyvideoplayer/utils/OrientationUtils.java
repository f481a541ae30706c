/* Stand-in for GSYVideoPlayer (not served by any registry here): turns the activity between portrait and
 * landscape for a player. There is no sensor listener; the screen turns only when asked. */
package com.shuyu.gsyvideoplayer.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

public class OrientationUtils {

    private Activity mActivity;
    private GSYBaseVideoPlayer mVideoPlayer;
    private OrientationOption mOrientationOption;
    private boolean mEnable = true;
    private boolean mIsPause;
    private boolean mIsLand;

    public OrientationUtils(Activity activity, GSYBaseVideoPlayer player, OrientationOption orientationOption) {
        mActivity = activity;
        mVideoPlayer = player;
        mOrientationOption = orientationOption == null ? new OrientationOption() : orientationOption;
    }

    public void setEnable(boolean enable) {
        mEnable = enable;
    }

    public boolean isEnable() {
        return mEnable;
    }

    public void setIsPause(boolean isPause) {
        mIsPause = isPause;
    }

    public boolean getIsLand() {
        return mIsLand;
    }

    /** 点击切换横竖屏 */
    public void resolveByClick() {
        if (mActivity == null) {
            return;
        }
        mIsLand = !mIsLand;
        mActivity.setRequestedOrientation(mIsLand ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /** 回到竖屏，返回需要等待的时间 */
    public int backToProtVideo() {
        if (mIsLand && mActivity != null) {
            mIsLand = false;
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            return 500;
        }
        return 0;
    }

    public void releaseListener() {
        mEnable = false;
        mActivity = null;
        mVideoPlayer = null;
    }
}
