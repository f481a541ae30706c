/*
 * Lists second-creation video records with name, cover, status text and creation time. convert
 * picks the cover and status from the bean's isSuccess and isError flags. Only the no-argument
 * constructor registers the more icon as a child-click view.
 */
package com.bl.twd.aiui.adapter.recyclerview;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bl.baseutils.image.ImageLoader;
import com.bl.twd.R;
import com.bl.twd.network.bean.RecordsVideoSecondCreationBean;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class RecordsVideoAdapter extends BaseQuickAdapter<RecordsVideoSecondCreationBean, RecordsVideoAdapter.RecordsViewHolder> {

    public RecordsVideoAdapter() {
        super(R.layout.item_work_list);
        // Lets BaseQuickAdapter's child-click listener receive taps on the more icon.
        addChildClickViewIds(R.id.iv_more);
    }

    public RecordsVideoAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(@NonNull RecordsViewHolder holder, RecordsVideoSecondCreationBean recordsVideoSecondCreationBean) {
        holder.nameTv.setText(recordsVideoSecondCreationBean.getTaskName());

        // There are three cases. Success hides the status and loads the cover URL with the default
        // image as placeholder. Error shows the status text with the default image. Any other
        // state keeps the status hidden and shows the second default image.
        if(recordsVideoSecondCreationBean.isSuccess()){
            holder.statusTv.setVisibility(View.GONE);
            holder.statusTv.setText("已完成");
            ImageLoader.with(getContext()).placeholder(R.mipmap.ic_work_df)
                    .load(recordsVideoSecondCreationBean.getCoverUrl())
                    .into(holder.coverIv);
        }else{
            Glide.with(getContext()).load(R.mipmap.ic_work_df).into(holder.coverIv);
            if(recordsVideoSecondCreationBean.isError()){
                holder.statusTv.setVisibility(View.VISIBLE);
                holder.statusTv.setText("失败");
            }else{
                holder.statusTv.setVisibility(View.GONE);
                Glide.with(getContext()).load(R.mipmap.ic_work_df2)
                        .into(holder.coverIv);
            }
        }

        // The creation time is shown exactly as the bean returns it, with no formatting.
        holder.descTv.setText(recordsVideoSecondCreationBean.getCreateTime());
    }



    /**
     * Child views are found once per holder; clicks on moreIv arrive through the registered
     * child-click id.
     */
    static class RecordsViewHolder extends BaseViewHolder {

        private final TextView nameTv;
        private final TextView statusTv;
        private final TextView descTv;
        private final ImageView coverIv;
        private final ImageView moreIv;

        public RecordsViewHolder(@NonNull View itemView) {
            super(itemView);
            nameTv = findView(R.id.tv_name);
            statusTv = findView(R.id.tv_status);
            descTv = findView(R.id.tv_desc);
            coverIv = findView(R.id.iv);
            moreIv = findView(R.id.iv_more);
        }
    }
}
