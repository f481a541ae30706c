/*
 * Selection list of video effect types whose selected state is stored on each bean, switchable
 * between single and multiple choice. selectItem updates the flags and redraws the changed rows,
 * and convert only mirrors a bean's flag onto its text view. Beans marked required are treated
 * specially: single mode never clears them, and multi mode never turns them off.
 */
package com.bl.twd.aiui.adapter.recyclerview;

import android.view.View;
import android.widget.TextView;

import com.bl.twd.R;
import com.bl.twd.network.bean.VideoVfxTypeBeans;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;

import androidx.annotation.NonNull;

public class VideoVfxSelectAdapter extends BaseQuickAdapter<VideoVfxTypeBeans.VideoVfxTypeBean, VideoVfxSelectAdapter.VideoVfxViewHolder> {

    static class VideoVfxViewHolder extends BaseViewHolder {
        private final TextView contentText = findView(R.id.content_tv);
        public VideoVfxViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    boolean singleSelect = true; //默认是单选

    public void setSingleSelect(boolean singleSelect) {
        this.singleSelect = singleSelect;
    }

    public boolean getSingleSelect(){
        return singleSelect;
    }

    public VideoVfxSelectAdapter() {
        super(R.layout.item_video_second_creation_select);
    }
    public VideoVfxSelectAdapter(int layoutResId) {
        super(layoutResId);
    }

    public int getSelectedCodeSum(){ //单选时返回0，多选时返回选中项code之和
        int codeSum = 0;

        if(singleSelect){
            for (int i = 0; i < getItemCount(); i++) {
                if(getItem(i).isSelected()){
                    return 0;
                }
            }
            return codeSum;
        }else{
            // Sums the integer codes of every selected item, e.g. selected codes 1 and 4 give 5.
            for (int i = 0; i < getItemCount(); i++) {
                if(getItem(i).isSelected()){
                    codeSum +=  getItem(i).getCodeInt();
                }
            }
            return codeSum;
        }
    }

    /**
     * Returns the first selected bean in list order, or null when none is selected.
     */
    public VideoVfxTypeBeans.VideoVfxTypeBean getSelectedBean(){
        for (int i = 0; i < getItemCount(); i++) {
            if(getItem(i).isSelected()){
                return getItem(i);
            }
        }
        return null;
    }

    public void selectItem(int position) {
        if (singleSelect) {
            for (int i = 0; i < getItemCount(); i++) {
                // Required items stay selected alongside the new choice because only non-required
                // ones are cleared here.
                if (getItem(i).isSelected() && !getItem(i).isRequired()) {
                    // Clicking the already selected non-required item leaves everything as is.
                    if (i == position) {
                        return;
                    }
                    getItem(i).setSelected(false);
                    notifyItemChanged(i);
                }
            }
            getItem(position).setSelected(true);
            notifyItemChanged(position);
        } else {
            // A required item is forced to selected rather than toggled, so it cannot be switched
            // off.
            if (getItem(position).isRequired()) {
                getItem(position).setSelected(true);
            } else {
                getItem(position).setSelected(!getItem(position).isSelected());
                notifyItemChanged(position);
            }
        }

    }

    @Override
    protected void convert(@NonNull VideoVfxViewHolder holder, VideoVfxTypeBeans.VideoVfxTypeBean item) {
        getItemPosition(item);
        holder.contentText.setText(item.getDesc());
        holder.contentText.setSelected(item.isSelected());
    }




    public ArrayList<VideoVfxTypeBeans.VideoVfxTypeBean> getSelectedBeans(){
        ArrayList<VideoVfxTypeBeans.VideoVfxTypeBean> selectedItems =  new ArrayList<>();

        // Single mode stops at the first selected bean; multi mode gathers all of them in list
        // order.
        if(singleSelect){
            for (int i = 0; i < getItemCount(); i++) {
                if(getItem(i).isSelected()){
                    selectedItems.add(getItem(i));
                    break;
                }
            }
        }else{
            for (int i = 0; i < getItemCount(); i++) {
                if(getItem(i).isSelected()){
                    selectedItems.add(getItem(i));
                }
            }
        }

        return selectedItems;

    }
}
