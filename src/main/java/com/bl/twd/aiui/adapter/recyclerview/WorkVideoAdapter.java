/*
 * Lists subtitle-removal work videos with name, cover, status text and creation time. convert
 * chooses the cover and status from the bean's numeric status. Only the no-argument constructor
 * registers the more icon for child clicks.
 */
package com.bl.twd.aiui.adapter.recyclerview;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bl.baseutils.util.DateUtils;
import com.bl.baseutils.image.ImageLoader;
import com.bl.twd.R;
import com.bl.twd.network.bean.WorkVideoRemoveSubtitlesBean;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class WorkVideoAdapter extends BaseQuickAdapter<WorkVideoRemoveSubtitlesBean, WorkVideoAdapter.WorkViewHolder> {

    public WorkVideoAdapter() {
        super(R.layout.item_work_list);
        addChildClickViewIds(R.id.iv_more);
    }

    public WorkVideoAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(@NonNull WorkViewHolder holder, WorkVideoRemoveSubtitlesBean bean) {
        holder.nameTv.setText(bean.getTaskName());

        // Status 3 hides the status and loads the cover URL with the default image as placeholder.
        // Status 2 shows the status text with the default image. Any other value hides the status
        // and shows the second default image.
        if(bean.getStatus()==3){
            holder.statusTv.setVisibility(View.GONE);
            holder.statusTv.setText("已完成");
            ImageLoader.with(getContext()).placeholder(R.mipmap.ic_work_df)
                    .load(bean.getCoverUrl())
                    .into(holder.coverIv);
        }else{
            Glide.with(getContext()).load(R.mipmap.ic_work_df).into(holder.coverIv);
            if(bean.getStatus()==2){
                holder.statusTv.setVisibility(View.VISIBLE);
                holder.statusTv.setText("失败");
            }else{
                holder.statusTv.setVisibility(View.GONE);
                Glide.with(getContext()).load(R.mipmap.ic_work_df2)
                        .into(holder.coverIv);
            }
        }

        // createTime is divided by 1000 with the remainder dropped, so 5999 becomes "5", and the
        // result is passed to DateUtils as a string.
        holder.descTv.setText(DateUtils.formatTimestamp("" + bean.getCreateTime()/1000L, DateUtils.DEFAULT_FORMAT));
    }



    static class WorkViewHolder extends BaseViewHolder {

        private final TextView nameTv;
        private final TextView statusTv;
        private final TextView descTv;
        private final ImageView coverIv;
        private final ImageView moreIv;

        /**
         * Child views are found once per holder; moreIv is not read in convert.
         */
        public WorkViewHolder(@NonNull View itemView) {
            super(itemView);
            nameTv = findView(R.id.tv_name);
            statusTv = findView(R.id.tv_status);
            descTv = findView(R.id.tv_desc);
            coverIv = findView(R.id.iv);
            moreIv = findView(R.id.iv_more);
        }
    }
}
