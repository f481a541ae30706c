package com.bl.twd.manager.bean;

import java.util.Locale;

/**
 * Local audio and video: the length text shown for a file.
 */
public class LocalMusic {

    /**
     * A length in milliseconds as minutes and seconds: 83000 gives "01:23". A null length gives
     * "00:00".
     */
    public static String formatTime(Long time) {
        if (time == null) {
            return formatTime(0L);
        }
        long seconds = time / 1000;
        return String.format(Locale.getDefault(), "%02d:%02d", seconds / 60, seconds % 60);
    }

    public static String formatTime(int time) {
        return formatTime((long) time);
    }
}
