/* Stand-in for StickerView by wuapnjie (com.xiaopo.flying.sticker, not served by any registry here): what an icon at a corner of the selected sticker does when touched. */
package com.xiaopo.flying.sticker;

import android.view.MotionEvent;

public interface StickerIconEvent {

    void onActionDown(StickerView stickerView, MotionEvent event);

    void onActionMove(StickerView stickerView, MotionEvent event);

    void onActionUp(StickerView stickerView, MotionEvent event);
}
