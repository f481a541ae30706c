/* Stand-in for GSYVideoPlayer (not served by any registry here): the library's empty VideoAllCallBack
 * class, whose overrides call super. */
package com.shuyu.gsyvideoplayer.listener;

public class GSYSampleCallBack implements VideoAllCallBack {
}
