/*
 * Single-choice list of strings in which a row's select icon is shown selected, chosen either by
 * index or by matching text. A selectedPosition of -1 means no index selection, and bindView then
 * compares each row with filterText instead. Every setter calls notifyDataSetChanged so all
 * visible rows rebind with the new state.
 */
package com.bl.twd.aiui.adapter.recyclerview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bl.twd.R;
import com.bl.twd.utils.StringUtil;

import java.util.List;

public class TextSelectAdapter extends BaseListAdapter<String> {

    private int selectedPosition = -1;
    private String filterText = null;

    /**
     * Layout for each row; the second constructor swaps it, and that layout must contain
     * content_tv and select_iv.
     */
    private int layoutRes = R.layout.item_text_select;

    public TextSelectAdapter(Context context) {
        super(context);
    }

    public TextSelectAdapter(Context context,int id) {
        super(context);
        layoutRes = id;
    }

    /**
     * 设置选中的位置
     * @param position
     */
    @SuppressLint("NotifyDataSetChanged")
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    public String getSelectedItem() {
        return getItem(selectedPosition);
    }

    /**
     * 为列表填充数据
     * @param list
     * @param currindex
     */
    @SuppressLint("NotifyDataSetChanged")
    public void setData(List<String> list,int currindex) {
        // Items are replaced before the index is stored, and one notify covers both changes.
        setItems(list);
        selectedPosition = currindex;
        notifyDataSetChanged();
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setFilterText(String str) {
        // Only affects rows while selectedPosition is -1; an index selection overrides it.
        filterText = str;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public BaseClickAdapter<?>.ClickViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TextViewHolder();
    }

    private final class TextViewHolder extends BaseClickAdapter<BaseClickAdapter<?>.ClickViewHolder>.ClickViewHolder {
        /**
         * Field initializers run after super(layoutRes) has inflated itemView, so these lookups
         * find the views.
         */
        private final TextView contentView = findViewById(R.id.content_tv);
        private final ImageView selectView = findViewById(R.id.select_iv);

        private TextViewHolder() {
            super(layoutRes);
        }

        @Override
        public void bindView(int position) {
            contentView.setText(getItem(position));
            if(selectedPosition ==-1){
                if(StringUtil.isEmpty(filterText)){
                    selectView.setSelected(false);
                }else{
                    // Exact, case-sensitive comparison; every row equal to filterText is shown
                    // selected, since the index stays -1.
                    if(filterText.equals(getItem(position))){
                        selectView.setSelected(true);
                        selectedPosition = -1;
                    }else{
                        selectView.setSelected(false);
                    }
                }

            }else{
                // Index mode: only the row at selectedPosition is selected, and every other row is
                // cleared so a recycled view loses an old selection.
                selectView.setSelected(selectedPosition == position);
            }
        }
    }
}
