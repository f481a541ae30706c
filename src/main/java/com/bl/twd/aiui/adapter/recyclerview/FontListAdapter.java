/*
 * Shows a grid of fonts as preview images and tracks one selected position. Preview and font URLs
 * are relative paths joined to a shared base URL set by the caller. The getSelected accessors all
 * read the row at selectedIndex, so callers must set a valid index before using them.
 */
package com.bl.twd.aiui.adapter.recyclerview;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bl.baseutils.image.ImageLoader;
import com.bl.twd.R;
import com.bl.twd.network.bean.FontBean;
import com.bl.twd.utils.FileUtil;
import com.bl.twd.utils.StringUtil;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.chad.library.adapter.base.BaseQuickAdapter;

import logging.core.util.AppLogger;

import androidx.annotation.NonNull;

public class FontListAdapter extends BaseQuickAdapter<FontBean, FontListAdapter.FontViewHolder> {
    static class FontViewHolder extends BaseViewHolder {
        private final ImageView previewView = findView(R.id.iv);
        private final RelativeLayout itemLayout = findView(R.id.rl);

        public FontViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    private String baseUrl;

    /**
     * -1 means nothing is selected.
     */
    public int selectedIndex = -1;

    public void setSelectedIndex(int newSelectedIndex) {
        int lastSelectedIndex = selectedIndex;
        selectedIndex = newSelectedIndex;
        // Both the old and new rows are redrawn so that only the new one shows the selected
        // background.
        notifyItemChanged(lastSelectedIndex);
        notifyItemChanged(selectedIndex);
    }

    public String getSelectedName() {
        // A font with no download URL yields an empty name.
        if (StringUtil.isEmpty(getData().get(selectedIndex).getFontUrl())) {
            return "";
        }
        return getData().get(selectedIndex).getName();
    }

    public String getSelectedFileName() {
        FontBean font = getData().get(selectedIndex);
        // The local file name is the font code plus the extension taken from the font URL, for
        // example code "f1" with a ".ttf" URL gives "f1.ttf".
        return font.getCode() + "." + FileUtil.getExtensionNameFromUrl(font.getFontUrl());
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public String getSelectedCode() {
        return getData().get(selectedIndex).getCode();
    }

    public void setBaseUrl(String url) {
        baseUrl = url;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getSelectedFontName() {
        if (StringUtil.isEmpty(getData().get(selectedIndex).getFontUrl())) {
            return "";
        }
        return getData().get(selectedIndex).getFontName();
    }

    public FontListAdapter() {
        super(R.layout.item_font_list);
    }

    public FontListAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(@NonNull FontViewHolder holder, FontBean item) {
        AppLogger.log(getBaseUrl() + item.getPreviewUrl());
        ImageLoader.with(getContext())
                .placeholder(R.mipmap.icon_font1)
                .load(getBaseUrl() + item.getPreviewUrl())
                .into(holder.previewView);
        // The selected row gets the stroked background and all other rows the gradient one; the
        // position comes from looking the item up in the data list.
        holder.itemLayout.setBackgroundResource(selectedIndex == getItemPosition(item) ? R.drawable.rect_ff6953_ff9459_stroke_r10 : R.drawable.gradient_ff6953_ff9459_r10);

    }

    public String getSelectedFullUrl() {
        // Plain string concatenation, so the base URL must already end where the relative path
        // begins.
        return getBaseUrl() + getData().get(selectedIndex).getFontUrl();
    }

}
