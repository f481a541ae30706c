/*
 * Renders every adapter item, not only those on screen. It creates and binds a fresh view holder
 * for each item, measures it at the list's inner width and draws it into its own bitmap, then
 * stacks these bitmaps top to bottom over the list's background on one tall bitmap. All item
 * bitmaps are held at once until the final image is drawn, so memory grows with the item count.
 */
package com.bl.twd.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.concurrent.FutureTask;

/**
 * RecyclerView 长截图：把所有条目依次绘制到一张图上。
 */
public class RecyclerViewScreenshotHelper {

    /**
     * 条目的绑定（图片加载）只能在主线程进行：在其他线程调用时，截图放到主线程执行，当前线程等待结果。
     *
     * @return 长图；列表为空或没有宽度时为 null
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static Bitmap createLongScreenshot(RecyclerView recyclerView) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // The main thread runs this same method while the calling thread blocks on get. A
            // caller that the main thread is itself waiting on would hang both. An interrupt or
            // any exception in the task gives null.
            FutureTask<Bitmap> task = new FutureTask<>(() -> createLongScreenshot(recyclerView));
            new Handler(Looper.getMainLooper()).post(task);
            try {
                return task.get();
            } catch (Exception e) {
                return null;
            }
        }
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        int width = recyclerView.getWidth();
        if (adapter == null || adapter.getItemCount() == 0 || width <= 0) {
            return null;
        }
        int count = adapter.getItemCount();
        Bitmap[] items = new Bitmap[count];
        int totalHeight = recyclerView.getPaddingTop() + recyclerView.getPaddingBottom();
        int itemWidth = width - recyclerView.getPaddingLeft() - recyclerView.getPaddingRight();
        for (int i = 0; i < count; i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(recyclerView, adapter.getItemViewType(i));
            adapter.onBindViewHolder(holder, i);
            View view = holder.itemView;
            view.measure(View.MeasureSpec.makeMeasureSpec(itemWidth, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            if (view.getMeasuredWidth() <= 0 || view.getMeasuredHeight() <= 0) {
                continue;
            }
            Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            items[i] = bitmap;
            totalHeight += view.getMeasuredHeight();
        }
        if (totalHeight <= 0) {
            return null;
        }
        Bitmap result = Bitmap.createBitmap(width, totalHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        if (recyclerView.getBackground() != null) {
            Rect oldBounds = recyclerView.getBackground().copyBounds();
            // The background is stretched over the whole long image, then its old bounds are
            // restored so the live list still draws it at its own size.
            recyclerView.getBackground().setBounds(0, 0, width, totalHeight);
            recyclerView.getBackground().draw(canvas);
            recyclerView.getBackground().setBounds(oldBounds);
        } else {
            canvas.drawColor(Color.TRANSPARENT);
        }
        int top = recyclerView.getPaddingTop();
        for (Bitmap item : items) {
            if (item == null) {
                continue;
            }
            canvas.drawBitmap(item, recyclerView.getPaddingLeft(), top, null);
            top += item.getHeight();
            // Each item bitmap is freed once it has been copied onto the result.
            item.recycle();
        }
        return result;
    }
}
