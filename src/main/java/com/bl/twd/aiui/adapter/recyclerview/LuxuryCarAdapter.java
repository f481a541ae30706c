/*
 * Shows luxury car entries as a title and a rounded cover image, and registers the row's create
 * button as a child click target for callers to handle. Images are loaded through Glide and bound
 * to the image view's lifecycle.
 */
package com.bl.twd.aiui.adapter.recyclerview;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bl.twd.R;
import com.bl.twd.network.bean.LuxuryCar;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.chad.library.adapter.base.BaseQuickAdapter;

import androidx.annotation.NonNull;

public class LuxuryCarAdapter extends BaseQuickAdapter<LuxuryCar, LuxuryCarAdapter.LuxuryCarViewHolder> {


    static class LuxuryCarViewHolder extends BaseViewHolder {

        public LuxuryCarViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    public LuxuryCarAdapter() {
        super(R.layout.adapter_luxury_car);
        addChildClickViewIds(R.id.luxury_car_create);
    }

    @Override
    protected void convert(@NonNull LuxuryCarViewHolder holder, LuxuryCar item) {
        ImageView mLuxuryCarImageView = (ImageView) holder.getView(R.id.show_luxury_car);
        TextView mLuxuryCarName = (TextView) holder.getView(R.id.luxury_car_name);

        mLuxuryCarName.setText(item.getTitle());

        // The same default picture is shown while loading and when the load fails, and the bitmap
        // is cropped with a 1-pixel corner radius.
        Glide.with(mLuxuryCarImageView)
                .asBitmap()
                .load(item.getCoverURL())
                .placeholder(R.drawable.default_luxury_car_pic)
                .error(R.drawable.default_luxury_car_pic)
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(1)))
                .into(mLuxuryCarImageView);
    }
}
