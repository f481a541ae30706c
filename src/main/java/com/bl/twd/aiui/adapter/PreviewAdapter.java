/*
 * Loads each string, a file path or a URL, into the image view of an item_thumb cell with Glide.
 */
package com.bl.twd.aiui.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.bl.twd.R;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * Pictures (paths or URLs) in a grid.
 */
public class PreviewAdapter extends DataListAdapter<String> {

    /**
     * Kept here for Glide; the parent class also receives it.
     */
    private final Activity activity;

    public PreviewAdapter(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    public void setData(ArrayList<String> data) {
        setItems(data);
        notifyDataSetChanged();
    }

    @Override
    protected int getItemLayoutId(int position) {
        return R.layout.item_thumb;
    }

    @Override
    protected void bindView(View convertView, int position) {
        ImageView imageView = convertView.findViewById(R.id.item_thumb_iv);
        // Glide.with(activity) ties the load to the activity's lifecycle, so the load stops when
        // the activity is destroyed.
        Glide.with(activity).load(getItem(position)).into(imageView);
    }
}
