/*
 * Lists plain strings, one per row of the item_ai_draw_example layout, and relies on
 * BaseListAdapter for the list and for getItem.
 */
package com.bl.twd.aiui.adapter.recyclerview;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bl.twd.R;

public class DrawExampleAdapter extends BaseListAdapter<String> {


    public DrawExampleAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public BaseClickAdapter<?>.ClickViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new ViewHolder();
    }

    private final class ViewHolder extends BaseClickAdapter<BaseClickAdapter<?>.ClickViewHolder>.ClickViewHolder {

        /**
         * Field initializers run after the super(...) call in the constructor returns, so this
         * lookup happens after the layout id has been passed to the parent holder.
         */
        private final TextView textView = (TextView) findViewById(R.id.content_tv);

        private ViewHolder() {
            super(R.layout.item_ai_draw_example);
        }

        @Override
        public void bindView(int position) {
            textView.setText(getItem(position));
        }
    }

}
