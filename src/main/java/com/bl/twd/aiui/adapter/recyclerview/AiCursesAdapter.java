/*
 * Shows course-type rows from AiCursesBean entries, each with a title styled by selection and a
 * count badge. Selection can be set by type id through selectType or by position through
 * setSelectedPosition. updateAmount turns a child item's selected flag into +1 or -1 on the row
 * with the same type id. Selection flags and amounts live on the bean objects, so they survive
 * rebinding, and each change notifies only the rows it touched.
 */
package com.bl.twd.aiui.adapter.recyclerview;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bl.baseutils.widget.GradientView;
import com.bl.twd.R;
import com.bl.twd.network.bean.AiCursesBean;

import java.util.List;

/**
 * App ai课程适配器
 */
public class AiCursesAdapter extends BaseListAdapter<AiCursesBean> {
    /**
     * Layout that every view holder inflates; both constructors set it before any holder is
     * created.
     */
    private int layoutId = -1;

    public AiCursesAdapter(@NonNull Context context, int layoutId) {
        super(context);
        this.layoutId = layoutId;
    }

    public AiCursesAdapter(@NonNull Context context) {
        super(context);
        this.layoutId = R.layout.item_ai_curses_left;
    }

    @Override
    public void setItems(@Nullable List<AiCursesBean> list) {
        super.setItems(list);
    }

    @NonNull
    @Override
    public ClickViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AiCursesViewHolder();
    }

    /**
     * Every selected row is cleared and every row whose type id equals typeId is marked, each with
     * its own notify. If no row matches, no row stays selected.
     */
    public void selectType(int typeId) {
        for (int i = 0; i < getItemCount(); i++) {
            AiCursesBean item = getItems().get(i);
            if (item.selected) {
                item.selected = false;
                notifyItemChanged(i);
            }
            if (item.getTypeId() == typeId) {
                item.selected = true;
                notifyItemChanged(i);
            }
        }
    }

    /**
     * A selected child adds one to the matching row's amount and an unselected child subtracts
     * one; a null item changes nothing.
     */
    public void updateAmount(AiCursesBean.ListDTOX.ListDTO item) {
        if (item == null) return;
        if (item.selected) {
            increaseAmount(item.getTypeId());
        } else {
            decreaseAmount(item.getTypeId());
        }
    }

    /**
     * Only the first row with this type id changes. Nothing clamps the value, so repeated
     * decreases can take it below zero, and the badge then stays hidden.
     */
    private void decreaseAmount(int typeId) {
        for (int i = 0; i < getSize(); i++) {
            AiCursesBean item = getItems().get(i);
            if (item.getTypeId() == typeId) {
                item.setAmount(item.getAmount() - 1);
                notifyItemChanged(i);
                return;
            }
        }
    }

    private void increaseAmount(int typeId) {
        for (int i = 0; i < getSize(); i++) {
            AiCursesBean item = getItems().get(i);
            if (item.getTypeId() == typeId) {
                item.setAmount(item.getAmount() + 1);
                notifyItemChanged(i);
                return;
            }
        }
    }

    /**
     * Selects only the row at position and clears all others, notifying just the rows whose flag
     * actually flips. For example, moving the selection from 2 to 5 notifies rows 2 and 5 only; an
     * out-of-range position clears every row.
     */
    public void setSelectedPosition(int position) {
        for (int i = 0; i < getItemCount(); i++) {
            AiCursesBean item = getItems().get(i);
            boolean b = position == i;
            if (item.selected ==b){
                continue;
            }
            item.selected = position == i;
            notifyItemChanged(i);
        }
    }

    private final class AiCursesViewHolder extends ClickViewHolder {
        /**
         * Field initializers run after super(layoutId) returns, so these lookups happen once per
         * holder.
         */
        private final TextView titleView = findViewById(R.id.title_tv);
        private final GradientView countView = findViewById(R.id.num_tv);

        @Override
        public void bindView(final int position) {
            AiCursesBean item = getItem(position);
            titleView.setText(item.getTypeName());
            if (item.selected) {
                titleView.setTextColor(getColor(R.color.theme_color));
                titleView.setTypeface(null,Typeface.BOLD);
            } else {
                titleView.setTextColor(getColor(R.color.title_color));
                titleView.setTypeface(null,Typeface.NORMAL);
            }
            // The badge shows only for a positive amount; zero or a negative amount sets it to
            // GONE, so it takes no space.
            if (item.getAmount()>0){
                countView.setVisibility(View.VISIBLE);
                countView.setText(""+item.getAmount());
            }else {
                countView.setVisibility(View.GONE);
            }
        }

        private AiCursesViewHolder() {
            super(layoutId);
        }
    }
}
