/* Stand-in for EasyWindow by getActivity (com.hjq.window, not served by any registry here): base of the
 * touch handlers that let the user move a window. */
package com.hjq.window.draggable;

import android.view.View;
import android.view.WindowManager;

import com.hjq.window.EasyWindow;

public abstract class BaseDraggable implements View.OnTouchListener {

    private EasyWindow<?> mEasyWindow;
    private View mDecorView;

    public void start(EasyWindow<?> easyWindow) {
        mEasyWindow = easyWindow;
        mDecorView = easyWindow.getDecorView();
        mDecorView.setOnTouchListener(this);
    }

    public EasyWindow<?> getEasyWindow() {
        return mEasyWindow;
    }

    public View getDecorView() {
        return mDecorView;
    }

    public int getWindowWidth() {
        return mDecorView.getWidth();
    }

    public int getWindowHeight() {
        return mDecorView.getHeight();
    }

    public int getScreenWidth() {
        return mDecorView.getResources().getDisplayMetrics().widthPixels;
    }

    public int getScreenHeight() {
        return mDecorView.getResources().getDisplayMetrics().heightPixels;
    }

    /** 把窗口移到屏幕上的(x, y)，以左上角为原点 */
    public void updateLocation(float x, float y) {
        WindowManager.LayoutParams params = mEasyWindow.getWindowParams();
        params.gravity = android.view.Gravity.TOP | android.view.Gravity.START;
        params.x = (int) x;
        params.y = (int) y;
        mEasyWindow.update();
    }

    /** 窗口左上角当前在屏幕上的位置 */
    public int[] getWindowLocation() {
        int[] location = new int[2];
        mDecorView.getLocationOnScreen(location);
        return location;
    }
}
