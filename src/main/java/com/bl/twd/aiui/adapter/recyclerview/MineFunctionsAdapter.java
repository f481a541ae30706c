/*
 * Shows profile function entries as an icon with a title. It also holds a ChargeInfo that callers
 * set and read through its accessors. convert reads only the TextBean, fetching both views through
 * the holder on each bind, because the holder keeps no fields.
 */
package com.bl.twd.aiui.adapter.recyclerview;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bl.baseutils.image.ImageLoader;
import com.bl.twd.R;
import com.bl.twd.manager.bean.ChargeInfo;
import com.bl.twd.network.bean.TextBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class MineFunctionsAdapter extends BaseQuickAdapter<TextBean, MineFunctionsAdapter.MineFunctionsViewHolder> {

    /**
     * Stored exactly as given by setChargeInfo and returned unchanged by getChargeInfo; binding a
     * row does not depend on it.
     */
    private ChargeInfo chargeInfo;

    public MineFunctionsAdapter() {
        super(R.layout.item_mine_functions);
    }

    public MineFunctionsAdapter(int layoutResId) {
        super(layoutResId);
    }


    @Override
    protected void convert(@NonNull MineFunctionsViewHolder holder, TextBean item) {

        ImageView iconView = holder.getView(R.id.mine_functions_icon);
        TextView titleView = holder.getView(R.id.mine_functions_title);

        titleView.setText(item.title);

        // The icon is loaded from imgId through ImageLoader's default options, so placeholder and
        // error behaviour come from that loader.
        ImageLoader.with(getContext())
                .defaultOptions()
                .load(item.imgId)
                .into(iconView);
    }

    public ChargeInfo getChargeInfo() {
        return chargeInfo;
    }

    public void setChargeInfo(ChargeInfo chargeInfo) {
        this.chargeInfo = chargeInfo;
    }

    static class MineFunctionsViewHolder extends BaseViewHolder {
        public MineFunctionsViewHolder(@NonNull View itemView) {
            super(itemView);
        }

    }

}
