package com.bl.twd.video;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

/**
 * A cover player without the black backdrop, so what lies behind it shows around the video.
 */
public class TransparentSampleCoverVideo extends SampleCoverVideo {

    public TransparentSampleCoverVideo(Context context) {
        super(context);
    }

    public TransparentSampleCoverVideo(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public TransparentSampleCoverVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TransparentSampleCoverVideo(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        setBackgroundColor(Color.TRANSPARENT);
    }
}
