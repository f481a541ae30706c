/*
 * Shows an array of strings as text rows. One layoutType value for the whole list picks both the
 * row layout and the text view id, and changing it redraws every row.
 */
package com.bl.twd.aiui.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.bl.twd.R;

import java.util.Arrays;

/**
 * A list of plain text rows. Layout type 1 draws them with item_text; any other type with
 * item_text5.
 */
public class PersonalAdapter extends DataListAdapter<String> {

    private int layoutType;

    public PersonalAdapter(Activity activity) {
        super(activity);
    }

    public void setData(String[] data) {
        setItems(data == null ? null : Arrays.asList(data));
        notifyDataSetChanged();
    }

    public void setLayoutType(int layoutType) {
        this.layoutType = layoutType;
        notifyDataSetChanged();
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Each layout has its own view type, so after layoutType changes the list does not hand
        // bindView a recycled row built from the other layout.
        return layoutType == 1 ? 0 : 1;
    }

    @Override
    protected int getItemLayoutId(int position) {
        return layoutType == 1 ? R.layout.item_text : R.layout.item_text5;
    }

    @Override
    protected void bindView(View convertView, int position) {
        boolean plain = layoutType == 1;
        // item_text rows hold content_tv, and item_text5 rows hold tv.
        TextView textView = convertView.findViewById(plain ? R.id.content_tv : R.id.tv);
        textView.setText(getItem(position));
    }
}
