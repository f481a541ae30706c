package com.bl.twd.aiui.extract;

import android.view.View;

import com.bl.twd.aiui.activity.BaseActivity;

/**
 * Base of the copy-extraction screens.
 */
public abstract class AudioBaseActivity extends BaseActivity {

    public void setViewVisible(View view, boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
