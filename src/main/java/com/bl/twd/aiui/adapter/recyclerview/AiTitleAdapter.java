/*
 * Shows a list of title strings in a RecyclerView and highlights one of them as the selected
 * title. setData hands in the list, getItemCount reports its size, onCreateViewHolder inflates
 * each row and onBindViewHolder sets the text plus either the selected or the plain look. Tapping
 * a row stores its position in selectedPosition and redraws every row, so the tapped row takes the
 * white rounded background and the others lose it.
 */
package com.bl.twd.aiui.adapter.recyclerview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.RecyclerView;

import com.bl.twd.R;

import java.util.List;

public class AiTitleAdapter extends RecyclerView.Adapter {
    Context context;
    List<String> data;
    /**
     * Index of the highlighted row; as an int field it starts at 0, so the first row is
     * highlighted until a tap changes it.
     */
    int selectedPosition;
    public AiTitleAdapter(Context c) {
        this.context = c;
    }

    @Override
    public int getItemCount() {
        // A null list, as before setData is called, counts as empty, so no rows are created or
        // bound.
        return data == null ? 0 : data.size();
    }

    public void setData(List<String> data ){
        // Only the reference is stored and no notify call is made here, so rows already on screen
        // keep their old text until the adapter is refreshed.
        this.data = data;
    }

    @SuppressLint("RecyclerView")
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        String s = data.get(position);
        viewHolder.textView.setText(s);
        // Both branches set the background and the text color, because a recycled view would
        // otherwise keep the highlight of the row it showed before.
        if (selectedPosition == position) {
            viewHolder.textView.setBackgroundResource(R.drawable.rect_white_5);
            viewHolder.textView.setTextColor(context.getColor(R.color.title_color_select1));
        } else {
            viewHolder.textView.setBackground(null);
            viewHolder.textView.setTextColor(context.getColor(R.color.title_color));
        }

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A full refresh rebinds every row, so the previously selected row is redrawn
                // without its highlight.
                selectedPosition = position;
                notifyDataSetChanged();
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // With no parent passed, the layout params from the row's root XML are not kept, and the
        // layout manager supplies default ones.
        View v = View.inflate(context, R.layout.item_ai_title,null);
        return new ViewHolder(v);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView textView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.tv);
        }
    }
}
