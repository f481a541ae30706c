/*
 * Turns a short-video share link into a saved video. A tap on the play area checks storage
 * permission, then removeWatermark checks login, a usage limit and VIP status before handing the
 * link to CopyLinkParser. The returned JSON is read as VideoParseInfo, its video URL is downloaded
 * to the temp directory under a time-based name, and on success the file goes to
 * FileUtil.saveToMediaStore on the UI thread. The link comes from the text field, which a tap
 * fills from the clipboard and which is refilled from the clipboard if empty at parse time.
 */
package com.bl.twd.aiui.activity.tools;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.bl.twd.R;
import com.bl.twd.aiui.activity.BaseActivity;
import com.bl.twd.net.CopyLinkParser;
import com.bl.twd.net.callback.ApiCallback;
import com.bl.twd.manager.ClipboardHelper;
import com.bl.twd.manager.UserManager;
import com.bl.twd.manager.VipManager;
import com.bl.twd.network.bean.VideoParseInfo;
import com.bl.twd.utils.CommonConfig;
import com.bl.twd.utils.DownloadUtil;
import com.bl.twd.utils.FileUtil;
import com.bl.twd.utils.GsonUtils;
import com.bl.twd.utils.PermissionUtils;
import com.bl.twd.utils.SPUtils;
import com.bl.twd.utils.Utils;
import logging.core.util.AppLogger;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;

public class RemoveWatermarkActivity extends BaseActivity {
    private static final String TAG = "RemoveWatermarkActivity";
    /**
     * Base name of the latest download, "mark_" plus epoch seconds; rewritten on every non-empty
     * parse result.
     */
    String lastMarkName;
    private TextView copyUrlTv;
    private int clickCount;

    /**
     * 检查存储权限并执行去水印。
     * @param view 视图
     */
    private void checkPermissionThenRemove(View view) {
        // 未授予存储权限时先去申请
        if (!PermissionUtils.checkPermission(this, "android.permission.MANAGE_EXTERNAL_STORAGE")) {
            // The rationale and the permission go as matching one-element lists; the method then
            // returns, so the user taps again after granting.
            ArrayList<String> title = new ArrayList<String>();
            title.add("存储权限用于保存下载去水印后的视频!");
            ArrayList<String> ps = new ArrayList<String>();
            ps.add("android.permission.MANAGE_EXTERNAL_STORAGE");
            Utils.goPermission(this, title, ps);
            return;
        }
        removeWatermark();
    }

    /**
     * 返回键处理逻辑。
     * @param view 视图
     */
    private void onBackClick(View view) {
        onBackPressed();
    }

    /**
     * 清空输入的链接。
     * @param view 视图
     */
    private void onClearClick(View view) {
        // An empty field makes removeWatermark fall back to the clipboard on the next attempt.
        copyUrlTv.setText("");
        showToast("清空成功");
    }

    /**
     * 从SP里读取计数。
     */
    private void loadClickCount() {
        // The read assumes that an Integer is stored under this key.
        clickCount = SPUtils.get("RemoveWatermarkActivity", 0);
    }

    /**
     * 粘贴剪贴板中的链接到输入框。
     * @param view 视图
     */
    private void onPasteClick(View view) {
        // Whatever the clipboard holds replaces the field's text; no check is made that it is a
        // link.
        copyUrlTv.setText(ClipboardHelper.getInstance().getText());
    }

