/*
 * Shows a customer-service QR code and lets the user save it to the gallery or share it to the
 * WEIXIN platform. The code's JSON is cached in SPUtils under "CreateQyQrCode" plus the user id.
 * loadQrCode uses the cache until its expire time passes; otherwise requestQrCode asks the server,
 * then caches and shows the result. Save and share first check the storage permission and the
 * expiry. They then capture the QR container into a bitmap on a BackgroundExecutor thread and post
 * UI work back with post. A service button, shown for listed channels or after a request with no
 * body, opens the service page.
 */
package com.bl.twd.aiui.activity.mine;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.bl.twd.AppConstants;
import com.bl.twd.BaseApplication;
import com.bl.twd.binding.CustomerServiceBinding;
import com.bl.twd.aiui.activity.BaseVBActivity;
import com.bl.twd.manager.BackgroundExecutor;
import com.bl.twd.manager.AppConfig;
import com.bl.twd.manager.UserManager;
import com.bl.twd.net.HttpClient;
import com.bl.twd.net.callback.ApiCallback;
import com.bl.twd.network.bean.BaseNetBean;
import com.bl.twd.network.bean.WxQrCodeBean;
import com.bl.twd.utils.FileUtil;
import com.bl.twd.utils.GsonUtils;
import com.bl.twd.utils.PermissionUtils;
import com.bl.twd.utils.SPUtils;
import com.bl.twd.utils.StringUtil;
import com.bl.twd.utils.Utils;
import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import logging.core.util.AppLogger;

public class ContactCustomerServiceActivity extends BaseVBActivity<CustomerServiceBinding> {

