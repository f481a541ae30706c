package com.bl.twd.aiui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bl.twd.R;

/**
 * A list of plain text rows. Layout type 1 draws them with item_text; any other type with
 * item_text5.
 */
public class PersonalAdapter extends BaseAdapter {

    private final Activity activity;
    private String[] data = new String[0];
    private int layoutType;

    public PersonalAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setData(String[] data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public void setLayoutType(int layoutType) {
        this.layoutType = layoutType;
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
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return layoutType == 1 ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        boolean plain = layoutType == 1;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(plain ? R.layout.item_text : R.layout.item_text5, parent, false);
        }
        TextView textView = convertView.findViewById(plain ? R.id.content_tv : R.id.tv);
        textView.setText(getItem(position));
        return convertView;
    }
}
