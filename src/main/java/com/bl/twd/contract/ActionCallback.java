package com.bl.twd.contract;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.bl.twd.BaseApplication;
import com.gyf.immersionbar.ImmersionBar;

/**
 * Shared UI helpers of the app's screens, adapters, dialogs and workers: messages, loading tips,
 * posting to the main thread and the status bar of a fragment. A class that has its own
 * showLoading / dismissLoading (BaseFragment, BaseActivity) gets the loading tips shown with it.
 */
public interface ActionCallback {

    Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    default void post(Runnable runnable) {
        MAIN_HANDLER.post(runnable);
    }

    default void postDelayed(Runnable runnable, long delayMillis) {
        MAIN_HANDLER.postDelayed(runnable, delayMillis);
    }

    default void showToast(String msg) {
        post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(BaseApplication.getInstance(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    default void showTip(String msg) {
        showToast(msg);
    }

    default void showTip(int resId) {
        showToast(BaseApplication.getInstance().getString(resId));
    }

    default void showMessage(String msg) {
        showToast(msg);
    }

    default void showError(String msg) {
        showToast(msg);
    }

    default void showErrorMessage(String msg) {
        showToast(msg);
    }

    default void showLoading(String msg) {
    }

    default void dismissLoading() {
    }

    default void showGeneratingTip(String msg) {
        showLoading(msg);
    }

    default void hideGeneratingTip() {
        dismissLoading();
    }

    default void stopLoading() {
        dismissLoading();
    }

    default void releaseResources() {
        dismissLoading();
    }

    default void release() {
        releaseResources();
    }

    /**
     * Clears the state of a running stream (chat adapters).
     */
    default void onReset() {
    }

    default void hideKeyboard(EditText editText) {
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * The implementing class handles the clicks of view.
     */
    default void setClickListeners(View view) {
        view.setOnClickListener((View.OnClickListener) this);
    }

    /**
     * Status bar of a fragment: fitToolBarView is padded below it.
     */
    default void setImmersionBar(View fitToolBarView, boolean statusBarDarkFont) {
        ImmersionBar.with((Fragment) this)
                .titleBar(fitToolBarView)
                .statusBarDarkFont(statusBarDarkFont)
                .keyboardEnable(true)
                .navigationBarDarkIcon(true)
                .keyboardMode(16)
                .init();
    }

    default void adjustTitleLayout(ViewGroup titleLayout) {
        setImmersionBar(titleLayout, true);
    }
}
