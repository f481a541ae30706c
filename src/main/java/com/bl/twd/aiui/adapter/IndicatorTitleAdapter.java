package com.bl.twd.aiui.adapter;

import android.content.Context;

import com.bl.twd.R;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/**
 * Text tabs (third colour, theme colour when selected) with a line indicator under the selected
 * one; subclasses give the text size.
 */
public abstract class IndicatorTitleAdapter extends TitleNavigatorAdapter {

    private final float textSizeSp;

    protected IndicatorTitleAdapter(float textSizeSp) {
        this.textSizeSp = textSizeSp;
    }

    @Override
    public IPagerTitleView getTitleView(Context context, int index) {
        return createTextTitle(context, index, R.color.third_color, R.color.theme_color, textSizeSp);
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        return createLineIndicator(context);
    }
}
