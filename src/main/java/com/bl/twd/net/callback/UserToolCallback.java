package com.bl.twd.net.callback;

import java.util.List;

/**
 * Told when the user may go on with a tool. Screens override the one step they wait for; each step
 * passes on to the next, so a call to onConfirm reaches whichever one a screen overrides.
 */
public interface UserToolCallback {

    default void onConfirm() {
        onAllowed();
    }

    default void onAllowed() {
        onAccept();
    }

    default void onAccept() {
        onUserReady();
    }

    default void onUserReady() {
        onAgree();
    }

    default void onAgree() {
        onAgreed();
    }

    default void onAgreed() {
        onCanUse();
    }

    default void onCanUse() {
        onUserTool();
    }

    default void onUserTool() {
        onReady();
    }

    default void onReady() {
        onComplete();
    }

    default void onComplete() {
        onToolReady();
    }

    default void onToolReady() {
    }

    /**
     * The text cut into the pieces that fit the preview.
     */
    default void onTextSplit(List<String> textPieces) {
    }
}
