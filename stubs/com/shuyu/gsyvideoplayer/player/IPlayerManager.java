/* Stand-in for GSYVideoPlayer (not served by any registry here): the player core behind GSYVideoManager. */
package com.shuyu.gsyvideoplayer.player;

public interface IPlayerManager {

    void setNeedMute(boolean needMute);
}
