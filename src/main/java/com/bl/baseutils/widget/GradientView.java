/*
 * A TextView that gets a left-to-right gradient background with fully rounded ends, unless the
 * layout or style already gave it a background. The corner radius follows the height on each size
 * change.
 */
package com.bl.baseutils.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 渐变圆角背景的文字按钮（主题色 #FF6953 → #FF9459，从左到右，两端半圆）。
 * 布局中另设了背景时保留该背景。
 */
public class GradientView extends AppCompatTextView {

    private static final int START_COLOR = Color.parseColor("#FF6953");
    private static final int END_COLOR = Color.parseColor("#FF9459");

    private GradientDrawable gradient;

    public GradientView(Context context) {
        this(context, null);
    }

    public GradientView(Context context, AttributeSet attrs) {
        // Passing textViewStyle keeps the normal TextView default style.
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public GradientView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The gradient is only made when no background came from the layout or style; otherwise
        // gradient stays null.
        if (getBackground() == null) {
            gradient = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{START_COLOR, END_COLOR});
            setBackground(gradient);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // When gradient is null, a background set elsewhere is in use and its corners are left
        // alone.
        if (gradient != null) {
            // Half the height makes both ends semicircles; a height of 88 px gives a radius of 44
            // px.
            gradient.setCornerRadius(h / 2f);
        }
    }
}
