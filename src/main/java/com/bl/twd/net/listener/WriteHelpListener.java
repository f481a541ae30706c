package com.bl.twd.net.listener;

/**
 * Answer of the writing-help check: allowed (with the VIP status) or refused (with the code).
 * Each form passes on to the next, so screens override the one they use.
 */
public interface WriteHelpListener {

    default void onAllowed(int vipStatus) {
        onSuccess(vipStatus);
    }

    default void onSuccess(int code) {
    }

    default void onLimited(int code) {
        onLimitReached(code);
    }

    default void onLimitReached(int code) {
        onFail(code);
    }

    default void onFail(int code) {
    }
}
