package com.bl.twd.aiui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bl.twd.R;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * Pictures (paths or URLs) in a grid.
 */
public class PreviewAdapter extends BaseAdapter {

    private final Activity activity;
    private ArrayList<String> data = new ArrayList<>();

    public PreviewAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setData(ArrayList<String> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public String getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_thumb, parent, false);
        }
        ImageView imageView = convertView.findViewById(R.id.item_thumb_iv);
        Glide.with(activity).load(getItem(position)).into(imageView);
        return convertView;
    }
}
