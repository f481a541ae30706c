package com.bl.twd.aiui.adapter;

/**
 * Style category tabs of AI drawing.
 */
public class SampleTitleAdapter extends IndicatorTitleAdapter {

    public SampleTitleAdapter() {
        super(15);
    }
}
