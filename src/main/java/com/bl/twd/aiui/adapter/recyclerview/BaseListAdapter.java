/*
 * A generic RecyclerView adapter base that keeps its rows in a plain List it creates lazily, and
 * reports each change with the matching fine-grained notify call so subclasses only supply view
 * holders. Item count comes straight from the list size, so every mutator must keep the list and
 * its notifications in step. It also carries loose state for callers: a paging start index, a
 * has-more flag and an arbitrary tag.
 */
package com.bl.twd.aiui.adapter.recyclerview;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import androidx.annotation.IntRange;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class BaseListAdapter<T> extends BaseClickAdapter<BaseClickAdapter<?>.ClickViewHolder> {

    /**
     * Holder whose bind does nothing, for rows whose content is set up entirely by its layout or
     * by the caller.
     */
    public final class BaseItemHolder extends ClickViewHolder {
        public BaseItemHolder(@LayoutRes int layoutId) {
            super(layoutId);
        }
        public BaseItemHolder(View view) {
            super(view);
        }
        @Override
        public void bindView(int position) {
        }
    }
    /**
     * Starts null; getSize and getItem treat null as an empty list, and the insert and replace
     * paths create an ArrayList on first use.
     */
    private List<T> items;
    /**
     * Only stored and returned here, defaulting to 1 for callers that page from one.
     */
    private int firstPageIndex = 1;
    private boolean hasMore;
    private Object tag;

    public BaseListAdapter(@NonNull Context context) {
        super(context);
    }
    public void setTag(@NonNull Object tag) {
        this.tag = tag;
    }
    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }
    public boolean getHasMore() {
        return hasMore;
    }
    public void addItemSafe(@NonNull T item) {
        if (items == null) {
            items = new ArrayList<>();
        }
        // Appending through insertItem at the current size reuses its lazy creation and
        // end-of-list notification.
        insertItem(items.size(), item);
    }
    public void addItem(T item) {
        if (item == null) return;
        items.add(item);
        notifyItemInserted(items.size() - 1);
    }
    public void insertItem(@IntRange(from = 0) int index, @NonNull T item) {
        if (items == null) {
            items = new ArrayList<>();
        }

        // An index past the end appends instead of throwing, and the index is reset so the
        // notification points at the real slot, e.g. size 3 and index 10 add at 3 and notify 3.
        if (index < items.size()) {
            items.add(index, item);
        } else {
            items.add(item);
            index = items.size() - 1;
        }

        notifyItemInserted(index);
    }
    public void replaceItem(@IntRange(from = 0) int index, @NonNull T item) {
        if (items == null) {
            items = new ArrayList<>();
        }
        items.set(index, item);
        notifyItemChanged(index);
    }

    public boolean containsItemAt(@IntRange(from = 0) int index) {
        return containsItem(getItem(index));
    }

    public boolean containsItem(T item) {
        return items != null && item != null && items.contains(item);
    }

    public void setItems(@Nullable List<T> dataList) {
        // The passed list itself becomes the backing list, so later adds and clears here also
        // change the caller's list.
        items = dataList;
        notifyDataSetChanged();
    }
    public void addItems(List<T> dataList) {
        if (dataList == null || dataList.size() == 0) return;
        // An empty adapter takes the new list wholesale with a full refresh rather than a range
        // insert.
        if (items == null || items.size() == 0) {
            setItems(dataList);
            return;
        }
        items.addAll(dataList);
        // The inserted range starts at the old size, e.g. 5 items plus 3 gives size 8, start 5,
        // count 3.
        notifyItemRangeInserted(items.size() - dataList.size(), dataList.size());
    }
    public void clearItems() {
        if (items == null || items.size() == 0) return;
        items.clear();
        notifyDataSetChanged();
    }

    public void setFirstPageIndex(@IntRange(from = 0) int pageIndex) {
        firstPageIndex = pageIndex;
    }

    public void removeItem(@IntRange(from = 0) int index) {
        items.remove(index);
        notifyItemRemoved(index);
    }
    public void removeItemObject(@NonNull T item) {
        int index = items.indexOf(item);
        if (index != -1) {
            removeItem(index);
        }
    }

    public int getSize() {
        return items == null ? 0 : items.size();
    }
    @Nullable
    public List<T> getItems() {
        return items;
    }
    @Nullable
    public Object getTag() {
        return tag;
    }
    public T getItem(@IntRange(from = 0) int position) {
        return items == null ? null : items.get(position);
    }
    public int getFirstPageIndex() {
        return firstPageIndex;
    }

    @Override
    public int getItemCount() {
        return getSize();
    }
}
