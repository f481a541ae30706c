/* Stand-in for GSYVideoPlayer (not served by any registry here): told the play progress while playing. */
package com.shuyu.gsyvideoplayer.listener;

public interface GSYVideoProgressListener {

    void onProgress(long progress, long secProgress, long currentPosition, long duration);
}
