package com.bl.twd.aiui.adapter;

import android.content.Context;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

/**
 * Tabs with a line indicator under the selected one; subclasses make the title views.
 */
public abstract class IndicatorTitleAdapter extends TitleNavigatorAdapter {

    @Override
    public IPagerIndicator getIndicator(Context context) {
        return createLineIndicator(context);
    }
}
