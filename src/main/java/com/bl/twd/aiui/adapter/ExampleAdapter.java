/*
 * Binds a list of ExampleBean to item_example rows and shows each title in the row's tv view. A
 * tap is passed to the ItemClickListener as the row's current adapter position. The listener can
 * be set at any time, because each click reads it when the click happens.
 */
package com.bl.twd.aiui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bl.twd.R;
import com.bl.twd.net.callback.ItemClickListener;
import com.bl.twd.network.bean.ExampleBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Example cards shown by title; tapping one reports its position.
 */
public class ExampleAdapter extends RecyclerView.Adapter<ExampleAdapter.ViewHolder> {

    private final Activity activity;
    /**
     * Starts empty rather than null. setData may still store null, and getItemCount then reads
     * that as zero rows.
     */
    private List<ExampleBean> data = new ArrayList<>();
    private ItemClickListener listener;

    public ExampleAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setData(List<ExampleBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing parent with false gives the row the parent's layout params without attaching it,
        // because RecyclerView attaches the row itself.
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_example, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        holder.textView.setText(data.get(position).title);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time rather than at bind time, so a row that has
                // moved since binding reports where it is now.
                int pos = holder.getAdapterPosition();
                // NO_POSITION means the holder's item is gone or its position is not yet known, so
                // the tap is dropped.
                if (listener != null && pos != RecyclerView.NO_POSITION) {
                    listener.onItemsClick(pos);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        final TextView textView;

        ViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.tv);
        }
    }
}
