/* Stand-in for GSYVideoPlayer (not served by any registry here): told each time the player's state changes. */
package com.shuyu.gsyvideoplayer.listener;

public interface GSYStateUiListener {

    void onStateChanged(int state);
}
