package com.bl.twd.aiui.adapter;

/**
 * Tabs of the video innovation screen.
 */
public class TitleNavigatorAdapterImpl extends IndicatorTitleAdapter {

    public TitleNavigatorAdapterImpl() {
        super(16);
    }
}
