package com.bl.twd.aiui.dialog;

import android.app.Activity;

/**
 * A titled text with a single button, in the confirm layout.
 */
public class ConsumerRightsDialog extends ConfirmDialog2 {

    public ConsumerRightsDialog(Activity activity) {
        super(activity);
    }

    @Override
    public void setTitle(CharSequence title) {
        setTitleText(title);
    }

    public void setContent(String content) {
        setContentText(content);
    }
}
