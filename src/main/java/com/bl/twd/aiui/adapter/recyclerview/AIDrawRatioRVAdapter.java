/*
 * Shows selectable image aspect ratios, each as a label and an icon, and keeps the selection as a
 * flag on each bean rather than in the adapter. The select methods clear the flags, set the chosen
 * ones and refresh the whole list. The getters scan the data for the first flagged bean. Icons
 * come either from a URL or from a mipmap resource named by the bean.
 */
package com.bl.twd.aiui.adapter.recyclerview;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bl.twd.R;
import com.bl.twd.network.bean.AICopyWritingStyleScaleExample;
import com.bl.twd.utils.StringUtil;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class AIDrawRatioRVAdapter extends BaseQuickAdapter<AICopyWritingStyleScaleExample.ResolutionsBean, AIDrawRatioRVAdapter.Holder> {

    public AIDrawRatioRVAdapter() {
        super(R.layout.item_ai_draw_img_ratio);
    }

    public AIDrawRatioRVAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(@NonNull Holder holder, AICopyWritingStyleScaleExample.ResolutionsBean resolutionsBean) {
        holder.textTv.setText(resolutionsBean.getResolution());
        String icon = resolutionsBean.getIcon();
        // An icon that starts with http is loaded as a URL. Anything else is looked up as a mipmap
        // name in this package, where getIdentifier yields 0 for a null or unknown name, and the
        // error image covers a failed load.
        if (icon!= null && icon.startsWith("http")) {
            Glide.with(getContext())
                    .load(icon).error(R.mipmap.icon_defult_pic).into(holder.imageIv);
        }else {
            int drawableResId = icon == null ? 0 : getContext().getResources().getIdentifier(icon, "mipmap", getContext().getPackageName());
            Glide.with(getContext())
                    .load(drawableResId).error(R.mipmap.icon_defult_pic).into(holder.imageIv);
        }

        holder.imageIv.setSelected(resolutionsBean.isSelected());
        //设置背景
        holder.bgIv.setSelected(resolutionsBean.isSelected());
    }

    public final class Holder extends BaseViewHolder {
        private final TextView textTv = findView(R.id.text_tv);
        private final ImageView imageIv = findView(R.id.iv);
        private final ImageView bgIv = findView(R.id.bg_iv);

        public Holder(@NonNull View view) {
            super(view);
        }
    }

    /**
     * Returns the index of the first flagged bean, or -1 when no bean is flagged.
     */
    public int getSelectedPosition() {
        List<AICopyWritingStyleScaleExample.ResolutionsBean> myItems = getData();
        for (int i = 0; i < myItems.size(); i++) {
            if (myItems.get(i).isSelected()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns 0 both for a match at the first row and when no id matches. When nothing matches,
     * the current selection is left as it is.
     */
    public int selectById(String id) {
        int pos = 0;
        for (int i = 0; i < getItemCount(); i++) {
            if (StringUtil.isNotEmpty(getItem(i).getId()) && getItem(i).getId().equals(id)) {
                pos = i;
                setSelectedPosition(i);
                break;
            }
        }
        return pos;
    }

    /**
     * Same contract as selectById, but matched on the resolution text.
     */
    public int selectByResolution(String resolution) {
        int pos = 0;
        for (int i = 0; i < getItemCount(); i++) {
            if (StringUtil.isNotEmpty(getItem(i).getResolution()) && getItem(i).getResolution().equals(resolution)) {
                pos = i;
                setSelectedPosition(i);
                break;
            }
        }
        return pos;
    }

    /**
     * Colons become x before comparing, so 16:9 matches an item whose resolution is 16x9. Every
     * matching item is flagged, and none is flagged when nothing matches.
     */
    public void selectResolution(String resolution) {
        if (resolution.contains(":")) {
            resolution = resolution.replaceAll(":", "x");
        }
        int len = getData().size();
        for (int i = 0; i < len; i++) {
            AICopyWritingStyleScaleExample.ResolutionsBean item = getData().get(i);
            item.setSelected(false);
            if (resolution.equals(item.getResolution())) {
                item.setSelected(true);
            }
        }
        this.notifyDataSetChanged();
    }

    /**
     * position must index into getData(). All other flags are cleared first, so only this bean
     * stays selected.
     */
    public void setSelectedPosition(int position) {
        int len = getData().size();
        for (int i = 0; i < len; i++) {
            AICopyWritingStyleScaleExample.ResolutionsBean item = getData().get(i);
            item.setSelected(false);
        }
        getData().get(position).setSelected(true);
        notifyDataSetChanged();
    }

    /**
     * Returns the first flagged bean, or null when no bean is flagged.
     */
    public AICopyWritingStyleScaleExample.ResolutionsBean getSelectedItem() {
        List<AICopyWritingStyleScaleExample.ResolutionsBean> myItems = getData();
        for (int i = 0; i < myItems.size(); i++) {
            AICopyWritingStyleScaleExample.ResolutionsBean bean = myItems.get(i);
            if (bean.isSelected()) {
                return bean;
            }
        }
        return null;
    }

}
