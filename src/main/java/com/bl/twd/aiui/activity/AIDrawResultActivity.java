/*
 * Older result screen that shows a generated image, whose URL comes in the "TITLE" extra, with its
 * prompt from the "TEXT" extra, and saves the image to the gallery. Saving checks storage
 * permission, downloads to the temp folder, copies the file into the gallery by a route that
 * depends on the API level, and then deletes the temp copy.
 */
package com.bl.twd.aiui.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.bl.baseutils.image.ImageLoader;
import com.bl.twd.BaseApplication;
import com.bl.twd.R;
import com.bl.twd.utils.CommonConfig;
import com.bl.twd.utils.DownloadUtil;
import com.bl.twd.utils.FileUtil;
import com.bl.twd.utils.LogUtils;
import com.bl.twd.utils.PermissionUtils;
import com.bl.twd.utils.Utils;
import logging.core.util.AppLogger;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

/**
 * AI绘画结果
 */
@Deprecated
public class AIDrawResultActivity extends BaseActivity {

    @BindView(R.id.m_root_ll)
    LinearLayout mRootLl;
    @BindView(R.id.m_title_tv)
    TextView mTitleTv;
    @BindView(R.id.imageView)
    ImageView mImageView;
    @BindView(R.id.call_word_tv)
    TextView mCallWordTv;

    @Override
    protected void initView() {
        Utils.setStatusBar(this, mRootLl);
        mTitleTv.setText("绘画结果");
        String imageUrl = getIntent().getStringExtra("TITLE");
        String text = getIntent().getStringExtra("TEXT");
        mCallWordTv.setText(text);
        ImageLoader.with(this)
                .newRequest()
                .load(imageUrl)
                .into(mImageView);
        findViewById(R.id.m_back_iv).setOnClickListener(this::onBackClick);
        // The download handler receives the image URL read at startup.
        findViewById(R.id.submit_gv).setOnClickListener(v -> onDownloadClick(imageUrl, v));
    }

    private void onBackClick(View view) {
        finish();
    }

    private void onDownloadClick(String url, View view) {
        if (!PermissionUtils.checkPermission(this, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
            ArrayList<String> permissionsReason = new ArrayList<>();
            permissionsReason.add("存储权限用于保存无水印图片到本地sd卡");
            ArrayList<String> permissions = new ArrayList<>();
            permissions.add(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
            Utils.goPermission(AIDrawResultActivity.this, permissionsReason, permissions);
            return;
        }
        // The toast only announces that the download has started; progress is only logged.
        showToast("下载中");

        try {
            // The current millisecond timestamp keeps temp file names apart between downloads.
            String name = System.currentTimeMillis() + "play.png";
            DownloadUtil.get().download(new URL(url), CommonConfig.getTmpPath(), name, new DownloadUtil.OnDownloadListener() {
                @Override
                public void onDownloadSuccess(File file) {
                    // Above API 29 (Q) the file is decoded to a bitmap and handed to
                    // FileUtil.saveImageToGallery; at 29 and below it is inserted directly through
                    // MediaStore and the media scanner is notified.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                        FileUtil.saveImageToGallery(AIDrawResultActivity.this, BitmapFactory.decodeFile(file.getPath()));
                    } else{
                        //存储到相册
                        try {
                            MediaStore.Images.Media.insertImage(BaseApplication.getInstance().getContentResolver(), file.getAbsolutePath(), name, null);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                        //发送广播，通知媒体扫描器收录该文件
                        BaseApplication.getInstance().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file.getAbsolutePath())));
                    }
                    // The temp copy is removed after either gallery route, so only the gallery
                    // copy remains.
                    FileUtil.delFile(CommonConfig.getTmpPath() + name);
                    showToast("文件已添加到相册！");

                }

                @Override
                public void onDownloading(int progress) {
                    AppLogger.debug("progress = " + progress);
                }

                @Override
                public void onDownloadFailed(Exception e) {
                    // Download errors are written to the log file with the exception message.
                    LogUtils.saveLogFile("eeee " + e.getMessage());
                    showToastRes(R.string.download_failed);

                }
            });
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_ai_draw_result;
    }
}
