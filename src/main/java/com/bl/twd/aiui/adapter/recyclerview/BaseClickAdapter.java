/*
 * Base RecyclerView adapter that routes clicks and long presses on rows, and on chosen child
 * views, to listeners registered by view id. Listeners are stored in the adapter and wired onto
 * views only when a ClickViewHolder is constructed, so every setter must run before the adapter is
 * attached; checkNotAttached throws once onAttachedToRecyclerView has stored the RecyclerView. On
 * a click the holder works out its row position from its layout position plus an offset captured
 * in onBindViewHolder, drops positions outside 0..getItemCount()-1, then forwards to the row
 * listener or to the child listener looked up by view id. When attached to a RecyclerView with no
 * layout manager, createLayoutManager supplies one.
 */
package com.bl.twd.aiui.adapter.recyclerview;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bl.twd.base.ContextAware;

/**
 * adapter通用的点击抽象类，用于封装和管理点击事件
 */
public abstract class BaseClickAdapter<VH extends BaseClickAdapter<?>.ClickViewHolder> extends RecyclerView.Adapter<VH>
implements ContextAware {

    /** 上下文对象 */
    private final Context context;

    /** RecyclerView 对象 */
    private RecyclerView recyclerView;

    /** RecyclerView 位置偏移 */
    private int positionOffset = 0;

    /**
     * Each listener field stays null until its setter is called; the two SparseArrays are created
     * on the first child registration and keyed by view id.
     */
    private @Nullable ItemClickListener itemClickListener;
    private @Nullable ItemLongClickListener itemLongClickListener;
    private @Nullable SparseArray<ChildClickListener> childClickListeners;
    private @Nullable SparseArray<ChildLongClickListener> childLongClickListeners;

    /**
     * 封装和管理 Item 及其子 View 的点击、长按事件
     *
     * @param context 上下文，不能为空
     */
    public BaseClickAdapter(Context context) {
        this.context = context;
        if (context == null) throw new IllegalArgumentException("are you ok?");
    }

    @Override
    public Context getContext(){ return context; }

    /**
     * 绑定的View
     */
    @Override
    public final void onBindViewHolder(@NonNull VH holder, int position) {
        // Difference between the position being bound and the holder's adapter position, 0 when
        // they agree. If position 5 is bound to a holder whose adapter position is 3, the offset
        // is 2, and getItemPosition later adds 2 to the layout position. One field is shared by
        // all holders, so each bind overwrites it.
        positionOffset = position - holder.getAdapterPosition();
        holder.bindView(position);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        // Storing the view here makes checkNotAttached reject later listener setters, and it is
        // the RecyclerView passed to every listener.
        this.recyclerView = recyclerView;
        // An existing layout manager is kept; only when none is set is createLayoutManager asked,
        // and a null return leaves the RecyclerView without one.
        if(recyclerView.getLayoutManager() == null){
            RecyclerView.LayoutManager layoutManager = createLayoutManager(context);
            if (layoutManager != null) {
                recyclerView.setLayoutManager(layoutManager);
            }
        }
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        // Clearing it lets the listener setters be called again after detaching.
        this.recyclerView = null;
    }

    /**
     * 得到RecyclerView
     * @return RecyclerView
     */
    public @Nullable RecyclerView getRecyclerView() {
        return recyclerView;
    }

    // <editor-fold desc="public final: 实现接口">
    public void setOnItemClickListener(@Nullable ItemClickListener listener) {
        // Must run before attach: the row's OnClickListener is only installed in the holder
        // constructor when this field is non-null.
        checkNotAttached();
        itemClickListener = listener;
    }

    public void setOnChildClickListener(@IdRes int viewId, @Nullable ChildClickListener listener) {
        checkNotAttached();
        if (childClickListeners == null) {
            childClickListeners = new SparseArray<>();
        }
        // Putting a null listener keeps the id as a key, so holders built afterwards still hook
        // that child, but onClick finds no listener and does nothing. Registering the same id
        // twice replaces the earlier listener.
        childClickListeners.put(viewId, listener);
    }

    public void setOnItemLongClickListener(@Nullable ItemLongClickListener listener) {
        checkNotAttached();
        itemLongClickListener = listener;
    }

    public void setOnChildLongClickListener(@IdRes int viewId, @Nullable ChildLongClickListener listener) {
        checkNotAttached();
        if (childLongClickListeners == null) {
            childLongClickListeners = new SparseArray<>();
        }
        childLongClickListeners.put(viewId, listener);
    }
    // </editor-fold>

    /**
     *  抽象类 ClickViewHolder 继承 RecyclerView 的 抽象类 ViewHolder
     */
    public abstract class ClickViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,View.OnLongClickListener  {

        public ClickViewHolder(@LayoutRes int layoutId) {
            // Inflates with the stored RecyclerView as layout parent without attaching to it, so
            // the item's layout params are resolved against that parent.
            this(LayoutInflater.from(getContext()).inflate(layoutId, recyclerView, false));
        }

        /**
         * 构造方法，主要 用于 对当前Item 设置的 监听时间进行 拦截
         * @param itemView view
         */
        public ClickViewHolder(View itemView) {
            super(itemView);

            // <editor-fold desc="如果当前 Item 设置了点击事件、长按事件">
            // 如果当前 Item 设置了点击事件
            if (itemClickListener != null) {
                itemView.setOnClickListener(this);
            }

            // 如果当前 Item 设置了长按事件
            if (itemLongClickListener != null) {
                itemView.setOnLongClickListener(this);
            }
            // </editor-fold>

            // <editor-fold desc="子控件的点击、长按事件 进行拦截">
            if (childClickListeners != null) {
                // Ids whose view is absent from this item layout are skipped, so one adapter may
                // register ids that only some layouts contain.
                for (int i = 0; i < childClickListeners.size(); i++) {
                    View childView = findViewById(childClickListeners.keyAt(i));
                    if (childView == null) {
                        continue;
                    }
                    childView.setOnClickListener(this);
                }
            }

            if (childLongClickListeners != null) {
                for (int i = 0; i < childLongClickListeners.size(); i++) {
                    View childView = findViewById(childLongClickListeners.keyAt(i));
                    if (childView == null) {
                        continue;
                    }
                    childView.setOnLongClickListener(this);
                }
            }
            //</editor-fold>
        }

        public final View getItemView() {
            return itemView;
        }

        public final <V extends View> V findViewById(@IdRes int id) {
            return getItemView().findViewById(id);
        }

        /**
         * Item点击事件； OnClickListener代理模式
         * @param view view
         */
        @Override
        public void onClick(View view) {
            // Positions below 0 or at or beyond getItemCount() end the click without calling any
            // listener.
            int position = getItemPosition();
            if (position < 0 || position >= getItemCount()) {
                return;
            }

            // The row itself is checked first; any other view is treated as a child and matched by
            // its id.
            if (view == getItemView()) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(recyclerView, view, position);
                }
                return;
            }

            /*
             * 子 View 点击事件，通过 view.getId() 找到对应的监听器
             */
            if (childClickListeners != null) {
                ChildClickListener childClickListener = childClickListeners.get(view.getId());
                if (childClickListener != null) {
                    childClickListener.onChildClick(recyclerView, view, position);
                }
            }
        }

        /**
         * OnLongClickListener-长按单机事件；代理模式
         * @param view view
         */
        @Override
        public boolean onLongClick(View view) {
            // Returns false, so the long press is not consumed, when the position is out of range
            // or no listener matches; otherwise the listener's own result is passed back.
            int position = getItemPosition();
            if (position < 0 || position >= getItemCount()) {
                return false;
            }

            if (view == getItemView()) {
                if (itemLongClickListener != null) {
                    return itemLongClickListener.onItemLongClick(recyclerView, view, position);
                }
                return false;
            }

            if (childLongClickListeners != null) {
                ChildLongClickListener childLongClickListener = childLongClickListeners.get(view.getId());
                if (childLongClickListener != null) {
                    return childLongClickListener.onChildLongClick(recyclerView, view, position);
                }
            }
            return false;
        }

        /**
         * 获取绑定的位置
         * @return position
         */
        protected final int getItemPosition() {
            // Adds the offset from the latest onBindViewHolder to the layout position; with offset
            // 2, layout position 4 reports position 6.
            return getLayoutPosition() + positionOffset;
        }

        /**
         * Item 绑定数据
         * @param position 当前位置
         */
        abstract public void bindView(int position);
    }

    /**
     * 已绑定到 RecyclerView 后不允许再设置监听
     */
    private void checkNotAttached() {
        // Throws while attached because holders created earlier would never pick up a newly set
        // listener.
        if (recyclerView != null) {
            throw new IllegalStateException("are you ok?");
        }
    }

    /**
     * Default is a vertical LinearLayoutManager; subclasses may override, and returning null
     * leaves the layout manager unset.
     */
    protected RecyclerView.LayoutManager createLayoutManager(Context context){
        return new LinearLayoutManager(context);
    }

    // <editor-fold desc="点击/长点击-监听器">
    public interface ItemClickListener {
        void onItemClick(RecyclerView recyclerView, View itemView, int position);
    }

    public interface ChildClickListener {
        void onChildClick(RecyclerView recyclerView, View childView, int position);
    }

    public interface ItemLongClickListener {
        /**
         * The returned boolean is handed back from onLongClick; true consumes the long press.
         */
        boolean onItemLongClick(RecyclerView recyclerView, View itemView, int position);
    }

    public interface ChildLongClickListener {
        boolean onChildLongClick(RecyclerView recyclerView, View childView, int position);
    }
    // </editor-fold>
}
