package com.bl.twd.video;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

/**
 * The standard player with a cover picture: loadCoverImage shows a frame of the video (or the
 * picture at the URL) until playback starts.
 */
public class SampleCoverVideo extends StandardGSYVideoPlayer {

    private ImageView coverImage;

    public SampleCoverVideo(Context context) {
        super(context);
    }

    public SampleCoverVideo(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public SampleCoverVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SampleCoverVideo(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * @param url         a video (its first frame is shown) or a picture
     * @param placeholder shown while loading and when the cover can't be loaded
     */
    public void loadCoverImage(String url, int placeholder) {
        if (coverImage == null) {
            coverImage = new ImageView(getContext());
            coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        setThumbImageView(coverImage);
        Glide.with(getContext().getApplicationContext())
                .setDefaultRequestOptions(new RequestOptions().frame(0).centerCrop()
                        .placeholder(placeholder).error(placeholder))
                .load(url)
                .into(coverImage);
    }

    /**
     * The thin progress line along the bottom edge.
     */
    public ProgressBar getBottomSeekBar() {
        return mBottomProgressBar;
    }

    /**
     * Plays when paused or not started, pauses when playing: the same as tapping the start button.
     */
    public void togglePlay() {
        clickStartIcon();
    }
}
