/*
 * Runnable that shows a cancellation tip on the given ChatFragment; it is posted when a chat
 * stream request fails.
 */
package com.bl.twd.aiui.fragment;

class CancelTask implements Runnable {
    final ChatFragment fragment;

    CancelTask(ChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        this.fragment.showTip("已取消");
    }
}
