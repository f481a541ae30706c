/*
 * Backs a list of storyboard rows, each holding a bean's screen words in an editable field and an
 * optional picture, with one row markable as selected. convert binds each row and installs
 * listeners that send touches, focus changes and editor actions to the private helpers, which
 * write edits back into the bound bean and can split a row in two at the cursor. swapItems merges
 * one row's words into another row and removes the source, and moveUp and moveDown call it with
 * the neighbouring position. selectedPosition is an index, not a bean, so every insert or removal
 * here adjusts it by hand.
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
import com.bl.twd.R;
import com.bl.twd.network.bean.StoryboardBean;
import com.bl.twd.utils.CommonSetting;
import com.bl.twd.utils.StringUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class EmojiStoryboardRVAdapter extends BaseQuickAdapter<StoryboardBean, EmojiStoryboardRVAdapter.ViewHolder> {

    private final boolean isPaintingSettingsLocal;// 是否使用本地绘画设置
    /**
     * Index of the selected row, -1 for none; swapItems and splitWordsAtCursor shift it so it
     * stays on the same row after rows are removed or inserted.
     */
    private int selectedPosition = -1;
    /**
     * Shared by all rows: set on touch-down from whether the field already had focus, cleared on
     * touch-up, and read by disallowParentIntercept.
     */
    private boolean focusOnTouch = false;

    public EmojiStoryboardRVAdapter() {
        super(R.layout.item_emoji_storyboard_list);
        // Taps on the selection mark, the delete icon and the picture reach callers through the
        // base adapter's child-click listener.
        addChildClickViewIds(R.id.iv, R.id.del_iv, R.id.image_iv);
        isPaintingSettingsLocal = CommonSetting.instance().getIsPaintingSettingsLocal();
    }

    // 表情故事板按钮操作
    public void moveUp(int pos) {
        // The first row has nothing above it, so nothing happens; otherwise this row's words are
        // appended to the row above and this row is removed.
        if (pos == 0)
            return;
        swapItems(pos, pos-1);
    }

    public void moveDown(int pos) {
        // The last row is left as is; otherwise its words are appended to the next row's words and
        // it is removed.
        if (pos == getItemCount() - 1)
            return;
        swapItems(pos, pos+1);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void convert(@NonNull ViewHolder holder, StoryboardBean item) {
        // The position is looked up from the bean on every bind, and the listeners below capture
        // this value.
        int pos = getItemPosition(item);
        holder.imageView.setImageResource(selectedPosition == pos ? R.mipmap.icon_select : R.mipmap.icon_unselect);
        // Shows the zero-based position, so the third row shows 2.
        holder.indexText.setText(pos + "");
        holder.contentEdit.setText(item.getScreenWords());
        holder.localImageLayout.setVisibility(View.VISIBLE);
        // With a picture URL the image loads and the delete icon shows; without one the add-image
        // placeholder shows and the delete icon is hidden.
        if (StringUtil.isNotEmpty(item.getPicUrl())) {
            ImageLoader.with(getContext())
                    .placeholder(R.mipmap.ic_add_image)
                    .load(item.getPicUrl())
                    .into(holder.image);
            holder.deleteImage.setVisibility(View.VISIBLE);
        } else {
            holder.image.setImageResource(R.mipmap.ic_add_image);
            holder.deleteImage.setVisibility(View.GONE);
        }
        // Listeners are set again on every bind, so a recycled view drops the callbacks for the
        // bean it showed before.
        holder.itemLayout.setOnTouchListener((v, event) -> trackEditTouch(holder, v, event));
        holder.contentEdit.setOnTouchListener((v, event) -> disallowParentIntercept(holder, v, event));
        // The watcher writes to this row's item, wherever it sits when the text changes.
        holder.contentEdit.setOnFocusChangeListener((v, hasFocus) -> bindWordWatcher(holder, item, v, hasFocus));
        // The split uses pos as captured here, so it depends on this row having been rebound since
        // its position last changed.
        holder.contentEdit.setOnEditorActionListener((v, actionId, event) -> splitWordsAtCursor(holder, item, pos, v, actionId, event));
    }

    // 将fromPos的画面文字追加到toPos，并移除fromPos
    public void swapItems(int fromPos, int toPos) {
        if (fromPos == toPos)
            return;
        if (fromPos < 0 || toPos < 0 || fromPos >= getItemCount() || toPos >= getItemCount())
            return;
        // Joined with no separator: words "ab" at toPos and "cd" at fromPos give "abcd".
        getItem(toPos).setScreenWords(getItem(toPos).getScreenWords()+getItem(fromPos).getScreenWords());
        notifyItemChanged(toPos);
        // Selection follows the merged row. Moving row 3 into row 2 with selection 3 gives 2.
        // Moving row 2 into row 3 with selection 2 also gives 2, because row 3 becomes row 2 once
        // row 2 is gone. Selection 5 drops to 4, and selection 1 stays.
        if (selectedPosition == fromPos)
            selectedPosition = toPos < fromPos ? toPos : toPos - 1;
        else if (selectedPosition > fromPos)
            selectedPosition--;
        // Removal comes last, once the merged text and the new selection index are already in
        // place.
        removeAt(fromPos);
    }

    public void setSelectedIndex(int index) {
        // Both the previous row and the new row are redrawn, so the old mark clears and the new
        // one shows.
        int pre = selectedPosition;
        selectedPosition = index;
        notifyItemChanged(pre);
        notifyItemChanged(selectedPosition);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public static class ViewHolder extends BaseViewHolder {

        final LinearLayout itemLayout;         // 整体
        final ImageView imageView;             // 选中状态标记
        final EditText contentEdit;              // 画面文字EditText
        final TextView indexText;              // 序号
        final FrameLayout localImageLayout;         // 本地图片区域
        final ImageView deleteImage;
        final ImageView image;                 // 本地图片选择展示

        public ViewHolder(@NonNull View view) {
            super(view);
            itemLayout = findView(R.id.item_ll);
            imageView = findView(R.id.iv);
            deleteImage = findView(R.id.del_iv);
            image = findView(R.id.image_iv);
            contentEdit = findView(R.id.tv_content);
            indexText = findView(R.id.tv_index);
            localImageLayout = findView(R.id.local_image_fl);
        }
    }

    // 获得焦点时为输入框绑定画面文字监听
    private void bindWordWatcher(ViewHolder holder, StoryboardBean item, View v, boolean hasFocus) {
        // The field's current watcher is kept in the view's tag, so it can be found and removed
        // when focus changes or the view is bound to another bean.
        TextWatcher textWatcher = (TextWatcher) holder.contentEdit.getTag(R.id.text_watcher_tag);

        if ( textWatcher != null) { // 移除前一个Watcher
            holder.contentEdit.removeTextChangedListener( textWatcher);
        }

        // Only the focused field carries a watcher; on focus loss the old one is removed and none
        // is added, so the setText call in convert on an unfocused field writes nothing into a
        // bean.
        if (hasFocus) { // 只设置一个Watcher
            textWatcher = new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Each edit replaces the bean's words with the field's whole current text.
                    item.setScreenWords(s.toString());
                }
            };
            holder.contentEdit.addTextChangedListener(textWatcher);
            holder.contentEdit.setTag(R.id.text_watcher_tag, textWatcher);
        }

    }

    private boolean trackEditTouch(ViewHolder holder, View v, MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                focusOnTouch = holder.contentEdit.hasFocus();
                break;
            case MotionEvent.ACTION_UP:
                focusOnTouch = false;
                break;
        }
        // Returning false leaves the row's normal touch handling unchanged.
        return false;
    }

    private boolean disallowParentIntercept(ViewHolder holder, View v, MotionEvent event) {
        // Stops parent interception only when the field had focus at touch-down and still has it,
        // so a drag inside an already focused field is not taken over by a scrolling parent.
        if (focusOnTouch && holder.contentEdit.hasFocus()) {
            v.getParent().requestDisallowInterceptTouchEvent(true);
        }
        return false;
    }

    private boolean splitWordsAtCursor(ViewHolder holder, StoryboardBean item, int pos, TextView v, int actionId, KeyEvent event) {
        // Reacts to the Done action or an Enter key-down; Enter key-up and other actions return
        // false.
        if (actionId == EditorInfo.IME_ACTION_DONE ||
                (event != null && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {

            Editable editable = holder.contentEdit.getText();
            final int selectionEnd = Selection.getSelectionEnd(editable);
            // With the cursor at the end nothing is split, but the action is still consumed.
            if (selectionEnd < editable.length()) {
                // Text after the cursor moves to a new row: "hello world" with the cursor at 5
                // keeps "hello" here and puts " world" into the copy.
                String newContent = editable.toString().substring(selectionEnd);
                item.setScreenWords(editable.toString().substring(0, selectionEnd)); // 正确设置原Item画面词
                notifyItemChanged(pos);
                StoryboardBean newItem = item.copy();
                newItem.setScreenWords(newContent);

                // A selection below the split shifts down by one to stay on the same row; the
                // split row itself keeps the selection.
                if (selectedPosition > pos)
                    selectedPosition++;
                addData(pos+1, newItem);
                // Every row from pos to the end is redrawn, so index labels and captured positions
                // are refreshed.
                notifyItemRangeChanged(pos, getItemCount() - pos);
            }

            // 处理“完成”按钮操作
            return true;
        }
        return false;
    }
}
