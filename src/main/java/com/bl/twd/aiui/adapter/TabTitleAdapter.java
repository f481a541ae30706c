package com.bl.twd.aiui.adapter;

/**
 * Tabs of the AI conversation page.
 */
public class TabTitleAdapter extends IndicatorTitleAdapter {

    public TabTitleAdapter() {
        super(16);
    }
}
