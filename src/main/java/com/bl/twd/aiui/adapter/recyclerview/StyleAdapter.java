/*
 * Shows drawing-style cards, each with a title and either a bundled or a remote image. Each
 * TextBean may carry a nested mTextBean, and the selection can sit on the item or on that nested
 * bean. After selectPosition runs, at most one flag across both levels is set, and getSelectedItem
 * reads it back.
 */
package com.bl.twd.aiui.adapter.recyclerview;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bl.baseutils.image.ImageLoader;
import com.bl.twd.R;
import com.bl.twd.network.bean.TextBean;
import com.bl.twd.utils.StringUtil;

@Deprecated
public class StyleAdapter extends BaseListAdapter<TextBean> {

    public StyleAdapter(final Context context) {
        super(context);
    }

    @NonNull
    @Override
    public BaseClickAdapter<?>.ClickViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        return new StyleViewHolder();
    }

    /**
     * Returns the first selected bean in list order, checking each item before its nested bean;
     * returns null when nothing is selected.
     */
    public TextBean getSelectedItem(){
        for (int i=0, size= this.getItems().size(); i<size; i++){
            TextBean textBean = this.getItems().get(i);
            if (textBean.selected){
                return textBean;
            }

            if (textBean.mTextBean != null && textBean.mTextBean.selected){
                return textBean.mTextBean;
            }
        }
        return null;
    }

    /**
     * Synchronized, so two calls cannot interleave their clearing and setting. Example: with item
     * 1 selected, selectPosition(3, 2) clears item 1, notifies row 1, then sets item 3's nested
     * bean and notifies row 3. A position outside 0..size-1 only clears.
     */
    public synchronized void selectPosition(int position, int selectType){
        int size = this.getItems().size();
        for (int i=0; i<size; i++){
            TextBean textBean = this.getItems().get(i);
            if (textBean.selected){
                textBean.selected = false;
                this.notifyItemChanged(i);
            }
            if (textBean.mTextBean != null && textBean.mTextBean.selected){
                textBean.mTextBean.selected = false;
                this.notifyItemChanged(i);
            }
        }
        if ( 0 <= position && position < size){
            // select type 2 marks the nested bean instead of the item itself
            if (selectType == 2){
                TextBean nestedBean = this.getItems().get(position).mTextBean;
                // A row without a nested bean ends up with nothing selected.
                if (nestedBean != null){
                    nestedBean.selected = true;
                }
            }else{
                this.getItems().get(position).selected = true;
            }
            this.notifyItemChanged(position);
        }
    }



    private final class StyleViewHolder extends BaseClickAdapter<BaseClickAdapter<?>.ClickViewHolder>.ClickViewHolder {

        private final TextView contentTv;
        private final ImageView iconIv;
        private final ConstraintLayout cardLayout;

        private StyleViewHolder() {
            super(R.layout.item_ai_draw_style);
            contentTv = (TextView) findViewById(R.id.content_tv);
            iconIv = (ImageView) findViewById(R.id.iv);
            cardLayout = (ConstraintLayout) findViewById(R.id.cl);
        }

        @Override
        public void bindView(final int position) {
            final TextBean textBean = StyleAdapter.this.getItem(position);
            contentTv.setText(textBean.title);
            // An empty imgUrl falls back to the local imgId drawable; otherwise the URL loads with
            // the example image as placeholder.
            if (StringUtil.isEmpty(textBean.imgUrl)){
                iconIv.setImageResource(textBean.imgId);
            }else{
                ImageLoader.with(StyleAdapter.this.getContext()).placeholder(R.mipmap.ic_ai_draw_example)
                        .load(textBean.imgUrl).into(iconIv);
            }
            // Only the item's own flag drives the card's selected state, so a selection on the
            // nested bean does not highlight the card.
            cardLayout.setSelected(textBean.selected);
        }
    }
}
