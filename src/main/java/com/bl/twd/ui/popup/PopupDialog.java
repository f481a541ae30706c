package com.bl.twd.ui.popup;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A small menu that pops up next to a view; a tap outside closes it.
 */
public class PopupDialog extends PopupWindow {

    public PopupDialog(View contentView) {
        super(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
    }

    /**
     * A click on one entry of the menu.
     */
    public interface OnClickListener {

        void onClick(PopupDialog dialog, View view);
    }
}
