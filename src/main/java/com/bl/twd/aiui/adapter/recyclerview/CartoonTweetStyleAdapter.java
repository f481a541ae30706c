/*
 * Shows painting styles as icons with names and keeps a single selected index in the adapter,
 * marking that row with an overlay. The select methods move the index and refresh only the old and
 * new rows. getSelectedItem reads the index back and may adjust the chosen bean's resolution from
 * the global video-ratio setting. An item whose id equals MORE_ITEM_ID also shows a more icon.
 */
package com.bl.twd.aiui.adapter.recyclerview;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bl.baseutils.widget.RoundImageView;
import com.bl.twd.R;
import com.bl.twd.manager.DataManager;
import com.bl.twd.network.bean.PaintingStyleBean;
import com.bl.twd.network.bean.TextBean;
import com.bl.twd.utils.CommonSetting;
import com.bl.twd.utils.StringUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import logging.core.util.AppLogger;

public class CartoonTweetStyleAdapter extends BaseQuickAdapter<PaintingStyleBean, CartoonTweetStyleAdapter.Holder> {

    /**
     * Id of the entry that shows the more icon alongside its style name.
     */
    public static final int MORE_ITEM_ID = -999;

    public CartoonTweetStyleAdapter() {
        super(R.layout.item_cartoom_tweet_style);
    }

    public CartoonTweetStyleAdapter(int layoutResId) {
        super(layoutResId);
    }

    /**
     * Index of the marked row. It starts at 0 and becomes -1 after selectByStyleId finds no match.
     */
    private int selectedPosition=0;

    @Override
    protected void convert(@NonNull Holder holder, PaintingStyleBean paintingStyleBean) {
        int position = getItemPosition(paintingStyleBean);
        holder.titleTv.setText(paintingStyleBean.getStyleName());
        if (paintingStyleBean.getId() == MORE_ITEM_ID) {
            holder.moreIv.setVisibility(View.VISIBLE);
        } else {
            holder.moreIv.setVisibility(View.GONE);
        }
        Glide.with(getContext())
                .load(paintingStyleBean.getIcon())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .skipMemoryCache(false)
                .error(R.drawable.default_image)
                .into(holder.imageIv);
        // INVISIBLE rather than GONE keeps the overlay's space, so rows have the same size whether
        // they are marked or not.
        if (position == selectedPosition) {
            holder.bgSelectIv.setVisibility(View.VISIBLE);
        } else {
            holder.bgSelectIv.setVisibility(View.INVISIBLE);
        }
    }

    public static class Holder extends BaseViewHolder {
        private final TextView titleTv = findView(R.id.tv);
        private final RoundImageView imageIv = findView(R.id.iv);
        private final ImageView moreIv = findView(R.id.more_iv);
        private final RoundImageView bgSelectIv = findView(R.id.bg_select_iv);

        public Holder(@NonNull View view) {
            super(view);
        }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Parses id as an int. A non-numeric id, or any other exception, is caught and logged and
     * yields -1, as does finding no match. For "12" matching the bean at index 3, the selection
     * moves there and 3 is returned.
     */
    public int selectById(String id) {
        try {
            int qualityId = Integer.parseInt(id);
            int pos = 0;
            for (int i = 0; i < getItemCount(); i++) {
                PaintingStyleBean bean = getItem(i);
                if (bean.getId() == qualityId) {
                    pos = i;
                    setSelectedPosition(pos);
                    return pos;
                }
            }
        } catch (Exception e) {
            AppLogger.log(e.getMessage());
        }

        return -1;
    }

    /**
     * Matches on styleId, skipping items with an empty one. On no match the index becomes -1 and
     * the old row is refreshed to drop its mark; getSelectedItem then falls back to the first item.
     */
    public PaintingStyleBean selectByStyleId(String styleId) {
        for (int i = 0; i < getItemCount(); i++) {
            if (StringUtil.isNotEmpty(getItem(i).getStyleId()) && getItem(i).getStyleId().equals(styleId)) {
                setSelectedPosition(i);
                return getItem(i);
            }
        }
        int oldSelected = selectedPosition;
        selectedPosition=-1;
        if (oldSelected >= 0 && oldSelected < getItemCount()) {
            notifyItemChanged(oldSelected);
        }
        return null;
    }

    /**
     * 获取当前选择项目，无有效选择时返回第一项
     */
    public PaintingStyleBean getSelectedItem() {
        if (selectedPosition >= 0 && selectedPosition < getItemCount()) {
            PaintingStyleBean bean = getItem(selectedPosition);
            if (bean!=null){
                // Looks up the resolution entry at the stored video-ratio position, and when that
                // entry's id is 4, overwrites the selected bean's resolution with 1280:960. The
                // change is made on the bean in the data list, so it persists after this call. The
                // fallback to the first item skips this step.
                TextBean resolution = DataManager.getInstance().getResolutions().get(CommonSetting.instance().getVideoRadioPosition());
                if (resolution.id == 4){
                    bean.setResolution("1280:960");
                }
            }
            return bean;
        } else if (getItemCount() > 0) {
            return getItem(0);
        }
        return null;
    }

    /**
     * Refreshes the new row and then the old one, so the overlay moves without rebinding the whole
     * list.
     */
    public void setSelectedPosition(int position) {
        if (position >= 0 && position <= getItemCount()) {
            int oldSelected = selectedPosition;
            selectedPosition = position;
            notifyItemChanged(position);
            if (oldSelected >= 0 && oldSelected < getItemCount()) {
                notifyItemChanged(oldSelected);
            }
        }
    }
}
