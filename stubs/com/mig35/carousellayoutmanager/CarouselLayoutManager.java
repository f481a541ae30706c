/* Stand-in for CarouselLayoutManager by Mig35 (com.mig35.carousellayoutmanager, not served by any registry here):
 * a LinearLayoutManager whose post-layout listener transforms each child by its distance from the centre. */
package com.mig35.carousellayoutmanager;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Here the layout is a plain LinearLayoutManager list, and the circle flag is only stored and
 * returned. In the library, the class's own layout wraps the items round endlessly when that flag
 * is set.
 */
public class CarouselLayoutManager extends LinearLayoutManager {

    private final boolean mCircleLayout;
    private PostLayoutListener mViewPostLayout;

    public CarouselLayoutManager(int orientation) {
        this(orientation, false);
    }

    public CarouselLayoutManager(int orientation, boolean circleLayout) {
        super(null, orientation, false);
        mCircleLayout = circleLayout;
    }

    public boolean isCircleLayout() {
        return mCircleLayout;
    }

    public void setPostLayoutListener(PostLayoutListener postLayoutListener) {
        mViewPostLayout = postLayoutListener;
        requestLayout();
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        transformChildren();
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scrolled = super.scrollHorizontallyBy(dx, recycler, state);
        transformChildren();
        return scrolled;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scrolled = super.scrollVerticallyBy(dy, recycler, state);
        transformChildren();
        return scrolled;
    }

    /** 子项中心到布局中心的距离，以子项的尺寸为单位 */
    public float getItemPositionToCenterDiff(View child) {
        if (getOrientation() == HORIZONTAL) {
            float center = getWidth() / 2f;
            float childCenter = (getDecoratedLeft(child) + getDecoratedRight(child)) / 2f;
            int size = getDecoratedMeasuredWidth(child);
            return size == 0 ? 0 : (childCenter - center) / size;
        }
        float center = getHeight() / 2f;
        float childCenter = (getDecoratedTop(child) + getDecoratedBottom(child)) / 2f;
        int size = getDecoratedMeasuredHeight(child);
        return size == 0 ? 0 : (childCenter - center) / size;
    }

    /** 离中心最近的子项到中心的像素距离 */
    public int getOffsetCenterView() {
        int best = Integer.MAX_VALUE;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int offset;
            if (getOrientation() == HORIZONTAL) {
                offset = (getDecoratedLeft(child) + getDecoratedRight(child)) / 2 - getWidth() / 2;
            } else {
                offset = (getDecoratedTop(child) + getDecoratedBottom(child)) / 2 - getHeight() / 2;
            }
            if (Math.abs(offset) < Math.abs(best)) {
                best = offset;
            }
        }
        return best == Integer.MAX_VALUE ? 0 : best;
    }

    private void transformChildren() {
        if (mViewPostLayout == null) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            mViewPostLayout.transformChild(child, getItemPositionToCenterDiff(child), getOrientation());
        }
    }

    public interface PostLayoutListener {

        void transformChild(View child, float itemPositionToCenterDiff, int orientation);
    }
}
