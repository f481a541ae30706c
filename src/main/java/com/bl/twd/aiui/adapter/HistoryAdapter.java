package com.bl.twd.aiui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bl.twd.R;
import com.bl.twd.network.bean.Bills;

import java.util.ArrayList;
import java.util.List;

/**
 * The bills list: each row shows the description with its fee, and the time.
 */
public class HistoryAdapter extends BaseAdapter {

    private final Activity activity;
    private List<Bills.HistoryBean> data = new ArrayList<>();

    public HistoryAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setData(List<Bills.HistoryBean> data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Bills.HistoryBean getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_expend_records, parent, false);
        }
        Bills.HistoryBean item = getItem(position);
        TextView titleTv = convertView.findViewById(R.id.title_tv);
        TextView timeTv = convertView.findViewById(R.id.time_tv);
        titleTv.setText(item.getDescription() + "  ￥" + item.getFee());
        timeTv.setText(item.getTime());
        return convertView;
    }
}
