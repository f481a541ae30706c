/*
 * Shows one AI-drawn picture, passed in as a Parcelable under the "key" extra, together with its
 * prompt, and offers copy, download and draw-the-same actions. Glide loads the picture as a
 * full-size bitmap into a custom target, which resizes the image view to match the bitmap's aspect
 * ratio. Download checks storage permission and then VIP status before saving into the works
 * folder and registering the file with the media store. The draw-the-same action forwards the
 * whole record to AIDrawSoleActivity.
 */
package com.bl.twd.aiui.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;

import com.bl.baseutils.util.DateUtils;
import com.bl.baseutils.widget.GradientView;
import com.bl.baseutils.widget.RoundImageView;
import com.bl.twd.R;
import com.bl.twd.manager.ClipboardHelper;
import com.bl.twd.manager.DownloadCallbacks;
import com.bl.twd.manager.Downloader;
import com.bl.twd.manager.VipManager;
import com.bl.twd.network.bean.AiDrawInfo2;
import com.bl.twd.utils.CommonConfig;
import com.bl.twd.utils.FileUtil;
import com.bl.twd.utils.PermissionUtils;
import com.bl.twd.utils.StringUtil;
import com.bl.twd.utils.UmengUtil;
import com.bl.twd.utils.Utils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import logging.core.util.AppLogger;

import java.util.ArrayList;

/**
 * AI绘画图片详情
 */
public class AIDrawInfoActivity extends BaseActivity {

    @BindView(R.id.m_root_ll)
    LinearLayout mRootLl;
    @BindView(R.id.m_title_tv)
    TextView mTitleTv;
    @BindView(R.id.imageView)
    RoundImageView mImageView;
    @BindView(R.id.call_word_title_tv)
    TextView mCallWordTitleTv;
    @BindView(R.id.call_word_tv)
    TextView mCallWordTv;
    @BindView(R.id.submit_gv)
    GradientView mSubmitTextGv;
    /**
     * Kept for the click handlers, which run after initView and need the prompt and the full
     * record.
     */
    AiDrawInfo2 mDrawInfo;

    @Override
    protected void initView() {
        applyImmersionBar(mRootLl, false);
        mTitleTv.setText("图片详情");
        AiDrawInfo2 drawInfo = getIntent().getParcelableExtra("key");
        mDrawInfo = drawInfo;
        String pic_url = drawInfo.getPic_url();
        String prompt = drawInfo.getPrompt();
        String id = drawInfo.getId();
        // With no prompt, the prompt title row is hidden and the prompt text is left unset.
        if (StringUtil.isEmpty(prompt)) {
            mCallWordTitleTv.setVisibility(View.GONE);
        } else {
            mCallWordTv.setText(prompt);
        }
        // A record whose id is "-999" gets no draw-the-same button.
        if ("-999".equals(id)) {
            mSubmitTextGv.setVisibility(View.GONE);
        }
        // Cancels any earlier request still bound to this view before the custom target is loaded.
        Glide.with(this)
                .clear(mImageView);
        // SIZE_ORIGINAL makes Glide deliver the bitmap unscaled, so its real width and height can
        // drive the view's height.
        SimpleTarget<Bitmap> simpleTarget = new SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                int height = resource.getHeight();
                int width = resource.getWidth();
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mImageView.getLayoutParams();
                int imageWidth = layoutParams.width;
                // Height follows the fixed layout width at the bitmap's aspect ratio: a 600px wide
                // view and a 1024×768 bitmap give 600*768/1024 = 450px. It relies on the layout
                // params width being a concrete pixel size.
                int imageHeight = (int) ((float) imageWidth * height / width);
                layoutParams.height = imageHeight;
                mImageView.setLayoutParams(layoutParams);
                mImageView.setImageBitmap(resource);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                // A custom target does not apply Glide's error drawable on its own, so the default
                // picture is set by hand.
                mImageView.setImageResource(R.mipmap.icon_defult_pic);

            }

            @Override
            public void onLoadStarted(@Nullable Drawable placeholder) {
                // Shows the default picture while the load runs, for the same reason as the
                // failure case.
                mImageView.setImageResource(R.mipmap.icon_defult_pic);
            }
        };
        Glide.with(mImageView)
                .asBitmap()
                .load(pic_url)
                .placeholder(R.mipmap.icon_defult_pic)
                .error(R.mipmap.icon_defult_pic)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(simpleTarget);


        findViewById(R.id.m_back_iv).setOnClickListener(this::onBackClick);
        // The URL is captured when the listener is created, so the download always uses the URL
        // shown at startup.
        findViewById(R.id.download_gv).setOnClickListener(v -> onDownloadClick(pic_url, v));
        findViewById(R.id.submit_gv).setOnClickListener(this::onSubmitClick);
        findViewById(R.id.copy_gv).setOnClickListener(this::onCopyClick);
    }

    private void onSubmitClick(View view) {
        Intent intent = new Intent(this, AIDrawSoleActivity.class);
        // Opens AIDrawSoleActivity with an int 0 under "key" and the full record under "key2".
        intent.putExtra("key", 0);
        intent.putExtra("key2", mDrawInfo);
        startActivity(intent);

        // Records a draw-the-same analytics event with the prompt as its value.
        UmengUtil.exportEvent("画同款", mDrawInfo.getPrompt());
    }

    private void onCopyClick(View view) {
        // Copies the displayed prompt text; when the prompt was empty this is whatever the layout
        // shows.
        ClipboardHelper.getInstance().copyText( this, mCallWordTv.getText()
                .toString());
    }

    private void onBackClick(View view) {
        finish();
    }

    private void onDownloadClick(String url, View view) {
        // Permission is checked before VIP status, so a user without storage access is sent to the
        // permission screen first.
        if (!PermissionUtils.checkPermission(this, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
            ArrayList<String> permissionsReason = new ArrayList<>();
            permissionsReason.add("存储权限用于保存图片");
            ArrayList<String> permissions = new ArrayList<>();
            permissions.add(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
            Utils.goPermission(AIDrawInfoActivity.this, permissionsReason, permissions);
            return;
        }
        if (!VipManager.getInstance().isVip()) {
            Utils.goVipCenter(this, 0);
            showToast("请开通会员");
            return;

        }
        // The loading dialog is dismissed in both download callbacks.
        showLoading("请稍后...");
        String worksPath = CommonConfig.getWorksPath();
        // Names the file by the current time plus the URL's extension, so repeated downloads get
        // separate files.
        String fileName = DateUtils.getCurrentTimeString() +
                "." + FileUtil.getExtensionNameFromUrl(url);
        Downloader.getInstance().download(url, worksPath,
                fileName, new DownloadCallbacks.DownloadResultCallback() {
                    @Override
                    public void onError(String info) {
                        dismissLoading();
                        AppLogger.error("下载失败:info = " + info);
                        showToast("下载失败");

                    }

                    @Override
                    public void onSuccess() {
                        AppLogger.debug(worksPath + fileName);
                        // Registers the saved file with the media store as an image so it shows up
                        // in the gallery.
                        FileUtil.saveToMediaStore(AIDrawInfoActivity.this,
                                worksPath + fileName, "image/*");
                        dismissLoading();
                        showSuccessToast("成功导出到相册");

                    }
                });
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_ai_draw_info;
    }
}
