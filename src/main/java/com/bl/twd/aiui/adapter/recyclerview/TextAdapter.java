/*
 * Lists plain strings, one per row, each set into the row's content_tv. The row layout defaults to
 * item_text and can be replaced through the second constructor, as long as the new layout has a
 * content_tv view.
 */
package com.bl.twd.aiui.adapter.recyclerview;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bl.twd.R;

public class TextAdapter extends BaseListAdapter<String> {

    private int layoutId = R.layout.item_text;

    public TextAdapter(Context context) {
        super(context);
    }

    public TextAdapter(Context context, int layoutId) {
        super(context);
        this.layoutId = layoutId;
    }

    @NonNull
    @Override
    public BaseClickAdapter<?>.ClickViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new ViewHolder();
    }

    private final class ViewHolder extends BaseClickAdapter<BaseClickAdapter<?>.ClickViewHolder>.ClickViewHolder {

        private final TextView textView = (TextView) findViewById(R.id.content_tv);

        private ViewHolder() {
            // Reads the outer adapter's layoutId, so each holder uses the layout the adapter was
            // built with.
            super(layoutId);
        }

        @Override
        public void bindView(int position) {
            textView.setText(getItem(position));
        }
    }


}
