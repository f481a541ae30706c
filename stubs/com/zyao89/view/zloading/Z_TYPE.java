/* Stand-in for ZLoading by zyao89 (com.zyao89.view.zloading, not served by any registry here):
 * the kinds of loading animation. Every kind is drawn as the same turning clock hand in this stand-in. */
package com.zyao89.view.zloading;

public enum Z_TYPE {
    CIRCLE,
    CIRCLE_CLOCK,
    STAR_LOADING,
    LEAF_ROTATE,
    DOUBLE_CIRCLE,
    PAC_MAN,
    ELASTIC_BALL,
    INFECTION_BALL,
    INTERTWINE,
    TEXT,
    SEARCH_PATH,
    ROTATE_CIRCLE,
    SINGLE_CIRCLE,
    SNAKE_CIRCLE,
    STAIRS_PATH,
    MUSIC_PATH,
    STAIRS_RECT,
    CHART_RECT
}
