package com.bl.twd.net.listener;

/**
 * Row actions of a music or voice list: play or stop the clip at url, and use the row.
 */
public interface MusicCallback {

    void onPlay(String url, boolean play);

    void onUse(int position);
}