    /**
     * There are two early exits. A missing permission sends the user to the permission screen. A
     * missing or expired cached code triggers a new request and a toast, so the user must tap
     * again once the new code shows. Otherwise the loading dialog stays up until the background
     * task dismisses it.
     */
    private void saveOrShareQrCode(View view, boolean isShare) {
        if (!PermissionUtils.checkPermission(this, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
            ArrayList<String> msgs = new ArrayList<>();
            msgs.add("存储权限用于保存图片!");
            ArrayList<String> permissions = new ArrayList<>();
            permissions.add(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
            Utils.goPermission(this, msgs, permissions);
            return;
        } else {
            // Expiry is checked against System.currentTimeMillis(), and an expire_time equal to
            // now already counts as expired.
            WxQrCodeBean qr = GsonUtils.jsonToBean(SPUtils.get("CreateQyQrCode" + UserManager.getInstance().userId, ""), WxQrCodeBean.class);
            if (qr == null || qr.getExpire_time() <= System.currentTimeMillis()) {
                requestQrCode();
                showToast("二维码已失效");
                return;
            }
        }
        showLoading("请稍后...");
        BackgroundExecutor.getInstance().execute(()->{
            shareOrSaveBitmap(view,isShare);
        });
    }

    private void onShareClick(View view) {
        // Both click handlers ignore the clicked button and capture qrCodeContainer instead.
        saveOrShareQrCode(getBinding().qrCodeContainer,true);
    }

    private void onSaveClick(View view) {
        saveOrShareQrCode(getBinding().qrCodeContainer,false);
    }

    private void loadQrCode() {
        // An empty string means nothing is cached. A cached value that parses to null is treated
        // the same as an expired one.
        String json = SPUtils.get("CreateQyQrCode" + UserManager.getInstance().userId, "");
        if (StringUtil.isEmpty(json)) {
            requestQrCode();
        } else {
            WxQrCodeBean qr = GsonUtils.jsonToBean(json, WxQrCodeBean.class);
            if (qr == null || qr.getExpire_time() <= System.currentTimeMillis()) {
                requestQrCode();
            } else {
                showQrCode(qr);
            }
        }
    }

    private void requestQrCode() {
        showLoading("请稍后...");
        Map<String, String> params = new HashMap<>();
        // remarkState combines a fixed label with the user id.
        params.put("remarkState", "AI原创视频_安卓_" + UserManager.getInstance().userId);
        HttpClient.request(BaseApplication.getInstance(), "1191", GsonUtils.beanToJson(params), new ApiCallback() {
            @Override
            public void onSuccess(String data) {
                dismissLoading();
                // A TypeToken keeps the WxQrCodeBean payload type inside the generic BaseNetBean.
                BaseNetBean<WxQrCodeBean> bean = GsonUtils.buildGson().fromJson(data, new TypeToken<BaseNetBean<WxQrCodeBean>>() {
                }.getType());
                if (bean != null) {
                    // initExpireTime runs before the payload is serialized, so whatever it sets is
                    // part of the cached JSON that loadQrCode later reads.
                    bean.getData().initExpireTime();
                    SPUtils.put("CreateQyQrCode" + UserManager.getInstance().userId, GsonUtils.beanToJson(bean.getData()));
                    showQrCode(bean.getData());
                } else {
                    // With no parsed body, the service button is offered as the way forward.
                    getBinding().serviceBtn.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailed(String info) {
                // On failure the screen opens the service page through Utils.goService and closes
                // itself.
                dismissLoading();
                getBinding().serviceBtn.setVisibility(View.VISIBLE);
                Utils.goService(0, ContactCustomerServiceActivity.this);
                finish();
            }
        });
    }

    @androidx.annotation.NonNull
    private Bitmap captureView(View view) {
        AppLogger.log("width2=" + view.getWidth() + ",height2=" + view.getHeight());
        int width = view.getMeasuredWidth();
        int height = view.getMeasuredHeight();//获取高度
        AppLogger.log("width2=" + width + ",height2=" + height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Runs on the background thread. Capture and gallery save happen here, while the share action
     * and dialog dismissal are queued with post.
     */
    private void shareOrSaveBitmap(View view,boolean isShare) {
        try {
            Bitmap bitmap = captureView(view);
            if (bitmap != null) {
                if(isShare){
                    // The share runs inside a posted runnable. Its listener dismisses the loading
                    // dialog on result, error or cancel.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            UMImage image = new UMImage(ContactCustomerServiceActivity.this, bitmap);
                            new ShareAction(ContactCustomerServiceActivity.this)
                                    .setPlatform(SHARE_MEDIA.WEIXIN)//传入平台
                                    .withMedia(image)//分享的内容
                                    .setCallback(new UMShareListener() {
                                        @Override
                                        public void onStart(SHARE_MEDIA share_media) {

                                        }

                                        @Override
                                        public void onResult(SHARE_MEDIA share_media) {
                                            dismissLoading();
                                        }

                                        @Override
                                        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                                            dismissLoading();
                                        }

                                        @Override
                                        public void onCancel(SHARE_MEDIA share_media) {
                                            dismissLoading();
                                        }
                                    }).share();
                        }
                    });
                }else{
                    FileUtil.saveImageToGallery(this,bitmap);
                }
            }
            // Reached for both save and share. For share, this dismissal is queued behind the
            // share runnable posted above.
            post(ContactCustomerServiceActivity.this::dismissLoading);
            if(!isShare){
                showToast("成功保存到相册");
            }
        } catch (Exception e) {
            post(ContactCustomerServiceActivity.this::dismissLoading);
            showToast("保存失败");
        }
    }
    private void bindClicks() {
        getBinding().shareBtn.setOnClickListener(view -> onShareClick(view));
        getBinding().saveBtn.setOnClickListener(view -> onSaveClick(view));
        getBinding().serviceBtn.setOnClickListener(view -> onServiceClick(view));
    }
    private void onServiceClick(View view) {
        Utils.goService(0, this);
    }

    /**
     * The whole bean is logged as JSON, then Glide loads its qr_code value into qrCodeIv.
     */
    private void showQrCode(WxQrCodeBean bean) {
        AppLogger.log(GsonUtils.beanToJson(bean));
        Glide.with(this).load(bean.getQr_code()).into(getBinding().qrCodeIv);
    }

    @Override
    protected void initView() {
        applyImmersionBar(getBinding().titleBar.titleLayout);
        setTitleText("联系我们");
        loadQrCode();
        bindClicks();
        List<String> channels = AppConfig.getInstance().getChannels();
        if (channels != null && channels.contains(AppConstants.appChannel)) {
            getBinding().serviceBtn.setVisibility(View.VISIBLE);
        } else {
            getBinding().serviceBtn.setVisibility(View.GONE);
        }
    }
}
