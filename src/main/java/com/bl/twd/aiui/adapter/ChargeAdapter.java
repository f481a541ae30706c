/*
 * Fills each VIP plan card from a ChargeInfo: the title, the promotion price with a yuan sign, and
 * the original price struck through. The card at selectedPosition is marked selected and gets a
 * white price, while the other cards get a light red price. The tip and hot labels are hidden on
 * every card. setData replaces the items and refreshes the grid at once.
 */
package com.bl.twd.aiui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bl.twd.R;
import com.bl.twd.manager.bean.ChargeInfo;

import java.util.List;

/**
 * The VIP plans in a grid, drawn like the refuel-pack cards (item_vip_center_refueling_bag). The
 * caller moves selectedPosition and calls notifyDataSetChanged.
 */
public class ChargeAdapter extends DataListAdapter<ChargeInfo> {

    /**
     * This is an index into the current data. The default of 0 selects the first plan, and a value
     * past the end leaves no card selected.
     */
    public int selectedPosition = 0;

    public ChargeAdapter(Context context) {
        super(context);
    }

    public void setData(List<ChargeInfo> data) {
        setItems(data);
        notifyDataSetChanged();
    }

    @Override
    protected int getItemLayoutId(int position) {
        return R.layout.item_vip_center_refueling_bag;
    }

    @Override
    protected void bindView(View convertView, int position) {
        ChargeInfo item = getItem(position);
        boolean selected = position == selectedPosition;
        TextView titleTv = convertView.findViewById(R.id.title_tv);
        TextView priceTv = convertView.findViewById(R.id.price_tv);
        TextView originalPriceTv = convertView.findViewById(R.id.original_price_tv);
        ImageView bgIv = convertView.findViewById(R.id.bg_iv);
        convertView.findViewById(R.id.tip_tv).setVisibility(View.GONE);
        convertView.findViewById(R.id.hot_tv).setVisibility(View.GONE);

        titleTv.setText(item.getTitle());
        // Selection is shown through the background view's selected state together with the price
        // colour below.
        bgIv.setSelected(selected);
        priceTv.setText(String.format("\uffe5%s", item.getPromotionPrice()));
        priceTv.setTextColor(selected ? context.getResources().getColor(R.color.white) : Color.parseColor("#FFAFA2"));
        originalPriceTv.setText(String.format("原价%s", item.getPrice()));
        // setFlags replaces every paint flag with the strike-through flag, which clears
        // anti-aliasing; that is why anti-aliasing is set again on the next line.
        originalPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        originalPriceTv.getPaint().setAntiAlias(true);
    }
}
