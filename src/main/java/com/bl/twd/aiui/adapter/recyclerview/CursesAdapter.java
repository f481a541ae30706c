/*
 * Shows course groups, one row per group, each with a title and a nested three-column grid of that
 * group's entries drawn by AiCursesAdapter2. addCurses merges the groups of several AiCursesBean
 * objects into one item list. A pick by id (selectById) or a tap in a child grid (which goes
 * through AiCursesAdapter2.toggleSelected) ends at the same OnCursesSelectedListener.
 * scrollToTypeId moves the outer list to the group whose first entry carries a given type id.
 * OnProgramListener lets a caller take the same callback under the name programSelected.
 */
package com.bl.twd.aiui.adapter.recyclerview;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bl.twd.R;
import com.bl.twd.network.bean.AiCursesBean;
import com.bl.twd.network.bean.AiCursesBean.ListDTOX;
import com.bl.twd.network.bean.AiCursesBean.ListDTOX.ListDTO;

import java.util.ArrayList;
import java.util.List;

public class CursesAdapter extends BaseListAdapter<AiCursesBean.ListDTOX> {
    /**
     * Gets the ListDTO entry picked either by a tap in a child grid or by selectById.
     */
    public interface OnCursesSelectedListener {
        void onSelected(ListDTO curses);
    }

    /**
     * The same selection under the name programSelected.
     */
    public interface OnProgramListener extends OnCursesSelectedListener {
        void programSelected(ListDTO dto);

        @Override
        default void onSelected(ListDTO curses) {
            programSelected(curses);
        }
    }

    private OnCursesSelectedListener listener;

    /**
     * Both constructors overwrite this, and CursesViewHolder reads it when each holder is built,
     * so every row in one adapter uses the same layout.
     */
    private int layoutId = -1;

    public CursesAdapter(@NonNull Context context) {
        super(context);
        this.layoutId = R.layout.item_ai_curses_right;
    }

    public CursesAdapter(@NonNull Context context, int layoutId) {
        super(context);
        this.layoutId = layoutId;
    }

    /**
     * If no list exists yet, an empty one is installed first. The groups of every bean are then
     * appended in order, and a bean with a null group list adds nothing. The argument itself must
     * not be null.
     */
    public void addCurses(List<AiCursesBean> list) {
        if (getItems() == null) {
            setItems(new ArrayList<>());
        }
        for (AiCursesBean aiCursesBean : list) {
            if (aiCursesBean.getList() != null) {
                getItems().addAll(aiCursesBean.getList());
            }
        }
    }

    /**
     * Searches the groups in list order and stops at the first entry whose id matches. Other
     * entries' selected flags are left as they are, and the listener fires at most once.
     */
    public void selectById(int typeId) {
        for (int pos = 0; pos < getItemCount(); pos++) {
            ListDTOX listDTOX = getItems().get(pos);
            if (listDTOX != null) {
                // Each non-null group needs at least one entry, because the check below reads the
                // last one with get(size() - 1).
                List<ListDTO> curses = listDTOX.getList();
                // 仅当该组最后一项的 id 大于等于目标 id 时，才在该组中查找并选中
                if (curses.get(curses.size() - 1).id >= typeId) {
                    for (ListDTO curse : curses) {
                        if (curse.id == typeId) {
                            curse.selected = true;
                            // Only the outer row is redrawn. Its bindView then builds a fresh
                            // child grid from the entry that was just flagged.
                            notifyItemChanged(pos);
                            // 调用 listener
                            if (listener != null) {
                                listener.onSelected(curse);
                            }
                            return;
                        }
                    }
                }
            }
        }
    }

    public void setOnCursesSelectedListener(OnCursesSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void setItems(@Nullable List<AiCursesBean.ListDTOX> items) {
        super.setItems(items);
    }

    @Override
    @NonNull
    public BaseClickAdapter<?>.ClickViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CursesViewHolder();
    }

    /**
     * Compares only the first entry of each group, so every group's list must be non-empty. The
     * loop does not stop at a match, so each matching group gets its own smoothScrollToPosition
     * call.
     */
    public void scrollToTypeId(int typeId) {
        if (getItems() != null && getRecyclerView() != null) {
            for (int i = 0; i < getItemCount(); i++) {
                ListDTOX listDTOX = getItems().get(i);
                ListDTO listDTO = listDTOX.getList().get(0);
                if (listDTO.getTypeId() == typeId) {
                    getRecyclerView().smoothScrollToPosition(i);
                }
            }
        } else {
            // Reached when there are no items yet or the adapter is not attached to a
            // RecyclerView.
            Log.e("curses", "curses is null");
        }
    }

    /**
     * As an inner class, it reads the outer adapter's layoutId and listener.
     */
    private final class CursesViewHolder extends ClickViewHolder {
        private final TextView titleView = findViewById(R.id.title_tv);
        private final RecyclerView childRecycler = findViewById(R.id.child_rv);

        /**
         * toggleSelected gives back the tapped entry, which is then passed to the same listener
         * that selectById uses.
         */
        private void onChildClick(AiCursesAdapter2 adapter, RecyclerView recyclerView, View view, int position) {
            ListDTO listDTO = adapter.toggleSelected(position);

            // 调用 listener
            if (listener != null) {
                listener.onSelected(listDTO);
            }
        }

        private CursesViewHolder() {
            super(layoutId);
        }

        @Override
        public void bindView(int position) {
            ListDTOX listDTOX = getItem(position);
            titleView.setText(listDTOX.getSencondName());

            // A new child adapter is built on every bind. Nothing carries over from an earlier
            // bind of this holder except what the shared ListDTO objects hold.
            AiCursesAdapter2 adapter = new AiCursesAdapter2(getContext());

            adapter.setOnItemClickListener((recyclerView, view, position1) ->
                    onChildClick(adapter, recyclerView, view, position1));

            adapter.setItems(listDTOX.getList());

            // The layout manager is replaced on each bind, so a recycled holder always shows three
            // columns.
            childRecycler.setLayoutManager(new GridLayoutManager(getContext(), 3));
            childRecycler.setAdapter(adapter);
            // With no item animator, the grid redraws without change animations when an entry's
            // selection toggles.
            childRecycler.setItemAnimator(null);
        }
    }
}
