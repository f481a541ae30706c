/*
 * A log screen whose buttons either delete or share the two log files named by LogUtils paths.
 * onClick picks the action by view id. shareFile checks that the file exists, then takes one of
 * two routes by platform level. On Android 7.0 and later it sends an explicit share intent to the
 * WeChat share component with a FileProvider content URI. On earlier releases it sends a file
 * message to a WeChat chat through the WeChat open SDK.
 */
package com.bl.twd.aiui.activity;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import butterknife.BindView;
import butterknife.OnClick;

import com.bl.baseutils.util.ToastUtil;
import com.bl.twd.R;
import com.bl.twd.utils.FileUtil;
import com.bl.twd.utils.LogUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXFileObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;

public class LogActivity extends BaseActivity {


    @BindView(R.id.m_root_ll)
    LinearLayout mRootLl;
    @BindView(R.id.m_title_tv)
    TextView mTitleTv;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_log;
    }

    @OnClick({R.id.m_back_iv, R.id.m_clear_ll, R.id.m_log_ll, R.id.m_al_log_ll})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.m_back_iv:
                finish();
                break;
            case R.id.m_clear_ll:
                // Each file is deleted only if it exists, and the toast appears even when neither
                // file was there.
                String debugFilePath = LogUtils.debugFilePath;
                String logFilePath = LogUtils.logFilePath;
                if (FileUtil.isExist(debugFilePath)) {
                    FileUtil.delFile(debugFilePath);
                }
                if (FileUtil.isExist(logFilePath)) {
                    FileUtil.delFile(logFilePath);
                }
                ToastUtil.show(this, "日志已清除!");
                break;

            case R.id.m_al_log_ll:
                shareFile(LogUtils.debugFilePath,"debug.txt");
                break;
            case R.id.m_log_ll:
                shareFile(LogUtils.logFilePath,"log.txt");
                break;
        }
    }

    private void shareFile(String filePath,String fileName) {
        File file = new File(filePath);
        // A missing file stops the share here with a toast, so neither share route receives a path
        // that does not exist.
        if (!file.exists()) {
            ToastUtil.show(this, "文件不存在");
            return;
        }

        if (Build.VERSION.SDK_INT >= 24) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file));
            intent.setType("text/plain");
            // NEW_TASK starts the share screen in its own task rather than stacking it on this
            // activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            //只限微信
            final String targetPkgName = "com.tencent.mm";
            intent.setPackage(targetPkgName);
            ComponentName compName = new ComponentName(targetPkgName, "com.tencent.mm.ui.tools.ShareImgUI");
            // The explicit component fixes the target screen; if that app or screen is missing,
            // startActivity throws ActivityNotFoundException and a toast is shown instead.
            intent.setComponent(compName);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                ToastUtil.show(this, "未安装微信");
            }
        } else {
            // Below API 24 the file is sent by path through the SDK, which sends no content URI.
            IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
            api.registerApp("YOUR_WX_APP_ID");
            WXFileObject fileObject = new WXFileObject();
            fileObject.setFilePath(filePath);
            WXMediaMessage mediaMessage = new WXMediaMessage();
            mediaMessage.description = "日志";
            mediaMessage.mediaObject = fileObject;
            mediaMessage.mediaTagName = "日志";
            mediaMessage.title = fileName;
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The timestamp gives each request its own transaction id, so the SDK's response can
            // be matched to this send.
            req.transaction = "file"+System.currentTimeMillis();
            // WXSceneSession sends the message to a chat instead of a public feed.
            req.scene = SendMessageToWX.Req.WXSceneSession;
            req.message = mediaMessage;
            api.sendReq(req);
        }
    }

    @Override
    protected void initView() {
        // Sets the title and applies the immersive bar layout to the root view.
        mTitleTv.setText("日志");
        applyImmersionBarDefault(mRootLl);
    }
}
