/*
 * Fetches a list of strategy entries from endpoint "1188" with an empty JSON body and shows them
 * in a RecyclerView, but only while the activity is still alive. Tapping a row's child view opens
 * either a tips dialog or an earn dialog that shows the item's QR image and name. The earn
 * dialog's apply button checks a storage permission. Once it is granted, the button closes the
 * dialog, shows a loading indicator and, on a background executor, renders the dialog's content
 * view to a bitmap that is saved to the gallery. The adapter field is replaced on each successful
 * load, and the row click listener reads items from it.
 */
package com.bl.twd.aiui.activity.tools;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.bl.twd.binding.ActivityMakeMoneyStrategyBinding;
import com.bl.twd.R;
import com.bl.twd.aiui.activity.BaseVBActivity;
import com.bl.twd.aiui.adapter.recyclerview.MakeMoneyStrategyAdapter;
import com.bl.twd.aiui.dialog.CommonDialog;
import com.bl.twd.aiui.dialog.ConfirmDialog;
import com.bl.twd.net.HttpClient;
import com.bl.twd.net.callback.ApiCallback;
import com.bl.twd.network.bean.BaseNetBean;
import com.bl.twd.network.bean.MakeMoneyStrategyBean;
import com.bl.twd.manager.BackgroundExecutor;
import com.bl.twd.utils.FileUtil;
import com.bl.twd.utils.GsonUtils;
import com.bl.twd.utils.PermissionUtils;
import com.bl.twd.utils.Utils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import logging.core.util.AppLogger;

public class MakeMoneyStrategyActivity extends BaseVBActivity<ActivityMakeMoneyStrategyBinding> {

    /**
     * Rebuilt by showStrategyList on every successful response; the row click listener looks up
     * positions in this field, so it always refers to the adapter most recently set on the
     * RecyclerView.
     */
    MakeMoneyStrategyAdapter adapter;

    @Override
    protected void initView() {
        applyImmersionBar(getBinding().includeTitle.statusBarView);
        // The request starts as soon as the view is set up; nothing is shown until the response
        // arrives.
        loadStrategies();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void loadStrategies() {
        HttpClient.postJson(this, "1188",
                GsonUtils.beanToJson(new HashMap<>()),
                new ApiCallback() {
                    @Override
                    public void onSuccess(String json) {
                        // The response can arrive after the user has left the screen, so it is
                        // dropped when the binding is gone or the activity is finishing instead of
                        // touching views.
                        if (getBinding() == null || isFinishing()) return;
                        // The anonymous TypeToken subclass keeps the full generic type at runtime,
                        // so Gson builds MakeMoneyStrategyBean elements rather than generic maps.
                        BaseNetBean<List<MakeMoneyStrategyBean>> baseNetBean = GsonUtils.buildGson().fromJson(json, new TypeToken<BaseNetBean<List<MakeMoneyStrategyBean>>>() {
                        }.getType());
                        showStrategyList(baseNetBean.getData());
                    }

                    @Override
                    public void onFailed(String msg) {

                    }
                });

    }
    public void showEarnDialog(Activity context, MakeMoneyStrategyBean bean) {
        CommonDialog.CommonDialogBuilder builder = new CommonDialog.CommonDialogBuilder<>(context);
        // The views below are looked up through the builder after the layout id is set and before
        // show, so the QR image and name are filled in before the dialog appears.
        builder.setLayoutId(R.layout.dialog_to_earn)
                .setGravity(Gravity.CENTER)
                .setAnimStyle(R.style.IOSAnimStyle)
                .setCancelable(true)
                .setCanceledOnTouchOutside(true);
        ImageView qr_code_iv = (ImageView) builder.findViewById(R.id.qr_code_iv);
        Glide.with(context).load(bean.getQrcode()).into(qr_code_iv);
        TextView name_tv = (TextView) builder.findViewById(R.id.name_tv);
        name_tv.setText(bean.getName());
        // This is the view later drawn into the saved image; it is captured here so the apply
        // callback can pass it on.
        View content_cl = builder.findViewById(R.id.content_cl);
        builder.setOnClickListener(R.id.tv_apply, (dialog, idView) -> {
            checkPermissionAndSave(content_cl, dialog, idView);
        });
        builder.show();
    }

    private void checkPermissionAndSave(View content_cl, CommonDialog dialog, View idView) {
        //保存
        if (!PermissionUtils.checkPermission(this, "android.permission.MANAGE_EXTERNAL_STORAGE")) {
            ArrayList<String> messages = new ArrayList<>();
            messages.add("存储权限用于保存图片!");
            ArrayList<String> permissions = new ArrayList<>();
            permissions.add("android.permission.MANAGE_EXTERNAL_STORAGE");
            Utils.goPermission(this, messages, permissions);
        } else {
            // Dismissing and showing the loading indicator happen on the calling thread, and only
            // the rendering and saving move to the background executor.
            dialog.dismiss();
            showLoading("请稍后...");
            BackgroundExecutor.getInstance().execute(()->{
                saveViewAsImage(content_cl);
            });

        }
    }

    /**
     * Runs on the background executor, so the loading indicator is dismissed through post; any
     * exception from capturing or saving leads to the failure path.
     */
    private void saveViewAsImage(View contentView) {
        try {
            Bitmap bitmap = captureView(contentView);
            if (bitmap != null) {
                FileUtil.saveImageToGallery(this, bitmap);

            }
            post(()->{
                dismissLoading();
            });
            showToast("成功保存到相册");
        } catch (Exception ex) {
            post(()->{
                dismissLoading();
            });
            showToast("保存失败");
        }
    }

    private void showStrategyList(List<MakeMoneyStrategyBean> data) {
        if (getBinding() == null || isFinishing()) return;
        adapter = new MakeMoneyStrategyAdapter();
        adapter.setList(data);
        adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // The clicked position is resolved against the activity's adapter field rather
                // than the listener's adapter parameter.
                MakeMoneyStrategyBean item = MakeMoneyStrategyActivity.this.adapter.getItem(position);
                if (view.getId() == R.id.err_tv) {
                    ConfirmDialog.showTips(MakeMoneyStrategyActivity.this, item.getTips_text());

                } else if (view.getId() == R.id.go_make_money_tv) {
                    showEarnDialog(MakeMoneyStrategyActivity.this, item);
                }
            }

        });
        getBinding().recyclerView.setAdapter(adapter);
        getBinding().recyclerView.setLayoutManager(new LinearLayoutManager(this));

    }

    @NonNull
    private Bitmap captureView(View contentView) {
        AppLogger.d("width2=" + contentView.getWidth() + ",height2=" + contentView.getHeight());
        // The measured size is used rather than the getWidth/getHeight values logged above.
        // Bitmap.createBitmap throws IllegalArgumentException when either size is 0, and
        // saveViewAsImage catches that as a failure. A 600x800 view at 4 bytes per ARGB_8888 pixel
        // needs 1,920,000 bytes.
        int width2 = contentView.getMeasuredWidth();
        int height2 = contentView.getMeasuredHeight();
        AppLogger.d("width2=" + width2 + ",height2=" + height2);
        Bitmap bitmap = Bitmap.createBitmap(width2,
                height2, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Draws the view and its children onto the bitmap as they currently look.
        contentView.draw(canvas);
        return bitmap;
    }
}
