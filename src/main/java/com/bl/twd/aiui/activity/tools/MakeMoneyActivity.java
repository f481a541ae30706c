/*
 * Shows a poster whose URL comes from app config, with a pulsing save button that draws the poster
 * layout into a bitmap and stores it in the gallery. The permission check and the loading dialog
 * happen on the main thread. Drawing and writing run on a background executor, which posts the
 * dialog dismissal back.
 */
package com.bl.twd.aiui.activity.tools;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import androidx.annotation.NonNull;

import com.bl.twd.binding.MakeMoneyBinding;
import com.bl.twd.aiui.activity.BaseVBActivity;
import com.bl.twd.manager.AppConfig;
import com.bl.twd.manager.BackgroundExecutor;
import com.bl.twd.utils.FileUtil;
import com.bl.twd.utils.PermissionUtils;
import com.bl.twd.utils.UmengUtil;
import com.bl.twd.utils.Utils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import logging.core.util.AppLogger;

import java.util.ArrayList;

public class MakeMoneyActivity extends BaseVBActivity<MakeMoneyBinding> {

    @Override
    protected void initView() {
        setupStatusBarImmersion(getBinding().titleBar.titleBarRoot,false,false);
        // Records an analytics event when this screen is entered.
        UmengUtil.enterEvent("首页", "推文赚钱特训营");

        String url = AppConfig.getInstance().getPosterUrl();
        // Disk and memory caching are both turned off, so each visit loads the poster from its URL
        // again.
        Glide.with(this)
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(getBinding().posterImage);

        setupClickListener();

        //定义缩放动画
        ScaleAnimation scaleAnimation = new ScaleAnimation(
                1.0f, 1.2f,
                1.0f, 1.2f,
                Animation.RELATIVE_TO_SELF,
                0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f);
        scaleAnimation.setDuration(1000);
        scaleAnimation.setRepeatCount(Animation.INFINITE);
        scaleAnimation.setRepeatMode(Animation.REVERSE);
        getBinding().saveButton.startAnimation(scaleAnimation);
    }

    private void setupClickListener(){
        getBinding().saveButton.setOnClickListener(view -> {
            saveImage(view);
        });
    }

    private void saveImage(View view){
        // Without storage permission the tap only opens the permission request with its
        // explanation.
        if (!PermissionUtils.checkPermission(this, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
            {
                ArrayList<String> toast = new ArrayList<>();
                toast.add("存储权限用于保存图片!");
                ArrayList<String> permissions = new ArrayList<>();
                permissions.add(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
                Utils.goPermission(MakeMoneyActivity.this, toast, permissions);
            }
        } else {
            showLoading("请稍后...");
            // Capture and file writing run off the main thread while the loading dialog is shown.
            BackgroundExecutor.getInstance().execute(() ->{
                saveCaptureToGallery();
            });
        }
    }

    /**
     * Any exception during capture or saving is caught and ends in the failure toast;
     * dismissLoading is posted to the main thread in both outcomes.
     */
    private void saveCaptureToGallery() {
        try {
            Bitmap bitmapGeneric = captureView(getBinding().posterLayout);
            if (bitmapGeneric != null) {
                FileUtil.saveImageToGallery(this, bitmapGeneric);
            }
            post(this::dismissLoading);
            showToast("成功保存到相册");
        } catch (Exception e) {
            post(this::dismissLoading);
            showToast("保存失败");
        }
    }

    /**
     * Draws the view into a new ARGB_8888 bitmap at its measured size, 4 bytes per pixel, so
     * 1080×1920 needs about 8.3 MB. A zero width or height makes createBitmap throw, and
     * saveCaptureToGallery turns that into the failure toast.
     */
    private @NonNull Bitmap captureView(View view) {
        AppLogger.log("width2=" + view.getWidth() + ",height2=" + view.getHeight());
        int width = view.getMeasuredWidth();
        int height = view.getMeasuredHeight();
        AppLogger.log("width2=" + width + ",height2=" + height);
        Bitmap returnedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        view.draw(canvas);
        return returnedBitmap;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
