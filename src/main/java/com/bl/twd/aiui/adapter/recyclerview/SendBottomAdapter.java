/*
 * Shows SendBottomBean entries as a picture with a title under the adapter_send_bottom layout.
 * Glide loads the picture and the title text is set directly.
 */
package com.bl.twd.aiui.adapter.recyclerview;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bl.twd.R;
import com.bl.twd.network.bean.SendBottomBean;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class SendBottomAdapter extends BaseQuickAdapter<SendBottomBean, SendBottomAdapter.SendBottomViewHolder> {

    public SendBottomAdapter() {
        super(R.layout.adapter_send_bottom);
    }

    @Override
    protected void convert(@NonNull SendBottomViewHolder holder, SendBottomBean item) {

        ImageView imageView = holder.getView(R.id.send_bottom_pic);
        TextView textView = holder.getView(R.id.send_bottom_title);
        // Binding the Glide request to the ImageView lets a reused row's new load replace the
        // request that was still pending for that view.
        Glide.with(imageView)
                .load(item.getSendBottomPic())
                .into(imageView);

        textView.setText(item.getSendBottomTitle());
    }

    static class SendBottomViewHolder extends BaseViewHolder {
        public SendBottomViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
