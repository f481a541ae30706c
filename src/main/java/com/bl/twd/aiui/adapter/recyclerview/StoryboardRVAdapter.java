/*
 * Edits a list of storyboard scenes, each row holding an editable line of text, a one-based index,
 * a selection icon and, when the local painting setting is on, an image slot with a delete icon.
 * The adapter keeps one selected position and writes typed text straight back into the
 * StoryboardBean items through a watcher attached while the field has focus. Pressing Done or
 * Enter splits a scene at the cursor into two items. Moving up or down merges neighbouring scenes
 * through swapItems, and removeItem refuses to delete the last remaining scene.
 */
package com.bl.twd.aiui.adapter.recyclerview;

import android.annotation.SuppressLint;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bl.baseutils.image.ImageLoader;
import com.bl.twd.contract.ActionCallback;
import com.bl.twd.R;
import com.bl.twd.network.bean.StoryboardBean;
import com.bl.twd.utils.CommonSetting;
import com.bl.twd.utils.StringUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class StoryboardRVAdapter extends BaseQuickAdapter<StoryboardBean, StoryboardRVAdapter.ViewHolder> implements ActionCallback {
    /**
     * -1 means nothing is selected; convert compares each row's position to this value to choose
     * the select or unselect icon.
     */
    private int selectedPosition = -1;
    /**
     * Set on the row's ACTION_DOWN to whether the text field already had focus, and cleared on
     * ACTION_UP. The field's own touch listener reads it to decide whether to stop the list
     * intercepting the gesture.
     */
    private boolean editTextTouched = false;
    /**
     * Read once in the constructor, so a later change of the setting only affects adapters created
     * afterwards.
     */
    private final boolean showLocalImage;

    public StoryboardRVAdapter() {
        super(R.layout.item_storyboard_list);
        // Registers these views for the base adapter's child-click callback, so taps on the select
        // icon, the delete icon and the image reach the host's listener.
        addChildClickViewIds(R.id.iv, R.id.del_iv, R.id.image_iv);
        showLocalImage = CommonSetting.instance().getIsPaintingSettingsLocal();
    }

    public static class ViewHolder extends BaseViewHolder {
        final LinearLayout itemLayout;
        final ImageView iconIv, deleteIv, imageIv;
        final EditText contentEt;
        final TextView indexTv;
        final FrameLayout localImageLayout;

        public ViewHolder(@NonNull View view) {
            super(view);
            itemLayout = findView(R.id.item_ll);
            iconIv = findView(R.id.iv);
            deleteIv = findView(R.id.del_iv);
            imageIv = findView(R.id.image_iv);
            contentEt = findView(R.id.tv_content);
            indexTv = findView(R.id.tv_index);
            localImageLayout = findView(R.id.local_image_fl);
        }
    }

    /**
     * Rebinds both the previously and the newly selected rows so that only one shows the selected
     * icon. For example, moving the selection from 2 to 5 rebinds rows 2 and 5.
     */
    public void setSelectedPosition(int position) {
        int lastSelectedPosition = selectedPosition;
        selectedPosition = position;

        notifyItemChanged(lastSelectedPosition);
        notifyItemChanged(selectedPosition);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Does nothing for the last row. Otherwise it merges this row's text into the next one through
     * swapItems, which then removes this row. For example, rows "A","B" with moveDown(0) leave a
     * single row "BA".
     */
    public void moveDown(int position) {
        if (position == getItemCount() - 1)
            return;

        swapItems(position, position + 1);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void convert(@NonNull ViewHolder holder, StoryboardBean item) {
        // The position is looked up from the item, and the lambdas below capture it, so they use
        // the position the row had when it was bound.
        int position = getItemPosition(item);

        holder.iconIv.setImageResource(selectedPosition == position ? R.mipmap.icon_select : R.mipmap.icon_unselect);
        holder.indexTv.setText(position + 1 + "");
        holder.contentEt.setText(item.getScreenWords());

        // With local images on, a non-empty picUrl is loaded over a placeholder and the delete
        // icon is shown, while an empty one shows the add-image icon with no delete icon. With the
        // setting off, the whole image slot is hidden.
        if (showLocalImage) {
            holder.localImageLayout.setVisibility(View.VISIBLE);
            if (StringUtil.isNotEmpty(item.getPicUrl())) {
                ImageLoader.with(getContext())
                        .placeholder(R.mipmap.ic_add_image)
                        .load(item.getPicUrl())
                        .into(holder.imageIv);
                holder.deleteIv.setVisibility(View.VISIBLE);
            } else {
                holder.imageIv.setImageResource(R.mipmap.ic_add_image);
                holder.deleteIv.setVisibility(View.GONE);
            }

        } else {
            holder.localImageLayout.setVisibility(View.GONE);
            holder.imageIv.setImageResource(R.mipmap.ic_add_image);
            holder.deleteIv.setVisibility(View.GONE);
        }

        // Returns false so the row still handles the touch normally; the listener only samples
        // focus at the start and end of a gesture.
        holder.itemLayout.setOnTouchListener((v, event) -> {
            int action = event.getAction();
            if (action == MotionEvent.ACTION_DOWN) {
                editTextTouched = holder.contentEt.hasFocus();
            } else if (action == MotionEvent.ACTION_UP) {
                editTextTouched = false;
            }

            return false;
        });

        // Only when the gesture began inside a field that already had focus does it ask the parent
        // not to intercept, so the field keeps the drag instead of the list scrolling. A tap that
        // merely gives focus does not block the list.
        holder.contentEt.setOnTouchListener((v, event) -> {
            if (editTextTouched && holder.contentEt.hasFocus()) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
            }
            return false;
        });

        // Each focus change first detaches the watcher kept in the view's tag, so a field that
        // loses focus stops writing into its item. A new watcher bound to this row's item is
        // attached only when focus is gained.
        holder.contentEt.setOnFocusChangeListener((v, hasFocus) -> {
            TextWatcher textWatcher = (TextWatcher) holder.contentEt.getTag(R.id.text_watcher_tag);

            if (textWatcher != null) {
                holder.contentEt.removeTextChangedListener(textWatcher);
            }

            if (hasFocus) {
                // Text changes go to the item this row was bound to, wherever it now sits.
                TextWatcher watcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        item.setScreenWords(s.toString());
                    }
                };

                holder.contentEt.addTextChangedListener(watcher);
                // Kept under the tag so the next focus change can find and remove this exact
                // watcher.
                holder.contentEt.setTag(R.id.text_watcher_tag, watcher);
            }
        });

        holder.contentEt.setOnEditorActionListener((v, actionId, event) -> {
            // Handles the Done IME action or an Enter key-down event and returns true to mark it
            // handled; any other action returns false.
            if (actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                Editable editable = holder.contentEt.getText();
                int cursorPosition = Selection.getSelectionEnd(editable);

                // Splits only when the cursor is before the end. For example, "abcdef" with the
                // cursor at 2 keeps "ab" here and inserts "cdef" as a new item right after it.
                // With the cursor at 6, nothing changes.
                if (cursorPosition < editable.length()) {
                    String newContent = editable.toString().substring(cursorPosition);
                    item.setScreenWords(editable.toString().substring(0, cursorPosition));
                    notifyItemChanged(position);

                    StoryboardBean newItem = item.copy();
                    newItem.setScreenWords(newContent);
                    // The new item starts as copy() of this one with only its text replaced. The
                    // range notify that follows rebinds this row and every row after it, so their
                    // index numbers follow the insertion.
                    addData(position + 1, newItem);
                    notifyItemRangeChanged(position, getItemCount() - position);
                }

                return true;
            }
            return false;
        });
    }

    /**
     * Does nothing for the first row. Otherwise it merges this row's text into the row above and
     * removes this row. For example, rows "A","B" with moveUp(1) leave a single row "AB".
     */
    public void moveUp(int position) {
        if (position == 0)
            return;

        swapItems(position, position - 1);
    }

    // Appends the text of the item at position1 to the item at position2, then removes position1.
    public void swapItems(int position1, int position2) {
        if (position1 == position2)
            return;

        // Equal or out-of-range positions leave the data unchanged.
        if (position1 < 0 || position2 < 0 || position1 >= getItemCount() || position2 >= getItemCount())
            return;

        getItem(position2).setScreenWords(getItem(position2).getScreenWords() + getItem(position1).getScreenWords());
        notifyItemChanged(position2);

        // The removal comes after the text update so that position2 still points at the right
        // item. When position1 is lower, the receiving item shifts up by one once the removal is
        // done.
        removeAt(position1);
    }

    public void removeItem(int position) {
        // At least one scene must remain, so a list of one or no items is left unchanged and a
        // toast is shown. An out-of-range position gets a different toast.
        if (getData().size() <= 1) {
            showToast("不能全部删除");
            return;
        }

        if (position < 0 || position >= getItemCount()) {
            showToast("请选择删除项");
            return;
        }

        super.removeAt(position);
    }
}
