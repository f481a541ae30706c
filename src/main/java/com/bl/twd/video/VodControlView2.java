/*
 * A DKPlayer video-on-demand control view whose only change is the layout it inflates. All three
 * constructors pass straight to VodControlView, so playback controls behave as in the parent.
 */
package com.bl.twd.video;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bl.twd.R;

import xyz.doikki.videocontroller.component.VodControlView;

public class VodControlView2 extends VodControlView {
    public VodControlView2(@NonNull Context context) {
        super(context);
    }

    public VodControlView2(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public VodControlView2(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The parent control view inflates the layout this returns, so the replacement layout must
     * carry the child views the parent looks up.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.dkplayer_layout_vod_control_view2;
    }


}
