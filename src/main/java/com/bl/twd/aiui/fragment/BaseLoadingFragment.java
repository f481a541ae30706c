package com.bl.twd.aiui.fragment;

import com.bl.twd.aiui.dialog.LoadingDialog2;
import com.bl.twd.base.AppEventCallback;
import com.bl.twd.contract.BackClickHandler;

public abstract class BaseLoadingFragment extends BaseFragment implements AppEventCallback, BackClickHandler {
    protected LoadingDialog2 loadingDialog6;


    @Override
    public void showLoading(String msg) {
        post(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog6 == null){
                    loadingDialog6 = new LoadingDialog2(requireActivity());
                }
                loadingDialog6.setProgress(0);
                loadingDialog6.show();
            }
        });

    }

    @Override
    public void dismissLoading() {
        if (loadingDialog6 != null){
            post(new Runnable() {
                @Override
                public void run() {
                    loadingDialog6.dismiss();
                }
            });

        }
    }

}
