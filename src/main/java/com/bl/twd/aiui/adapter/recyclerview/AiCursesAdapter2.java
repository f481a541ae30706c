/*
 * Shows a flat list of course entries, each as a title whose selected state mirrors the entry's
 * flag, in a BaseListAdapter. Groups arrive through addCurseLists and are flattened into the item
 * list in order, and toggleSelected flips one entry and redraws only that row. The layout id
 * chosen at construction is read later by each view holder the adapter creates.
 */
package com.bl.twd.aiui.adapter.recyclerview;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bl.twd.R;
import com.bl.twd.network.bean.AiCursesBean;

import java.util.ArrayList;
import java.util.List;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class AiCursesAdapter2 extends BaseListAdapter<AiCursesBean.ListDTOX.ListDTO> {

    /**
     * Layout inflated for each row; both constructors overwrite the -1 before any holder is built.
     */
    private int layoutResId = -1;

    public AiCursesAdapter2(@NonNull Context context) {
        super(context);
        this.layoutResId = R.layout.item_ai_curses_right_info;
    }

    public AiCursesAdapter2(@NonNull Context context, int layoutResId) {
        super(context);
        this.layoutResId = layoutResId;
    }

    @Override
    public void setItems(@Nullable List<AiCursesBean.ListDTOX.ListDTO> items) {
        super.setItems(items);
    }

    //更新
    public void addCurseLists(List<AiCursesBean.ListDTOX> lists) {
        if (getItems() == null) {
            setItems(new ArrayList<>());
        }

        for (AiCursesBean.ListDTOX list : lists) {
            if (list.getList() != null) {
                getItems().addAll(list.getList());
            }
        }
    }

    @Override
    @NonNull
    public BaseClickAdapter<?>.ClickViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AiCursesAdapter2.CursesViewHolder();
    }

    /**
     * 更改选中状态
     */
    public AiCursesBean.ListDTOX.ListDTO toggleSelected(int position) {
        AiCursesBean.ListDTOX.ListDTO item = getItems().get(position);
        item.selected = !item.selected;
        notifyItemChanged(position);
        return item;
    }

    private final class CursesViewHolder extends ClickViewHolder {
        private final TextView titleView;

        private CursesViewHolder() {
            super(layoutResId);
            titleView = findViewById(R.id.title_tv);
        }

        @Override
        public void bindView(int position) {
            final AiCursesBean.ListDTOX.ListDTO item = getItem(position);
            titleView.setText(item.getContent());
            titleView.setSelected(item.selected);
        }
    }
}
