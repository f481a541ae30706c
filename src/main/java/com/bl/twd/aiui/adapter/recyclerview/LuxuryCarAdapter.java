package com.bl.twd.aiui.adapter.recyclerview;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bl.twd.R;
import com.bl.twd.network.bean.LuxuryCar;
import com.bumptech.glide.Oo_2;
import com.bumptech.glide.load.O8u3007u3007O8OO.o8u30070u3007.ou3007;
import com.bumptech.glide.oO8u3007.ou30070o_2;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.chad.library.u30070u3007oO08.Oo0.oO8u3007;

import androidx.annotation.NonNull;

/**
 * Each row shows a car's title and a cover image loaded with Glide from getCoverURL().
 */
public class LuxuryCarAdapter extends oO8u3007<LuxuryCar, LuxuryCarAdapter.LuxuryCarViewHolder> {


    static class LuxuryCarViewHolder extends BaseViewHolder {

        public LuxuryCarViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    public LuxuryCarAdapter() {
        super(R.layout.adapter_luxury_car);
        oO0(R.id.luxury_car_create);
    }

    @Override
    protected void 〇〇O0o0(@NonNull LuxuryCarViewHolder holder, LuxuryCar item) {
        ImageView mLuxuryCarImageView = (ImageView) holder.getView(R.id.show_luxury_car);
        TextView mLuxuryCarName = (TextView) holder.getView(R.id.luxury_car_name);

        mLuxuryCarName.setText(item.getTitle());

        // default_luxury_car_pic is passed to two separate builder calls, so a new fallback asset
        // has to replace both. The chain ends on mLuxuryCarImageView, the same view it starts
        // from.
        Oo_2.O8Oo0o080(mLuxuryCarImageView)
                .o0oO0o0()
                .oo(item.getCoverURL())
                .O0(R.drawable.default_luxury_car_pic)
                .〇〇〇o8oo8O(R.drawable.default_luxury_car_pic)
                .〇oOOo8(ou30070o_2.〇OO(new ou3007(1)))
                .Ooo(mLuxuryCarImageView);
    }
}
