/*
 * Gives fragments lazy loading, ImmersionBar status-bar setup and a shared loading dialog.
 * lazyLoad runs onLazyLoad at most once per isLoaded reset, and only when isPrepared is true and
 * the fragment counts as visible. Both setUserVisibleHint (pager visibility) and onHiddenChanged
 * (show/hide transactions) trigger it. showLoading and dismissLoading post their dialog work to
 * the activity's UI thread. onDestroy dismisses the dialog and then sets isDestroyed, after which
 * dismissLoading posts nothing.
 */
package com.bl.twd.aiui.fragment;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.bl.twd.base.AppEventCallback;
import com.bl.twd.contract.ActionCallback;
import com.bl.twd.base.ContextAware;
import com.bl.twd.aiui.dialog.LoadingDialog;
import com.gyf.immersionbar.ImmersionBar;

public class BaseFragment extends Fragment implements ActionCallback, ContextAware, AppEventCallback {
    /**
     * Set only at the end of onDestroy; isDetachedOrDestroyed and dismissLoading both read it.
     */
    boolean isDestroyed;
    protected LoadingDialog loadingDialog;
    /**
     * Starts false and nothing here sets it, so lazyLoad returns early until a subclass sets it to
     * true.
     */
    protected boolean isPrepared = false;
    protected boolean isLoaded = false;

    protected void lazyLoad() {
        // Any one failing condition stops the load, e.g. prepared and visible but already loaded
        // returns here.
        if (!isPrepared || !getUserVisibleHint() || isLoaded) {
            return;
        }
        onLazyLoad();
        // Set only after onLazyLoad returns, so an exception in onLazyLoad leaves the flag false
        // and the next visibility change retries.
        isLoaded = true;
    }

    public void onLazyLoad() {
        // 延迟加载逻辑
    }

    protected void setImmersionBar(View fitToolBarView, boolean statusBarDarkFont, boolean navigationBarDarkFont) {
        // titleBarMarginTop offsets the given view by a top margin, whereas setTitleBarImmersion
        // uses titleBar on the same view.
        ImmersionBar.with(this)
                .titleBarMarginTop(fitToolBarView)
                .statusBarDarkFont(statusBarDarkFont)
                .keyboardEnable(statusBarDarkFont)
                .navigationBarDarkIcon(navigationBarDarkFont)
                .keyboardMode(16)
                .init();
    }

    protected void setStatusBarLight(View fitToolBarView, boolean light) {
        // The light flag becomes the status-bar dark-font flag, and navigation-bar icons are
        // always requested dark.
        setImmersionBar(fitToolBarView, light, true);
    }

    protected void setStatusBarPadding(View fitToolBarView) {
        setTitleBarPadding(fitToolBarView, true);
    }

    public boolean isDetachedOrDestroyed() {
        return isDetached() || isDestroyed;
    }

    public void showLoading(String message) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The dialog is built once and reused, so later calls only replace its message
                // before showing it again.
                if (loadingDialog == null) {
                    loadingDialog = new LoadingDialog(getActivity(), message, new LoadingDialog.LoadingListener() {
                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onDismiss() {
                        }
                    });
                } else {
                    loadingDialog.setMessage(message);
                }
                loadingDialog.show();
            }
        });
    }

    @Override
    public void onDestroy() {
        // Dismisses any open loading dialog before the fragment is torn down; isDestroyed is only
        // set after super.onDestroy.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
        isDestroyed = true;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only the transition to shown triggers loading; hiding never resets isLoaded.
        if (!hidden) {
            lazyLoad();
        }
    }

    protected void setTitleBarImmersion(View fitToolBarView, boolean statusBarDarkFont, boolean navigationBarDarkFont) {
        ImmersionBar.with(this)
                .titleBar(fitToolBarView)
                .statusBarDarkFont(statusBarDarkFont)
                .keyboardEnable(statusBarDarkFont)
                .navigationBarDarkIcon(navigationBarDarkFont)
                .keyboardMode(16)
                .init();
    }

    protected void setTitleBarPadding(View fitToolBarView, boolean light) {
        setTitleBarImmersion(fitToolBarView, light, true);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            lazyLoad();
        }
    }

    public void dismissLoading() {
        if (loadingDialog != null) {
            // Once onDestroy has run, the dismiss is skipped entirely: onDestroy has closed it.
            if (!isDestroyed) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.dismiss();
                    }
                });
            }
        }
    }

}
