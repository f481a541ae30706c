package com.bl.twd.aiui.extract;

import android.view.View;

import com.bl.twd.aiui.activity.BaseActivity;
import com.bl.twd.contract.ActionCallback;

/**
 * Base of the copy-extraction screens. The link page hands its activity to the copy-extraction
 * limit as an ActionCallback.
 */
public abstract class AudioBaseActivity extends BaseActivity implements ActionCallback {

    public void setViewVisible(View view, boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
