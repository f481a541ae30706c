/* Stand-in for GSYVideoPlayer (not served by any registry here): the single manager of the player that
 * is playing now. Starting a player makes it the current one and releases the one before it. */
package com.shuyu.gsyvideoplayer;

import android.content.Context;

import com.shuyu.gsyvideoplayer.player.IPlayerManager;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

public class GSYVideoManager {

    private static GSYVideoManager sInstance;

    private GSYBaseVideoPlayer mListener;
    private GSYBaseVideoPlayer mLastListener;
    private boolean mNeedMute;

    private final IPlayerManager mPlayer = new IPlayerManager() {
        @Override
        public void setNeedMute(boolean needMute) {
            mNeedMute = needMute;
        }
    };

    public static synchronized GSYVideoManager instance() {
        if (sInstance == null) {
            sInstance = new GSYVideoManager();
        }
        return sInstance;
    }

    public IPlayerManager getPlayer() {
        return mPlayer;
    }

    public boolean isNeedMute() {
        return mNeedMute;
    }

    public GSYBaseVideoPlayer listener() {
        return mListener;
    }

    public void setListener(GSYBaseVideoPlayer listener) {
        if (mListener != null && mListener != listener) {
            GSYBaseVideoPlayer last = mListener;
            mListener = null;
            last.release();
        }
        mListener = listener;
    }

    /** 全屏中的播放器 */
    public GSYBaseVideoPlayer lastListener() {
        return mLastListener;
    }

    public void setLastListener(GSYBaseVideoPlayer lastListener) {
        mLastListener = lastListener;
    }

    /** 退出全屏，有全屏的播放器时返回true */
    public static boolean backFromWindowFull(Context context) {
        // The context is ignored in this stub, which only checks the stored last player. The
        // library uses it to find the activity's content view and looks there for the full-screen
        // player view.
        GSYBaseVideoPlayer player = instance().mLastListener;
        if (player != null && player.isIfCurrentIsFullscreen()) {
            player.backFromFullscreen();
            return true;
        }
        return false;
    }

    public static void releaseAllVideos() {
        GSYBaseVideoPlayer player = instance().mListener;
        instance().mListener = null;
        instance().mNeedMute = false;
        if (player != null) {
            player.release();
        }
    }

    public static void onPause() {
        GSYBaseVideoPlayer player = instance().mListener;
        if (player != null) {
            player.onVideoPause();
        }
    }

    public static void onResume() {
        GSYBaseVideoPlayer player = instance().mListener;
        if (player != null) {
            player.onVideoResume();
        }
    }
}
