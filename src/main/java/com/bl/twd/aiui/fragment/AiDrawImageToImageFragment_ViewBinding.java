/*
 * Connects the fragment's layout to its fields and click handler. The constructor looks up each
 * required view, stores it in the fragment, and routes clicks on the upload image and the submit
 * button to onViewClicked through a debouncing listener. unbind reverses this by nulling every
 * field and listener, and can be called only once.
 */
package com.bl.twd.aiui.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.annotation.CallSuper;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bl.twd.R;

public class AiDrawImageToImageFragment_ViewBinding implements Unbinder {
    /**
     * Cleared in unbind; null marks the binding as already released.
     */
    private AiDrawImageToImageFragment target;

    /**
     * Kept only so that unbind can detach their click listeners.
     */
    private View upImageView;
    private View submitView;

    @UiThread
    public AiDrawImageToImageFragment_ViewBinding(AiDrawImageToImageFragment target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing from the layout, and the quoted text names the
        // field in the error.
        target.mNestedScrollView = Utils.findRequiredViewAsType(source, R.id.nested_scrollview, "field 'mNestedScrollView'", NestedScrollView.class);
        target.mStyleRv = Utils.findRequiredViewAsType(source, R.id.style_rv, "field 'mStyleRv'", RecyclerView.class);
        target.mPictureScaleRv = Utils.findRequiredViewAsType(source, R.id.picture_scale_rv, "field 'mPictureScaleRv'", RecyclerView.class);
        target.mAisleTv = Utils.findRequiredViewAsType(source, R.id.aisle_tv, "field 'mAisleTv'", TextView.class);
        target.mAisleTv2 = Utils.findRequiredViewAsType(source, R.id.aisle_tv2, "field 'mAisleTv2'", TextView.class);
        target.mInputEt = Utils.findRequiredViewAsType(source, R.id.input_et, "field 'mInputEt'", EditText.class);
        target.mNumberTv = Utils.findRequiredViewAsType(source, R.id.number_tv, "field 'mNumberTv'", TextView.class);
        target.mAddImageTv = Utils.findRequiredViewAsType(source, R.id.add_image_tv, "field 'mAddImageTv'", TextView.class);
        target.mAddImageTipTv = Utils.findRequiredViewAsType(source, R.id.add_image_tip_tv, "field 'mAddImageTipTv'", TextView.class);
        View view;
        // up_image_iv is both a field and a click target, so it is found once, cast for the field
        // and then given the listener.
        view = Utils.findRequiredView(source, R.id.up_image_iv, "field 'mUpImageIv' and method 'onViewClicked'");
        target.mUpImageIv = Utils.castView(view, R.id.up_image_iv, "field 'mUpImageIv'", ImageView.class);
        upImageView = view;
        // The debouncing listener drops rapid repeated taps, so one tap yields one onViewClicked
        // call.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.mStyleTv2 = Utils.findRequiredViewAsType(source, R.id.style_tv2, "field 'mStyleTv2'", TextView.class);
        // submit_gv has no field; only its view is kept, for removing the listener later.
        view = Utils.findRequiredView(source, R.id.submit_gv, "method 'onViewClicked'");
        submitView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        AiDrawImageToImageFragment target = this.target;
        // A second call throws, because the first call set the target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.mNestedScrollView = null;
        target.mStyleRv = null;
        target.mPictureScaleRv = null;
        target.mAisleTv = null;
        target.mAisleTv2 = null;
        target.mInputEt = null;
        target.mNumberTv = null;
        target.mAddImageTv = null;
        target.mAddImageTipTv = null;
        target.mUpImageIv = null;
        target.mStyleTv2 = null;
        upImageView.setOnClickListener(null);
        upImageView = null;
        submitView.setOnClickListener(null);
        submitView = null;
    }
}
