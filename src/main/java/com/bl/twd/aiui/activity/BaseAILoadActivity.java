/*
 * Activity base that shows and hides one shared LoadingDialog2. The dialog is created lazily on
 * the first showLoading and reused afterwards, and both calls post to the UI thread so they can be
 * made from any thread.
 */
package com.bl.twd.aiui.activity;

import com.bl.twd.contract.BackClickHandler;
import com.bl.twd.aiui.dialog.LoadingDialog2;

public abstract class BaseAILoadActivity extends BaseActivity implements BackClickHandler {

    protected LoadingDialog2 aiLoadingDialog;

    @Override
    public void showLoading(String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (aiLoadingDialog == null) {
                    aiLoadingDialog = new LoadingDialog2(BaseAILoadActivity.this);
                }
                aiLoadingDialog.setLoadingType(0);
                aiLoadingDialog.show();
            }
        });
    }

    @Override
    public void dismissLoading() {
        // Checked on the UI thread, after a showLoading posted before it has created the dialog.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (aiLoadingDialog != null) {
                    aiLoadingDialog.dismiss();
                }
            }
        });
    }

}
