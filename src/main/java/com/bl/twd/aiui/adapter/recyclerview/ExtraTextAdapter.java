/*
 * Lists TextBean options, each a title and an icon, with one option marked as selected. bindView
 * compares each row's position with selectedPosition. The selected row gets its layout's selected
 * state, the theme text color and the bean's imgId2 image, and the other rows get title_color and
 * imgId. setSelectedPosition moves the mark and redraws all rows, and the second constructor swaps
 * in a different row layout.
 */
package com.bl.twd.aiui.adapter.recyclerview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bl.twd.R;
import com.bl.twd.network.bean.TextBean;

public class ExtraTextAdapter extends BaseListAdapter<TextBean> {

    /**
     * Starts at 1, so the second item is highlighted before any call to setSelectedPosition; in a
     * one-item list no row is highlighted.
     */
    private int selectedPosition = 1;
    /**
     * Default row layout; a layout passed to the second constructor must still contain content_tv,
     * iv and item_ll, which the view holder looks up.
     */
    private int layoutId = R.layout.item_orginal_extra;

    public ExtraTextAdapter(Context context) {
        super(context);
    }

    public ExtraTextAdapter(Context context,int layoutId) {
        super(context);
        this.layoutId=layoutId;
    }

    @NonNull
    @Override
    public BaseClickAdapter<?>.ClickViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new ViewHolder();
    }

    private final class ViewHolder extends BaseClickAdapter<BaseClickAdapter<?>.ClickViewHolder>.ClickViewHolder {

        private final TextView textView = (TextView) findViewById(R.id.content_tv);
        private final ImageView imageView = (ImageView) findViewById(R.id.iv);
        private final LinearLayout itemLayout = (LinearLayout) findViewById(R.id.item_ll);

        private ViewHolder() {
            // Reads the outer adapter's layoutId, which the constructor has already set before any
            // holder is created.
            super(layoutId);
        }

        @Override
        public void bindView(int position) {
            TextBean extra = getItem(position);
            textView.setText(extra.title);
            if (position == selectedPosition) {
                itemLayout.setSelected(true);
                textView.setTextColor(getColor(R.color.theme_color));
                imageView.setBackgroundResource(extra.imgId2);
            } else {
                itemLayout.setSelected(false);
                textView.setTextColor(getColor(R.color.title_color));
                imageView.setBackgroundResource(extra.imgId);
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // A full refresh is used so that both the old and the new selected rows redraw.
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }
}
