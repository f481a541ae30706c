/*
 * Scrolls the chat list to a row, then posts a TypingStarter so typing begins once that row has
 * been laid out.
 */
package com.bl.twd.aiui.adapter.recyclerview;

class ScrollToPositionTask implements Runnable {
    final StreamChatAdapter adapter;

    final int position;

    ScrollToPositionTask(StreamChatAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void run() {
        adapter.getRecyclerView().scrollToPosition(position);
        // Posting defers the holder lookup until after the scroll has run, when the row can be
        // found.
        adapter.getRecyclerView().post(new TypingStarter(this));
    }
}
