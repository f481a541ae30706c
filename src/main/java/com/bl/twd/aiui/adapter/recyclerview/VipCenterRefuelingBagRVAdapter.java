/*
 * Lists top-up packs as cards showing a title, the included video duration and painting count, a
 * struck-through original price and a promotion price, with one card selected. The selection is an
 * index held by the adapter. convert compares each row's position to it to set the background's
 * selected state and the price colour, and setSelectedPosition rebinds the old and new cards.
 */
package com.bl.twd.aiui.adapter.recyclerview;

import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bl.twd.R;
import com.bl.twd.manager.bean.ChargeInfo;
import com.bl.twd.utils.Utils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class VipCenterRefuelingBagRVAdapter extends BaseQuickAdapter<ChargeInfo, VipCenterRefuelingBagRVAdapter.ViewHolder> {

    /**
     * Starts at 0, so the first pack is selected before any tap.
     */
    private int selectedPosition = 0;

    public VipCenterRefuelingBagRVAdapter() {
        super(R.layout.item_vip_center_refueling_bag);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    protected void convert(@NonNull ViewHolder holder, ChargeInfo item) {
        int position = getItemPosition(item);

        holder.titleTv.setText(item.getTitle());
        // The background view's selected state drives its look, so its drawable decides how a
        // chosen card appears.
        holder.bgIv.setSelected(position == selectedPosition);
        holder.tipTv.setText(String.format("%s视频时长   %s张绘画张数", item.getOilVideoDuration(), item.oil_aiimg_num));
        holder.originalPriceTv.setText(String.format("原价%s", Utils.setFormat("#.##", item.getPrice())));
        // setFlags replaces all paint flags, including anti-aliasing, which the next line turns
        // back on.
        holder.originalPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        holder.originalPriceTv.getPaint().setAntiAlias(true);
        holder.priceTv.setText(String.format("\uffe5%s", item.promotionPrice));

        if (position == selectedPosition) {
            holder.priceTv.setTextColor(getContext().getResources().getColor(R.color.white));
        } else {
            holder.priceTv.setTextColor(Color.parseColor("#FFAFA2"));
        }


        // Only the pack whose productId equals twd.oil.senior shows the hot label. Comparing from
        // the literal keeps a null productId from throwing.
        if ("twd.oil.senior".equals(item.productId)) {
            holder.hotTv.setVisibility(View.VISIBLE);
        } else {
            holder.hotTv.setVisibility(View.GONE);
        }
    }

    public static class ViewHolder extends BaseViewHolder {
        final TextView titleTv, tipTv, priceTv, originalPriceTv, hotTv;
        ImageView bgIv;

        public ViewHolder(View view) {
            super(view);
            titleTv = view.findViewById(R.id.title_tv);
            tipTv = view.findViewById(R.id.tip_tv);
            priceTv = view.findViewById(R.id.price_tv);
            originalPriceTv = view.findViewById(R.id.original_price_tv);
            bgIv = view.findViewById(R.id.bg_iv);
            hotTv = view.findViewById(R.id.hot_tv);
        }

    }

    /**
     * Rejects negative values and ignores a repeat of the current index. The old row is not
     * notified when it lies outside the list, for example after the data shrank.
     */
    public void setSelectedPosition(int newSelectedPosition) {
        if(newSelectedPosition < 0 || newSelectedPosition > getItemCount())
            return;

        int oldNotifyPosition = this.selectedPosition;
        if(newSelectedPosition != oldNotifyPosition) {
            this.selectedPosition = newSelectedPosition;
            notifyItemChanged(newSelectedPosition);
            if(oldNotifyPosition < 0 || oldNotifyPosition >= getItemCount()) {
                return;
            }

            notifyItemChanged(oldNotifyPosition);

        }
    }
}
