package com.bl.twd.aiui.activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bl.twd.R;
import com.bl.twd.aiui.activity.BaseActivity;
import com.bl.twd.net.config.EnvConfig;
import com.bl.twd.utils.StringUtil;

/**
 * 网页页面：用户服务条款、隐私政策、会员协议、在线客服等，标题和地址由打开者给出。
 */
public class HelpActivity extends BaseActivity {

    private static final String KEY_TITLE = "title";
    private static final String KEY_URL = "url";

    private WebView mWebView;

    public static void start(Activity activity, String title, String url) {
        Intent intent = new Intent(activity, HelpActivity.class);
        intent.putExtra(KEY_TITLE, title);
        intent.putExtra(KEY_URL, url);
        activity.startActivity(intent);
    }

    public static void open(Activity activity, String title, String url) {
        // Same as start, under a second name.
        start(activity, title, url);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_help;
    }

    @Override
    protected void initView() {
        setTitleText(getIntent().getStringExtra(KEY_TITLE));
        mWebView = findViewById(R.id.m_web_view);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // 链接在本页内打开
        mWebView.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra(KEY_URL);
        // With no URL the page shows its title over a blank WebView.
        if (StringUtil.isEmpty(url)) {
            return;
        }
        // 有的地址不带协议（如 "www.xxx.com/..."）
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            url = "https://" + url;
        }
        mWebView.loadUrl(EnvConfig.local(url));
    }

    @Override
    public void onBackPressed() {
        // Back first walks the WebView's own history and closes the page only when there is
        // nothing left to go back to.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            mWebView.destroy();
            // Setting the field to null after destroy keeps onBackPressed from touching a
            // destroyed view.
            mWebView = null;
        }
        super.onDestroy();
    }
}
