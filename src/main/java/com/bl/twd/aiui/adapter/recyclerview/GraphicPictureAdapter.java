/*
 * Draws TextBean titles as styled text pictures and can copy one row's content into a Bitmap. The
 * style does not come from each row's bean but from the single shared currentBean. Its background
 * image, URL or color, its background alpha, font size, color, spacing and typeface, and its
 * optional rotated watermark apply to every row. setSize fixes the content area's pixel size and
 * setCurrentBean swaps the style; neither notifies the adapter, so rows change on their next bind.
 * captureItemBitmap scrolls to a row, waits, and copies its content layout through the drawing
 * cache.
 */
package com.bl.twd.aiui.adapter.recyclerview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import logging.core.util.AppLogger;

import com.bl.twd.R;
import com.bl.twd.network.bean.TextBean;
import com.bl.twd.utils.FileUtil;
import com.bl.twd.utils.GsonUtils;
import com.bl.twd.utils.StringUtil;
import com.bl.twd.utils.Utils;
import com.bl.twd.widget.RotateTextView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class GraphicPictureAdapter extends BaseListAdapter<TextBean> {

    /**
     * Style shared by all rows; while it is null, bindView uses the plain backgroud7 background
     * instead.
     */
    private TextBean currentBean;

    public GraphicPictureAdapter(@NonNull Context context) {
        super(context);
    }

    /**
     * -1 means no size has been set, and bindView then keeps the layout's own size; height is also
     * used to size the watermark.
     */
    private int width = -1;
    private int height = -1;

    public Bitmap captureItemBitmap(RecyclerView recyclerView, int position) {
        // A null list view or an out-of-range position returns null before any scrolling.
        if (recyclerView == null || position < 0 || position >= recyclerView.getAdapter().getItemCount()) {
            return null;
        }

        // 滚动到指定位置
        recyclerView.smoothScrollToPosition(position);

        try {
            // Blocks the calling thread for 500 ms; an interruption only prints the stack trace,
            // and the holder lookup below still goes ahead.
            Thread.sleep(500); // 确保动画完成
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        ViewHolder holder = (ViewHolder) recyclerView.findViewHolderForAdapterPosition(position);
        // If the row has still not been laid out after the wait, no holder is found and null is
        // returned.
        if (holder == null) {
            return null;
        }

        ConstraintLayout contentLayout = holder.contentLayout;
        contentLayout.setDrawingCacheEnabled(true);
        contentLayout.buildDrawingCache();
        // The cached bitmap is copied so that the returned bitmap does not depend on the view's
        // cache, which is switched off on the next line.
        Bitmap bitmap = Bitmap.createBitmap(contentLayout.getDrawingCache());
        contentLayout.setDrawingCacheEnabled(false);
        return bitmap;
    }

    /**
     * The pixel size is applied to every row's content area on its next bind; nothing is redrawn
     * here.
     */
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public TextBean getCurrentBean() {
        return currentBean;
    }

    @NonNull
    @Override
    public BaseClickAdapter<?>.ClickViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new ViewHolder();
    }


    public void setCurrentBean(TextBean currentBean) {
        this.currentBean = currentBean;
        // Logs the whole style bean as JSON each time it is replaced.
        AppLogger.log(GsonUtils.beanToJson(currentBean));
    }

    private final class ViewHolder extends BaseClickAdapter<BaseClickAdapter<?>.ClickViewHolder>.ClickViewHolder {

        private final ConstraintLayout contentLayout = (ConstraintLayout) findViewById(R.id.content_cl);
        private final TextView textView = (TextView) findViewById(R.id.text_tv);
        private final RotateTextView watermarkView = (RotateTextView) findViewById(R.id.watermark_rtv);
        private final ImageView bgImageView = (ImageView) findViewById(R.id.bg_iv);

        public ViewHolder() {
            super(R.layout.item_graphic_picture);
        }

        @Override
        public void bindView(int position) {
            TextBean textBean = getItem(position);
            textView.setText(textBean.title);
            // Resets to 16 sp first so that a recycled row starts from the default size; a
            // non-null currentBean overrides it further down.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.sp2px(16f));
            // Only width is checked, yet both width and height are applied, so setSize sets the
            // two together.
            if (width != -1) {
                ViewGroup.LayoutParams layoutParams = contentLayout.getLayoutParams();
                layoutParams.width = width;
                layoutParams.height = height;
                contentLayout.setLayoutParams(layoutParams);
                if (currentBean != null) {
                    // Margins stored in dp on the bean become pixel padding, and the bottom
                    // padding is always 0; padding is applied only after setSize has been called.
                    textView.setPadding(Utils.dip2px(currentBean.left), Utils.dip2px(currentBean.top), Utils.dip2px(currentBean.right), 0);
                }
            }

            if (currentBean != null) {
                // Background source, in order of priority: a drawable resource id, then an image
                // URL, then a color string; -1 means no resource id.
                if (currentBean.imgId != -1) {
                    // Memory and disk caching are both off, so each bind loads the image again.
                    Glide.with(getContext()).load(currentBean.imgId).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(bgImageView);
                } else if (StringUtil.isNotBlank(currentBean.imgUrl)) {
                    Glide.with(getContext()).load(currentBean.imgUrl).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).error(currentBean.imgId).into(bgImageView);
                } else if (StringUtil.isNotBlank(currentBean.colorStr)) {
                    // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
                    // IllegalArgumentException for anything it cannot parse.
                    bgImageView.setBackgroundColor(Color.parseColor(currentBean.colorStr));
                    Glide.with(getContext()).asBitmap().load("").diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)
                            .placeholder(new ColorDrawable(Color.parseColor(currentBean.colorStr))).error(currentBean.imgId)
                            .into(bgImageView);
                }
                // Alpha applies to the whole image view, so it fades whichever background source
                // was chosen above.
                bgImageView.setAlpha(currentBean.alpha);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.sp2px(currentBean.fontSize));
                if (StringUtil.isNotEmpty(currentBean.fontColorStr)) {
                    textView.setTextColor(Color.parseColor(currentBean.fontColorStr));
                }
                if(currentBean.fontInterval != -1){
                    // The bean stores spacing on a scale where 50 means one em; for example, 25
                    // gives setLetterSpacing(0.5), which is half an em. A value of -1 leaves the
                    // view's current spacing.
                    textView.setLetterSpacing(currentBean.fontInterval/50f);
                }
                if(currentBean.lineInterval != -1){
                    // Adds lineInterval pixels to each line's height with a multiplier of 1; for
                    // example, 10 adds 10 px per line.
                    textView.setLineSpacing(currentBean.lineInterval, 1);
                }
                // The typeface is loaded only when the file exists; otherwise the view keeps its
                // current typeface.
                if (StringUtil.isNotEmpty(currentBean.fontPath)) {
                    if (FileUtil.isExist(currentBean.fontPath)) {
                        Typeface typeface = Typeface.createFromFile(currentBean.fontPath);
                        textView.setTypeface(typeface);
                    }
                }

                if (currentBean.mTextBean != null) {
                    watermarkView.setText(currentBean.mTextBean.text);
                    watermarkView.setAngle(315);
                    watermarkView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.sp2px(currentBean.mTextBean.fontSize));
                    ConstraintLayout.LayoutParams layoutParams2 = (ConstraintLayout.LayoutParams) watermarkView.getLayoutParams();
                    // The watermark box is twice as wide as the content height and exactly as
                    // tall; for example, a height of 400 px gives a box of 800 × 400.
                    layoutParams2.width = height * 2;
                    layoutParams2.height = height;
                    watermarkView.setLayoutParams(layoutParams2);
                    if(currentBean.mTextBean.fontInterval != -1){
                        // Uses the same 50-per-em scale as the main text.
                        watermarkView.setLetterSpacing(currentBean.mTextBean.fontInterval/50f);
                    }
                    if(currentBean.mTextBean.lineInterval != -1){
                        watermarkView.setLineSpacing(currentBean.mTextBean.lineInterval, 1);
                    }
                }
            } else {
                // With no style, any pending Glide load is cancelled and the view gets the
                // backgroud7 color at full opacity, so a recycled row does not keep an earlier
                // picture.
                Glide.with(getContext()).clear(bgImageView);
                bgImageView.setBackgroundResource(R.color.backgroud7);
                bgImageView.setAlpha(1f);
            }
            // The measured sizes logged here come from the view's last layout pass, not from the
            // text that was just set.
            AppLogger.log("mTv.getMeasuredHeight() = " + textView.getMeasuredHeight());
            AppLogger.log("mTv.getMeasuredWidth() = " + textView.getMeasuredWidth());
            AppLogger.log("mTv.getLineHeight() = " + textView.getLineHeight());
            // Estimates the line count as measured height divided by line height; for example, 120
            // px / 40 px gives 3, and padding counts toward the height.
            AppLogger.log("LineCount = " + (textView.getMeasuredHeight() / textView.getLineHeight()));
            // getLayout() is null until the text view has been laid out once, so the check is
            // needed.
            if(textView.getLayout() != null){
                AppLogger.log("mTv.getLayout().getLineCount() = " + textView.getLayout().getLineCount());
                AppLogger.log("mTv.getLayout().getHeight() = " + textView.getLayout().getHeight());
            }
            AppLogger.log("mBgIv.getMeasuredHeight() = " + bgImageView.getMeasuredHeight());
            AppLogger.log("mBgIv.getMeasuredWidth() = " + bgImageView.getMeasuredWidth());
        }
    }
}
