/* Stand-in for EasyWindow by getActivity (com.hjq.window, not served by any registry here): drag the
 * window with a finger; on release it springs back to the nearer side of the screen. A touch that does
 * not move is left to the window's views, so their clicks still work. */
package com.hjq.window.draggable;

import android.animation.ValueAnimator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class SpringBackDraggable extends BaseDraggable {

    private float mDownRawX;
    private float mDownRawY;
    private int mDownWindowX;
    private int mDownWindowY;
    private boolean mMoving;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownRawX = event.getRawX();
                mDownRawY = event.getRawY();
                int[] location = getWindowLocation();
                mDownWindowX = location[0];
                mDownWindowY = location[1];
                mMoving = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - mDownRawX;
                float dy = event.getRawY() - mDownRawY;
                int slop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
                if (!mMoving && Math.abs(dx) < slop && Math.abs(dy) < slop) {
                    return false;
                }
                mMoving = true;
                updateLocation(mDownWindowX + dx, mDownWindowY + dy);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!mMoving) {
                    return false;
                }
                mMoving = false;
                springBack(mDownWindowX + event.getRawX() - mDownRawX, mDownWindowY + event.getRawY() - mDownRawY);
                return true;
            default:
                return false;
        }
    }

    /**
     * The stub only springs back sideways, to the left or right edge. The real class can also take
     * an orientation that makes it spring back to the top or bottom edge instead.
     */
    private void springBack(float x, final float y) {
        float maxX = getScreenWidth() - getWindowWidth();
        float targetX = x + getWindowWidth() / 2f < getScreenWidth() / 2f ? 0 : maxX;
        ValueAnimator animator = ValueAnimator.ofFloat(x, targetX);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (getEasyWindow().isShowing()) {
                    updateLocation((float) animation.getAnimatedValue(), y);
                }
            }
        });
        animator.start();
    }
}
