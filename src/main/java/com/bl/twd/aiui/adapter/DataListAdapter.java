package com.bl.twd.aiui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A ListView/GridView adapter over a list of items: a row is inflated from getItemLayoutId once and
 * reused, and bindView fills it for its item.
 */
public abstract class DataListAdapter<T> extends BaseAdapter {

    protected final Context context;
    private List<T> data = new ArrayList<>();

    protected DataListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces the items; the caller decides whether to refresh.
     */
    protected void setItems(List<T> data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The layout a row at position is inflated from.
     */
    protected abstract int getItemLayoutId(int position);

    /**
     * Fills the row view for the item at position.
     */
    protected abstract void bindView(View view, int position);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(getItemLayoutId(position), parent, false);
        }
        bindView(convertView, position);
        return convertView;
    }
}
