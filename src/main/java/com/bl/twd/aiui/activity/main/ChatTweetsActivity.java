/*
 * Subclasses BaseActivity, handing it a layout id of 0 and doing nothing when asked to set up
 * views.
 */
package com.bl.twd.aiui.activity.main;

import com.bl.twd.aiui.activity.BaseActivity;

public class ChatTweetsActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initView() {

    }

}
