package com.bl.twd.aiui.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.bl.twd.R;

import java.util.Arrays;

/**
 * The options of one form row in a grid; one is selected, the first at the start. The caller
 * moves selectedPosition and calls notifyDataSetChanged.
 */
public class TableAdapter extends DataListAdapter<String> {

    public int selectedPosition = 0;

    public TableAdapter(Activity activity) {
        super(activity);
    }

    public void setData(String[] data) {
        setItems(data == null ? null : Arrays.asList(data));
        notifyDataSetChanged();
    }

    @Override
    protected int getItemLayoutId(int position) {
        return R.layout.item_text_select;
    }

    @Override
    protected void bindView(View convertView, int position) {
        boolean selected = position == selectedPosition;
        TextView contentTv = convertView.findViewById(R.id.content_tv);
        contentTv.setText(getItem(position));
        contentTv.setSelected(selected);
        convertView.setSelected(selected);
        convertView.findViewById(R.id.select_iv).setVisibility(selected ? View.VISIBLE : View.GONE);
    }
}
