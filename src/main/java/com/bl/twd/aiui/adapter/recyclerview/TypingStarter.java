/*
 * Runs after the scroll posted by ScrollToPositionTask and finds the holder at the target
 * position. Typing starts only if that holder is an assistant text row; any other holder, or no
 * holder yet, does nothing.
 */
package com.bl.twd.aiui.adapter.recyclerview;

import androidx.recyclerview.widget.RecyclerView;

class TypingStarter implements Runnable {
    final ScrollToPositionTask task;

    TypingStarter(ScrollToPositionTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        // The result is null when the row has not been laid out yet; the instanceof checks below
        // then fail, and typing is not started.
        RecyclerView.ViewHolder holder = task.adapter.getRecyclerView().findViewHolderForAdapterPosition(task.position);
        if (holder instanceof StreamChatAdapter.LeftChatViewHolder) {
            task.adapter.startTyping(task.position, ((StreamChatAdapter.LeftChatViewHolder) holder).contentView);
        } else if (holder instanceof StreamChatAdapter.LeftAnimViewHolder) {

        } else if (holder instanceof StreamChatAdapter.RightChatViewHolder) {

        }
    }
}
