/*
 * Binds example video entries to a single-layout list, showing each one's cover image and name.
 * The quick-adapter base inflates the row layout and calls convert once per visible row.
 */
package com.bl.twd.aiui.adapter.recyclerview;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bl.baseutils.image.ImageLoader;
import com.bl.twd.R;
import com.bl.twd.network.bean.HomeExampleBean;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.chad.library.adapter.base.BaseQuickAdapter;

import androidx.annotation.NonNull;

public class CreativeVideoAdapter extends BaseQuickAdapter<HomeExampleBean, CreativeVideoAdapter.CreativeVideoViewHolder> {

    static class CreativeVideoViewHolder extends BaseViewHolder {

        public CreativeVideoViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    public CreativeVideoAdapter() {
        super(R.layout.adapter_creative_video);

    }

    @Override
    protected void convert(@NonNull CreativeVideoViewHolder holder, HomeExampleBean item) {
        // Views are looked up by id on every bind instead of being cached in the holder.
        ImageView mCoverImageView = (ImageView) holder.getView(R.id.show_video_cover);
        TextView mVideoNameTextView = (TextView) holder.getView(R.id.show_video_name);

        // The cover is loaded from the item's URL with the image loader's default options, so a
        // recycled row gets its image replaced.
        ImageLoader.with(getContext())
                .load(item.getCover_url())
                .defaultOptions()
                .into(mCoverImageView);

        mVideoNameTextView.setText(item.getResource_name());
    }
}
