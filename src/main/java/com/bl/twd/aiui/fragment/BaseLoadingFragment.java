/*
 * Shows and hides one shared LoadingDialog2 for subclasses, creating it on first use. Both calls
 * go through post, so the dialog work runs as a queued task rather than inline.
 */
package com.bl.twd.aiui.fragment;

import com.bl.twd.aiui.dialog.LoadingDialog2;
import com.bl.twd.base.AppEventCallback;
import com.bl.twd.contract.BackClickHandler;

public abstract class BaseLoadingFragment extends BaseFragment implements AppEventCallback, BackClickHandler {
    protected LoadingDialog2 progressDialog;


    @Override
    public void showLoading(String msg) {
        post(new Runnable() {
            @Override
            public void run() {
                // The dialog is built once with the host activity and reused, and each showing
                // resets its progress to 0.
                if (progressDialog == null){
                    progressDialog = new LoadingDialog2(requireActivity());
                }
                progressDialog.setProgress(0);
                progressDialog.show();
            }
        });

    }

    @Override
    public void dismissLoading() {
        if (progressDialog != null){
            post(new Runnable() {
                @Override
                public void run() {
                    progressDialog.dismiss();
                }
            });

        }
    }

}
