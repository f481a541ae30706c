/*
 * Lists AiDrawInfo2 entries as cards, each with the prompt text and a cover thumbnail whose height
 * follows the image's aspect ratio. The inner holder inflates item_ai_draw_list and looks up its
 * views once. On each bind it cancels earlier loads, sets the prompt and starts a bitmap load into
 * a fresh custom target. That target resizes the cover's layout params before showing the bitmap,
 * so the card height is set only once the image is ready.
 */
package com.bl.twd.aiui.adapter.recyclerview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bl.baseutils.widget.RoundImageView;
import com.bl.twd.R;
import com.bl.twd.network.bean.AiDrawInfo2;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

public class AiDrawListAdapter extends BaseListAdapter<AiDrawInfo2> {
    public AiDrawListAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public BaseClickAdapter<?>.ClickViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AiDrawViewHolder();
    }


    private final class AiDrawViewHolder extends ClickViewHolder {
        private final TextView titleText;
        private final TextView contentText;
        private final RoundImageView coverImage;
        private final TextView sameButton;

        /**
         * Keeps the target of the most recent load for this holder, so the next bind can clear it
         * before the row is reused.
         */
        private SimpleTarget<Bitmap> bitmapTarget;


        private AiDrawViewHolder() {
            super(R.layout.item_ai_draw_list);
            titleText = findViewById(R.id.title_tv);
            contentText = findViewById(R.id.content_tv);
            coverImage = findViewById(R.id.iv);
            sameButton = findViewById(R.id.tv_draw_same);
        }

        @Override
        public void bindView(int position) {
            // Cancels any load still bound to the cover or to the previous target, so a recycled
            // row never receives the previous item's image.
            Glide.with(itemView.getContext()).clear(coverImage);
            if (bitmapTarget != null) {
                Glide.with(itemView.getContext()).clear(bitmapTarget);
            }
            AiDrawInfo2 aiDrawInfo2 = getItem(position);

            contentText.setText(aiDrawInfo2.getPrompt());
            // Integer.MIN_VALUE is Glide's original-size marker, so the full-size bitmap arrives
            // and its true width and height can be read.
            bitmapTarget = new SimpleTarget<Bitmap>(Integer.MIN_VALUE, Integer.MIN_VALUE) {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    int height = resource.getHeight();
                    int width = resource.getWidth();
                    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) coverImage.getLayoutParams();
                    // Scales the height to the cover's fixed width, keeping the bitmap's ratio: a
                    // 300 px wide cover with a 1024x768 bitmap gives 300 * 768 / 1024 = 225 px.
                    // The float cast keeps the fraction until the final truncation.
                    layoutParams.height = (int) ((float) layoutParams.width * height / width);
                    coverImage.setLayoutParams(layoutParams);
                    coverImage.setImageBitmap(resource);
                }

                @Override
                public void onLoadStarted(@Nullable Drawable placeholder) {
                    // The default picture is set both when the load starts and when it fails, so a
                    // reused cover never keeps the last item's image while waiting or after an
                    // error.
                    coverImage.setImageResource(R.mipmap.icon_defult_pic2);
                }


                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    coverImage.setImageResource(R.mipmap.icon_defult_pic2);
                }
            };
            // DiskCacheStrategy.ALL caches both the fetched data and the decoded result, so
            // scrolling back to a card can reuse its thumbnail.
            Glide.with(coverImage)
                    .asBitmap()
                    .load(aiDrawInfo2.getThumb_url())
                    .placeholder(R.mipmap.icon_defult_pic2)
                    .error(R.mipmap.icon_defult_pic2)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(bitmapTarget);
        }
    }
}
