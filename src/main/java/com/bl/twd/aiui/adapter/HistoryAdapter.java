/*
 * Fills item_expend_records rows from bill history entries. setData hands the list to the parent
 * class, and bindView fills one row from the entry at its position.
 */
package com.bl.twd.aiui.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.bl.twd.R;
import com.bl.twd.network.bean.Bills;

import java.util.List;

/**
 * The bills list: each row shows the description with its fee, and the time.
 */
public class HistoryAdapter extends DataListAdapter<Bills.HistoryBean> {

    public HistoryAdapter(Activity activity) {
        super(activity);
    }

    public void setData(List<Bills.HistoryBean> data) {
        setItems(data);
    }

    @Override
    protected int getItemLayoutId(int position) {
        return R.layout.item_expend_records;
    }

    @Override
    protected void bindView(View convertView, int position) {
        Bills.HistoryBean item = getItem(position);
        TextView titleTv = convertView.findViewById(R.id.title_tv);
        TextView timeTv = convertView.findViewById(R.id.time_tv);
        // Joins the description, two spaces, the yuan sign and the fee, so description "VIP" with
        // fee "30" shows "VIP  ￥30".
        titleTv.setText(item.getDescription() + "  ￥" + item.getFee());
        timeTv.setText(item.getTime());
    }
}
