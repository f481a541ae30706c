package com.bl.twd.video;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A cover player for lists that hold several players at once; each is known by its key, made from
 * its play tag and position.
 */
public class MultiSampleVideo extends SampleCoverVideo {

    public MultiSampleVideo(Context context) {
        super(context);
    }

    public MultiSampleVideo(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public MultiSampleVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultiSampleVideo(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public String getKey() {
        return "MultiSampleVideo" + getPlayPosition() + getPlayTag();
    }
}
