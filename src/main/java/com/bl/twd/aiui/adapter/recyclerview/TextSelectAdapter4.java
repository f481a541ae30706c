/*
 * Shows a list of TextBean titles with one row marked by a visible select icon.
 * setDataWithSelection replaces the items and the selection together, while setSelectedPosition
 * moves the mark and redraws just the two rows involved. Each holder inflates the layout stored in
 * layoutResId; that field defaults to the underline layout and is replaced by the two-argument
 * constructor. Holders are created only after construction, so they always use the final value.
 */
package com.bl.twd.aiui.adapter.recyclerview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bl.twd.R;
import com.bl.twd.network.bean.TextBean;

import java.util.List;

/**
 * 文字选择.下划线风格
 */
public class TextSelectAdapter4 extends BaseListAdapter<TextBean> {
    /**
     * -1 means no row shows the icon.
     */
    private int selectedPosition = -1;
    private String label = null;
    private int layoutResId = R.layout.item_text_select_underline;

    public TextSelectAdapter4(Context context) {
        super(context);
    }


    @SuppressLint("NotifyDataSetChanged")
    public void setDataWithSelection(List<TextBean> items, int selection) {
        setItems(items);
        selectedPosition = selection;
        // The whole list is redrawn because both the items and the selection may have changed at
        // once.
        notifyDataSetChanged();
    }


    @NonNull
    @Override
    public BaseClickAdapter<?>.ClickViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TextSelectViewHolder();
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setSelectedPosition(int selectedPosition) {
        // The old position is kept so that its icon is hidden while the new row's icon is shown.
        int lastPosition = this.selectedPosition;
        this.selectedPosition = selectedPosition;
        notifyItemChanged(lastPosition);
        notifyItemChanged(this.selectedPosition);
    }

    public TextBean getSelectedItem() {
        // Returns the item at the stored position.
        return getItem(selectedPosition);
    }

    private final class TextSelectViewHolder extends ClickViewHolder {
        private final TextView contentText;
        private final ImageView selectIcon;

        private TextSelectViewHolder() {
            super(layoutResId);
            contentText = findViewById(R.id.content_tv);
            selectIcon = findViewById(R.id.select_iv);
        }

        @Override
        public void bindView(int position) {
            TextBean item = getItem(position);
            contentText.setText(item.title);
            if (selectedPosition == position) {
                selectIcon.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the icon's space, so the text stays in the same
                // place whether or not a row is selected.
                selectIcon.setVisibility(View.INVISIBLE);
            }
        }
    }


    public TextSelectAdapter4(Context context, int layoutResId) {
        super(context);
        this.layoutResId = layoutResId;
    }
}
