/*
 * Builds a bottom sheet on CommonDialog.CommonDialogBuilder inside the constructor. It holds a
 * titled panel, a three-column grid of effects and a 确定 button that only closes the sheet. setData
 * hands the caller's list to the adapter, and each tap calls adapter.selectItem, so no result is
 * passed back. setData can be called at any time after construction.
 */
package com.bl.twd.aiui.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bl.twd.R;
import com.bl.twd.aiui.adapter.recyclerview.VideoVfxSelectAdapter;
import com.bl.twd.network.bean.VideoVfxTypeBeans;
import com.bl.twd.utils.Utils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import java.util.List;

/**
 * A bottom sheet of video effects. Tapping an effect selects it (one at a time, as on the screen)
 * in the caller's own beans, so the screen reads the choice from them.
 */
public class EffectSelectDialog {

    public static class EffectSelectDialogBuilder extends CommonDialog.CommonDialogBuilder<EffectSelectDialogBuilder> {

        /**
         * Created before its item listener is set, so the listener can call back into it.
         */
        private final VideoVfxSelectAdapter adapter;

        public EffectSelectDialogBuilder(Activity activity) {
            super(activity);
            int pad = Utils.dip2px(activity, 16);
            LinearLayout root = CommonDialog.newPanel(activity, pad);

            addTitle(root, "视频特效");

            RecyclerView recyclerView = new RecyclerView(activity);
            // Three columns. For example, seven effects fill three rows, with one effect in the
            // last row.
            recyclerView.setLayoutManager(new GridLayoutManager(activity, 3));
            adapter = new VideoVfxSelectAdapter();
            adapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(@NonNull BaseQuickAdapter<?, ?> a, @NonNull View view, int position) {
                    // position is the tapped item's index in the list given to setData.
                    adapter.selectItem(position);
                }
            });
            recyclerView.setAdapter(adapter);
            root.addView(recyclerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            TextView ok = new TextView(activity);
            ok.setText("确定");
            ok.setGravity(Gravity.CENTER);
            ok.setTextColor(Color.WHITE);
            ok.setBackgroundResource(R.drawable.gradient_ff6953_ff9459_r7);
            ok.setPadding(pad, pad / 2, pad, pad / 2);
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Confirm only closes the sheet. The choice was already applied on tap.
                    dismiss();
                }
            });
            root.addView(ok);

            // root becomes the sheet's content, so every view must be added to it before this
            // call.
            setBottomSheet(root);
        }

        /**
         * The caller's beans themselves are shown, so their selected flags are the choice.
         */
        public void setData(List<VideoVfxTypeBeans.VideoVfxTypeBean> data) {
            adapter.setList(data);
        }
    }
}
