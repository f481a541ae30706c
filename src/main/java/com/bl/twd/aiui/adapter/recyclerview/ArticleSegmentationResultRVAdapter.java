/*
 * Lists text segments in editable fields, writes each edit back into the bean's title, and shows
 * beside each field the segment index and its current length. A TextWatcher is attached only while
 * a field has focus and is kept in the field's tag. Each focus change therefore removes the
 * previous watcher before possibly adding a new one, so a recycled field does not write into
 * another row's bean.
 */
package com.bl.twd.aiui.adapter.recyclerview;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bl.twd.R;
import com.bl.twd.network.bean.TextBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class ArticleSegmentationResultRVAdapter extends BaseQuickAdapter<TextBean, ArticleSegmentationResultRVAdapter.Holder> {
    public ArticleSegmentationResultRVAdapter() {
        super(R.layout.item_article_segmentation_result);
        // Taps on copy_tv are routed to the adapter's child-click listener.
        addChildClickViewIds(R.id.copy_tv);
    }

    public ArticleSegmentationResultRVAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(@NonNull Holder holder, TextBean bean) {
        if (bean == null) {
            return;
        }
        // This is the bean's index in the data list. The focus listener captures it, and the label
        // shows it zero-based, so the third segment of 120 characters reads 第2段 120.
        int position= getItemPosition(bean);
        holder.contentEt.setOnFocusChangeListener((view, hasFocus) -> {
            bindFocusWatcher(holder,position,bean,view, hasFocus);
        });
        // The text is set after the listener is installed. An unfocused field has no watcher
        // attached, so this setText does not write back into the bean.
        holder.contentEt.setText(bean.title);
        holder.sizeTv.setText(String.format("第%s段 %s", position,bean.title.length()));
    }

    private void bindFocusWatcher(Holder holder, int position,TextBean bean,View view, boolean hasFocus) {
        TextWatcher tw = (TextWatcher) holder.contentEt.getTag(R.id.content_tv);
        if (tw!=null){
            holder.contentEt.removeTextChangedListener(tw);
        }

        if (hasFocus) {
            TextWatcher textWatcher = new TextWatcher() {

                private final int capturedPosition;

                {
                    capturedPosition = position;
                }

                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void afterTextChanged(Editable text) {
                    TextBean textBean = ArticleSegmentationResultRVAdapter.this.getItem(capturedPosition);
                    textBean.title = text.toString();
                    holder.sizeTv.setText(String.format("第%s段 %s", position,bean.title.length()));
                }
            };
            holder.contentEt.addTextChangedListener(textWatcher);
            /*
             * 监听事件绑定后，将其存放到标签中，以便后面复用
             * */
            holder.contentEt.setTag(R.id.content_tv,textWatcher);
        }
    }

    public static class Holder extends BaseViewHolder {
        private final EditText contentEt = findView(R.id.content_et);
        private final TextView sizeTv = findView(R.id.size_tv);

        public Holder(@NonNull View view) {
            super(view);
        }
    }
}
