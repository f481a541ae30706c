package com.bl.twd.aiui.activity;

import com.bl.twd.contract.BackClickHandler;
import com.bl.twd.aiui.dialog.LoadingDialog2;

public abstract class BaseAILoadActivity extends BaseActivity implements BackClickHandler {

    protected LoadingDialog2 loadingDialog2;

    @Override
    public void showLoading(String text) {
        // Posting to the UI thread lets callers on any thread use this. The dialog is created once
        // and reused.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog2 == null) {
                    loadingDialog2 = new LoadingDialog2(BaseAILoadActivity.this);
                }
                loadingDialog2.setLoadingType(0);
                loadingDialog2.show();
            }
        });
    }

    @Override
    public void dismissLoading() {
        // Nothing is posted if the loading dialog was never shown.
        if (loadingDialog2 != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadingDialog2.dismiss();
                }
            });
        }
    }

}