    /**
     * 初始化视图并设置点击事件。
     */
    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.m_title_tv)).setText("去水印");

        setupImmersionBar(findViewById(R.id.m_root_ll), true, true);

        findViewById(R.id.m_back_iv).setOnClickListener(view -> onBackClick(view));

        copyUrlTv = (TextView) findViewById(R.id.tv_copy_url);

        findViewById(R.id.play_layout).setOnClickListener(view -> checkPermissionThenRemove(view));

        // copyUrlTv is both the link field every handler reads and the paste button.
        copyUrlTv.setOnClickListener(view -> onPasteClick(view));

        findViewById(R.id.m_delete_ll).setOnClickListener(view -> onClearClick(view));

        loadClickCount();
    }

    /**
     * 根据视频解析结果去除水印并尝试保存到媒体库。
     */
    public void removeWatermark() {
        // Login is checked first, so a logged-out user is sent away before any limit check or
        // loading dialog.
        if (!UserManager.getInstance().isLoggedIn()) {
            Utils.goLogin(this);
            return;
        }

        // Returns before showLoading, so this exit has no dialog to close.
        if (Utils.limitToRemoveWatermark(this)) {
            return;
        }

        // The dialog opens before the link check, so the empty-link branch below must dismiss it.
        showLoading("解析中...");

        // Text equal to the placeholder prompt counts as no link, just like an empty field.
        if (TextUtils.isEmpty(copyUrlTv.getText().toString())
                || "粘贴复制短视频链接".equals(copyUrlTv.getText().toString())) {
            copyUrlTv.setText(ClipboardHelper.getInstance().getText());
            if (TextUtils.isEmpty(copyUrlTv.getText())) {
                Toast.makeText(this, "请先设置视频地址", Toast.LENGTH_SHORT).show();
                dismissLoading();
                return;
            }
        }

        if (VipManager.getInstance().isVip()) {
            new CopyLinkParser(this).parse(copyUrlTv.getText().toString(), new ApiCallback() {
                @Override
                public void onFailed(String msg) {
                    dismissLoading();
                    AppLogger.logError("解析失败:" + msg);
                    showToast("解析失败:暂不支持此平台");
                }

                @Override
                public void onSuccess(String json) {
                    if (!TextUtils.isEmpty(json)) {
                        // The success counter rises once non-empty JSON arrives, before the parse
                        // or download is known to succeed; the cast assumes an Integer is stored
                        // under this key.
                        SPUtils.put("RemoveWatermark", ((Integer) SPUtils.get("RemoveWatermark", 0)) + 1);

                        try {
                            VideoParseInfo videoParseInfo = GsonUtils.jsonToBean(json, VideoParseInfo.class);

                            // Epoch milliseconds are cut to whole seconds, e.g. 12345678 ms gives
                            // "mark_12345" and the file "mark_12345.mp4"; two parses within the
                            // same second produce the same name.
                            lastMarkName = "mark_" + System.currentTimeMillis() / 1000;
                            String name = lastMarkName + ".mp4";

                            if (videoParseInfo != null && videoParseInfo.getData() != null && !TextUtils.isEmpty(videoParseInfo.getData().getUrl())) {
                                DownloadUtil.get().download(new URL(videoParseInfo.getData().getUrl()), CommonConfig.getTmpPath(), name, new DownloadUtil.OnDownloadListener() {
                                    @Override
                                    public void onDownloadFailed(Exception e) {
                                        dismissLoading();
                                        showToast("下载失败");
                                        AppLogger.logFailure(e.getMessage());
                                    }

                                    @Override
                                    public void onDownloadSuccess(File file) {
                                        // Dismissal and the media-store call are posted to the
                                        // main thread whatever thread the download listener runs
                                        // on.
                                        runOnUiThread(() -> {
                                            // The path is rebuilt from getTmpPath() and the same
                                            // name given to download, not taken from the file
                                            // argument.
                                            File dest = new File(CommonConfig.getTmpPath() + name);
                                            FileUtil.saveToMediaStore(dest, RemoveWatermarkActivity.this);
                                            dismissLoading();
                                        });
                                    }

                                    @Override
                                    public void onDownloading(int progress) {

                                    }
                                });
                            } else {
                                dismissLoading();
                                showToast("去水印失败");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            dismissLoading();
                            showToast("去水印失败");
                        }
                    } else {
                        dismissLoading();
                        showToast("去水印失败");
                    }
                }
            });
        } else {
            // Non-VIP users reach this only after the dialog was shown, so it is closed before
            // opening the VIP center.
            dismissLoading();
            Utils.goVipCenter(this, 0);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_remove_watermark;
    }
}
