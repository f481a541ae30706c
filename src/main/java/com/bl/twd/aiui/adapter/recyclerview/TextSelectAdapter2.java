/*
 * Two-column selection list where each row holds a primary text bean and an optional second bean
 * shown beside it, with a selected flag and icon for each. Clicks are routed through handleSelect,
 * with flag 2 meaning the right-hand column and any other value the left. Mode 0 keeps exactly one
 * bean selected across both columns; any other mode toggles beans on and off independently.
 * Selection lives in the beans themselves, so reading it back walks the list each time.
 */
package com.bl.twd.aiui.adapter.recyclerview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bl.twd.R;
import com.bl.twd.network.bean.TextBean;

import java.util.ArrayList;
import java.util.List;

import androidx.annotation.NonNull;

/**
 * 双排Adapter,支持双排item的点击
 */
public class TextSelectAdapter2 extends BaseListAdapter<TextBean> {

    private int selectMode = 0;//0 单选，非0多选

    /**
     * Row holder that binds both columns; the right-hand column is hidden when the row has no
     * second bean.
     */
    private final class DoubleTextViewHolder extends ClickViewHolder {
        private final TextView titleView = findViewById(R.id.content_tv);
        private final TextView subtitleView = findViewById(R.id.content_tv2);

        private final ImageView iconView = findViewById(R.id.iv);
        private final ImageView subIconView = findViewById(R.id.iv2);

        private DoubleTextViewHolder() {
            super(R.layout.item_text_select_double);
        }

        @Override
        public void bindView(int position) {
            TextBean textBean = getItem(position);
            titleView.setText(textBean.title);
            iconView.setSelected(textBean.selected);
            if (textBean.mTextBean != null) {
                subtitleView.setVisibility(View.VISIBLE);
                subIconView.setVisibility(View.VISIBLE);

                subtitleView.setText(textBean.mTextBean.title);
                // Only the second column sets its icon image from the bean; the first relies on
                // its layout's icon and only updates its selected state.
                subIconView.setImageResource(textBean.mTextBean.imgId);
                subIconView.setSelected(textBean.mTextBean.selected);
            } else {
                subtitleView.setVisibility(View.GONE);
                subIconView.setVisibility(View.GONE);
            }
        }
    }
    public TextSelectAdapter2(Context context) {
        super(context);
    }
    @NonNull
    @Override
    public BaseClickAdapter<?>.ClickViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // View type is ignored, so every row uses the double layout.
        return new DoubleTextViewHolder();
    }

    public String getSelectedTitles(){
        StringBuilder finalString = new StringBuilder();
        List<TextBean> selectedItems = getSelectedItems();

        int count = selectedItems.size();
        for (int i = 0; i < count; i++) {
            TextBean textBean = selectedItems.get(i);
            // Titles are joined with the enumeration comma and the trailing separator removed,
            // e.g. "A" and "B" give "A、B"; no selection gives an empty string.
            finalString.append(textBean.title).append("、");
        }

        if (finalString.length() > 0) {
            finalString.deleteCharAt(finalString.length() - 1);
        }
        return finalString.toString();
    }

    public void setSelectMode(int selectMode) {
        this.selectMode = selectMode;
    }
    public int getSelectMode() {
        return selectMode;
    }
    public void handleSelect(int clickIndex,int flag) {
        if(selectMode==0){
            exclusiveSelect(clickIndex,flag);
        }else{
            toggleItem(clickIndex,flag);
        }
    }

    /**
     * Beans are collected in row order, left column before right within a row.
     */
    public List<TextBean> getSelectedItems() {
        List<TextBean> dataList = new ArrayList<>();
        int count = getItems().size();
        for (int i = 0; i < count; i++) {
            TextBean textBean = getItems().get(i);
            if (textBean.selected) {
                dataList.add(textBean);
                // In single mode the first selected bean is returned at once, since
                // exclusiveSelect leaves no more than one.
                if(selectMode==0){
                    return dataList;
                }
            }
            TextBean mTextBean = textBean.mTextBean;
            if (mTextBean != null && mTextBean.selected) {
                dataList.add(mTextBean);
                if(selectMode==0){
                    return dataList;
                }
            }
        }
        return dataList;
    }

    @SuppressLint("NotifyDataSetChanged")
    private void exclusiveSelect(int clickIndex,int flag) {
        int count = getItems().size();
        // Every bean in both columns is cleared before the clicked one is set, so no two stay
        // selected.
        for (int i = 0; i < count; i++) {
            TextBean textBean = getItems().get(i);
            textBean.selected = false;
            if (textBean.mTextBean != null) {
                textBean.mTextBean.selected = false;
            }
        }
        //点击右边的flag为2也直接赋值，没带的话flag为第一排
        if(flag==2){
            getItems().get(clickIndex).mTextBean.selected = true;
        }else{
            getItems().get(clickIndex).selected = true;
        }
        // A full refresh is needed because the previously selected bean could be in any row.
        notifyDataSetChanged();
    }
    @SuppressLint("NotifyDataSetChanged")
    private void toggleItem(int clickIndex, int flag) {
        if (flag == 2) {
            // Flag 2 toggles the row's second bean, so that row must have one.
            getItems().get(clickIndex).mTextBean.toggleSelected();
        } else {
            getItems().get(clickIndex).toggleSelected();
        }
        notifyDataSetChanged();
    }
}
