package com.bl.twd.aiui.dialog;

import android.content.Context;

/**
 * A sheet built like CommonDialog; callers give it Gravity.BOTTOM and the bottom animation.
 */
public class BottomDialog {

    public static class Builder extends CommonDialog.CommonDialogBuilder<Builder> {

        public Builder(Context context) {
            super(context);
        }
    }
}
