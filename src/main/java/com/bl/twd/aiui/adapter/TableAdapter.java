package com.bl.twd.aiui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bl.twd.R;

/**
 * The options of one form row in a grid; one is selected, the first at the start. The caller
 * moves selectedPosition and calls notifyDataSetChanged.
 */
public class TableAdapter extends BaseAdapter {

    public int selectedPosition = 0;
    private final Activity activity;
    private String[] data = new String[0];

    public TableAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setData(String[] data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.length;
    }

    @Override
    public String getItem(int position) {
        return data[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_text_select, parent, false);
        }
        boolean selected = position == selectedPosition;
        TextView contentTv = convertView.findViewById(R.id.content_tv);
        contentTv.setText(getItem(position));
        contentTv.setSelected(selected);
        convertView.setSelected(selected);
        convertView.findViewById(R.id.select_iv).setVisibility(selected ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
