package com.bl.twd.aiui.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bl.twd.R;
import com.bl.twd.aiui.dialog.LoadingDialog;
import com.gyf.immersionbar.ImmersionBar;

import butterknife.ButterKnife;

/**
 * Base of the app's screens. onCreate sets the layout from getLayoutId, wires the common back
 * button (R.id.m_back_iv) to close the screen, binds the ButterKnife views and then calls initView
 * and initData.
 * It also gives the shared helpers: toasts, the loading dialog, the title text (R.id.m_title_tv),
 * the immersive status bar and posting to the main thread.
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected String title;
    protected LoadingDialog loadingDialog;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected void initData() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout();
        bindBackButton();
        // Bound after the common back button, so a screen's own @OnClick on it takes its place.
        ButterKnife.bind(this);
        initView();
        initData();
    }

    /**
     * Sets the screen's content.
     */
    protected void setContentLayout() {
        setContentView(getLayoutId());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mainHandler.removeCallbacksAndMessages(null);
    }

    /**
     * The back button of the common title bar, when the layout has one, closes the screen.
     */
    protected void bindBackButton() {
        View backView = findViewById(R.id.m_back_iv);
        if (backView != null) {
            backView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    public void setTitleText(String text) {
        TextView titleTv = findViewById(R.id.m_title_tv);
        if (titleTv == null) {
            // include_title and title_bar hold it as title_tv
            titleTv = findViewById(R.id.title_tv);
        }
        if (titleTv != null) {
            titleTv.setText(text);
        }
    }

    public void showToast(String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void showToast(int resId) {
        showToast(getString(resId));
    }

    public void showToastRes(int resId) {
        showToast(getString(resId));
    }

    public void showSuccessToast(String msg) {
        showToast(msg);
    }

    public void toast(String msg) {
        showToast(msg);
    }

    /**
     * Shows the loading dialog with text. One dialog is made per screen and reused; later calls
     * only change its text.
     */
    public void showLoading(String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog == null) {
                    loadingDialog = new LoadingDialog(BaseActivity.this, text, new LoadingDialog.LoadingListener() {
                        @Override
                        public void onDismiss() {
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                } else {
                    loadingDialog.setMessage(text);
                }
                loadingDialog.show();
            }
        });
    }

    public void dismissLoading() {
        if (loadingDialog != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadingDialog.dismiss();
                }
            });
        }
    }

    /**
     * The tip shown while a payment result is queried.
     */
    public void showQueryingTip(String text) {
        showLoading(text);
    }

    public void dismissQueryingTip() {
        dismissLoading();
    }

    public void releaseResources() {
        dismissLoading();
        mainHandler.removeCallbacksAndMessages(null);
    }

    public boolean isActivityDestroyed() {
        return isFinishing() || isDestroyed();
    }

    public void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    public void postDelayed(Runnable runnable, long delayMillis) {
        mainHandler.postDelayed(runnable, delayMillis);
    }

    public void hideSoftInput(Activity activity) {
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public void showKeyboard(View view) {
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Immersive status bar: titleBarView is padded below the status bar, the status bar text is
     * dark when statusBarDarkFont, and the window resizes for the keyboard.
     */
    public void setupImmersionBar(View titleBarView, boolean statusBarDarkFont, boolean navigationBarDarkIcon) {
        ImmersionBar.with(this)
                .titleBar(titleBarView)
                .statusBarDarkFont(statusBarDarkFont)
                .keyboardEnable(true)
                .navigationBarDarkIcon(navigationBarDarkIcon)
                .keyboardMode(16)
                .init();
    }

    public void setupImmersionBar(View titleBarView, boolean statusBarDarkFont) {
        setupImmersionBar(titleBarView, statusBarDarkFont, true);
    }

    public void applyImmersionBar(View titleBarView, boolean statusBarDarkFont) {
        setupImmersionBar(titleBarView, statusBarDarkFont, true);
    }

    public void applyImmersionBar(View titleBarView) {
        setupImmersionBar(titleBarView, true, true);
    }

    public void applyImmersionBarDefault(View titleBarView) {
        setupImmersionBar(titleBarView, true, true);
    }

    public void setupStatusBarImmersion(View titleBarView, boolean statusBarDarkFont, boolean navigationBarDarkIcon) {
        setupImmersionBar(titleBarView, statusBarDarkFont, navigationBarDarkIcon);
    }

    public void setupImmersionBarWithView(View titleBarView, boolean statusBarDarkFont, boolean navigationBarDarkIcon) {
        setupImmersionBar(titleBarView, statusBarDarkFont, navigationBarDarkIcon);
    }

    public void setStatusBarPadding(View titleBarView) {
        setupImmersionBar(titleBarView, true, true);
    }

    public void initTitleBar(View titleBarView) {
        setupImmersionBar(titleBarView, true, true);
    }

    public void setupTitleBar(View titleBarView) {
        setupImmersionBar(titleBarView, true, true);
    }
}
