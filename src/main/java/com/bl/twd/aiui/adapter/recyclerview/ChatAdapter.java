/*
 * Renders chat messages from StreamInfo, using a right-side bubble layout for the role "user" and
 * a left-side layout for every other role. Each bind builds a new BubbleDrawable for the text
 * background and loads that side's avatar through Glide with a timestamp signature.
 * setLeftAvatarUrl and setRightAvatarUrl store the URL, renew that side's timestamp and rebind all
 * rows. captureBitmap scrolls a RecyclerView to one message and copies that message's content
 * layout into a bitmap through the view drawing cache.
 */
package com.bl.twd.aiui.adapter.recyclerview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bl.baseutils.util.TimestampKey;
import com.bl.twd.R;
import com.bl.twd.contract.ActionCallback;
import com.bl.twd.base.AppEventCallback;
import com.bl.twd.network.bean.StreamInfo;
import com.bl.twd.utils.DisplayUtil;
import com.bl.twd.widget.BubbleDrawable;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

/**
 * 左右两种聊天消息的适配器
 */
public class ChatAdapter extends BaseListAdapter<StreamInfo> implements AppEventCallback, ActionCallback {
    /**
     * View types returned by getItemViewType and read by onCreateViewHolder to pick the holder
     * class.
     */
    private static final int TYPE_ASSISTANT = 0;
    private static final int TYPE_USER = 1;
    private String leftAvatarUrl;
    private String rightAvatarUrl;

    public ChatAdapter(@NonNull Context context) {
        super(context);
    }

    @NonNull
    @Override
    public ClickViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_USER) {
            return new RightChatViewHolder();
        }
        return new LeftChatViewHolder();
    }

    /**
     * Returns null for a null list or an index outside the adapter's range. It also returns null
     * when, after the wait, no bound holder of either chat type exists at that position.
     */
    public Bitmap captureBitmap(RecyclerView recyList, int index) {
        if (recyList == null || index < 0 || index >= recyList.getAdapter().getItemCount()) {
            return null;
        }
        recyList.smoothScrollToPosition(index);
        try {
            // Gives the scroll 100 ms before the holder lookup; an interrupt is only printed and
            // capture continues.
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        RecyclerView.ViewHolder holder = recyList.findViewHolderForAdapterPosition(index);
        View target = null;
        if (holder instanceof RightChatViewHolder) {
            target = ((RightChatViewHolder) holder).contentLayout;
            target.setDrawingCacheEnabled(true);
            target.buildDrawingCache();
        } else if (holder instanceof LeftChatViewHolder) {
            target = ((LeftChatViewHolder) holder).contentLayout;
            target.setDrawingCacheEnabled(true);
            target.buildDrawingCache();
        }

        if (target != null) {
            // The cached bitmap is copied before caching is turned off, because disabling the
            // drawing cache discards the cached bitmap.
            Bitmap bitmap = Bitmap.createBitmap(target.getDrawingCache());
            target.setDrawingCacheEnabled(false);
            return bitmap;
        }
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        StreamInfo item = getItem(position);
        if ("user".equals(item.getRole())) {
            return TYPE_USER;
        }
        if ("assistant".equals(item.getRole())) {

        }
        return TYPE_ASSISTANT;
    }

    /**
     * 显示左侧头像
     */
    public void setLeftAvatarUrl(String url) {
        this.leftAvatarUrl = url;
        // A new timestamp gives Glide a new signature, so even an unchanged URL is reloaded rather
        // than served from cache. notifyDataSetChanged then rebinds every left avatar.
        leftUpdateTime = System.currentTimeMillis();
        notifyDataSetChanged();
    }

    private final class LeftChatViewHolder extends ClickViewHolder {
        private final ImageView headView = findViewById(R.id.head_iv);
        private final TextView contentView = findViewById(R.id.content_tv);
        private final LinearLayout contentLayout = findViewById(R.id.content_ll);

        public LeftChatViewHolder() {
            super(R.layout.item_chat_letf_tw);
        }

        @Override
        public void bindView(int position) {
            // A fresh drawable on each bind means rows never share one drawable instance; every
            // size is converted from dp to pixels.
            BubbleDrawable leftBd = new BubbleDrawable(3, DisplayUtil.dp2px(8));
            leftBd.setArrowWidth(DisplayUtil.dp2px(3));
            leftBd.setRadius(DisplayUtil.dp2px(8));
            leftBd.setArrowOffset(DisplayUtil.dp2px(12));
            leftBd.setPadding(DisplayUtil.dp2px(10));
            leftBd.setColor(getResources().getColor(R.color.cf4f4f4));
            contentView.setBackground(leftBd);
            StreamInfo item = getItem(position);
            contentView.setText(item.getContent());

            // DiskCacheStrategy.ALL caches both the original and the circle-cropped image. The
            // error icon shows when loading fails, including while leftAvatarUrl is still null.
            RequestOptions options = new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .skipMemoryCache(false)
                    .circleCrop()
                    .error(R.mipmap.icon_role_left);
            RequestBuilder<Drawable> drawableGlideRequest = Glide.with(getContext())
                    .load(leftAvatarUrl)
                    .apply(options)
                    .signature(new TimestampKey(leftUpdateTime));
            drawableGlideRequest.into(headView);
        }
    }

    /**
     * 显示右侧头像
     */
    public void setRightAvatarUrl(String url) {
        this.rightAvatarUrl = url;
        rightUpdateTime = System.currentTimeMillis();
        notifyDataSetChanged();
    }

    /**
     * Signature timestamps for the two avatar sides; each stays 0 until its setter first runs.
     */
    private long leftUpdateTime = 0;
    private long rightUpdateTime = 0;

    public String getLeftAvatarUrl() {
        return leftAvatarUrl;
    }

    public String getRightAvatarUrl() {
        return rightAvatarUrl;
    }

    private final class RightChatViewHolder extends ClickViewHolder {
        private final TextView contentView = findViewById(R.id.content_tv);
        private final ImageView headView = findViewById(R.id.head_iv);
        private final LinearLayout contentLayout = findViewById(R.id.content_ll);

        public RightChatViewHolder() {
            super(R.layout.item_chat_right_tw);
        }

        @Override
        public void bindView(int position) {
            // Built the same way as the left bubble, but with the right-side color, layout and
            // error avatar.
            BubbleDrawable rightBd = new BubbleDrawable(5, DisplayUtil.dp2px(8));
            rightBd.setArrowWidth(DisplayUtil.dp2px(3));
            rightBd.setRadius(DisplayUtil.dp2px(8));
            rightBd.setArrowOffset(DisplayUtil.dp2px(12));
            rightBd.setPadding(DisplayUtil.dp2px(10));
            rightBd.setColor(getResources().getColor(R.color.c95ec69));
            contentView.setBackground(rightBd);
            contentView.setText(getItem(position).getContent());

            RequestOptions options = new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .skipMemoryCache(false)
                    .circleCrop()
                    .error(R.mipmap.icon_role_right);
            RequestBuilder<Drawable> drawableGlideRequest = Glide.with(getContext())
                    .load(rightAvatarUrl)
                    .apply(options)
                    .signature(new TimestampKey(rightUpdateTime));
            drawableGlideRequest.into(headView);
        }
    }
}
