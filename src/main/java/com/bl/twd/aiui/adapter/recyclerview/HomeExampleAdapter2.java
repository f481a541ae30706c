/*
 * Binds HomeExampleBean items to rows through BaseQuickAdapter. convert loads each cover URL into
 * the image view with a center crop through ImageLoader and sets the resource name as the title.
 * The ViewHolder looks up its two views once when it is created, so convert only fills them. The
 * int constructor allows a different row layout, which must still contain type_tv and iv.
 */
package com.bl.twd.aiui.adapter.recyclerview;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bl.baseutils.image.ImageLoader;
import com.bl.twd.R;
import com.bl.twd.network.bean.HomeExampleBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class HomeExampleAdapter2 extends BaseQuickAdapter<HomeExampleBean, HomeExampleAdapter2.ViewHolder> {

    public HomeExampleAdapter2() {
        super(R.layout.item_home_example);
    }

    @Override
    protected void convert(@NonNull ViewHolder helper, HomeExampleBean item) {
        ImageLoader.with(getContext())
                .load(item.getCover_url())
                .centerCrop()
                .into(helper.coverView);
        helper.titleView.setText(item.getResource_name());
    }

    public HomeExampleAdapter2(int layoutResId) {
        super(layoutResId);
    }

    static class ViewHolder extends BaseViewHolder {

        private final TextView titleView = findView(R.id.type_tv);
        private final ImageView coverView = findView(R.id.iv);

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
