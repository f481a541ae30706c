/*
 * Lets the user supply a source video, either as a pasted share link or as a local file, and sends
 * it for synthesis along with the chosen dubbing anchor, background music, one special effect and
 * a set of regulation options. On the link path, parseLinkAndSubmit resolves the link to a video
 * URL. On the local path, uploadVideo pushes the file to object storage. Both paths end in
 * createSynthesis, which builds the nested request and posts it. The effect adapters exist only
 * after loadEffects succeeds, and submit refuses to run until then. RxBus "refresh" events keep
 * the anchor and music labels current between registration in initView and unregistration in
 * onDestroy.
 */
package com.bl.twd.aiui.activity.tools;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.bl.twd.R;
import com.bl.twd.aiui.activity.BaseVBActivity;
import com.bl.twd.aiui.activity.SelectBgmActivity;
import com.bl.twd.aiui.activity.SelectDubbingActivity;
import com.bl.twd.aiui.adapter.recyclerview.VideoVfxSelectAdapter;
import com.bl.twd.aiui.dialog.CommonDialog;
import com.bl.twd.aiui.dialog.EffectSelectDialog;
import com.bl.twd.aiui.dialog.LoadingDialog3;
import com.bl.twd.anchor.AnchorInfo;
import com.bl.twd.anchor.AnchorManager;
import com.bl.twd.binding.ActivityVideoSecondCreationBinding;
import com.bl.twd.manager.AppConfig;
import com.bl.twd.manager.AudioPlayer;
import com.bl.twd.manager.BackPressHelper;
import com.bl.twd.manager.ClipboardHelper;
import com.bl.twd.manager.DataManager;
import com.bl.twd.event.RefreshEvent;
import com.bl.twd.manager.bean.LocalMusic;
import com.bl.twd.net.CopyLinkParser;
import com.bl.twd.net.HttpClient;
import com.bl.twd.net.callback.ApiCallback;
import com.bl.twd.net.callback.RecordCallback;
import com.bl.twd.net.callback.ResultCallback;
import com.bl.twd.net.callback.UserToolCallback;
import com.bl.twd.network.bean.BaseNetBean;
import com.bl.twd.network.bean.VideoParseInfo;
import com.bl.twd.network.bean.VideoVfxTypeBeans;
import com.bl.twd.oss.OssShanghaiUploader;
import com.bl.twd.oss.UploadCallback;
import com.bl.twd.utils.CommonSetting;
import com.bl.twd.utils.FileUtil;
import com.bl.twd.utils.GsonUtils;
import com.bl.twd.utils.PermissionUtils;
import com.bl.twd.utils.ServerRecordTrans;
import com.bl.twd.utils.StringUtil;
import com.bl.twd.utils.Utils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.dmcbig.mediapicker.PickerActivity;
import com.dmcbig.mediapicker.PickerConfig;
import com.dmcbig.mediapicker.entity.Media;
import com.dmcbig.mediapicker.utils.FileUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import logging.core.util.AppLogger;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * getBinding() returns the view-binding object for the inflated layout, and every view access in
 * this class goes through it.
 */
public class VideoSecondCreationActivity extends BaseVBActivity<ActivityVideoSecondCreationBinding> {

    /**
     * Set only by the picker result callback, which keeps the first chosen item. Its path is what
     * submit uploads when the local panel is showing.
     */
    private Media selectedMedia;
    /**
     * Assigned in initView. pickVideo launches through it, so initView must have run before any
     * pick.
     */
    private ActivityResultLauncher<Intent> mediaPickerLauncher;
    /**
     * Its callback ignores the key and result it receives and only dismisses the loading
     * indicator.
     */
    ServerRecordTrans serverRecordTrans;

    /**
     * Created on the first upload and then reused. dismissLoading closes it alongside the base
     * loading indicator.
     */
    LoadingDialog3 uploadDialog;

    /**
     * Built on the first showEffectDialog call and kept afterwards. onBackPressed also consults it
     * so an open effect dialog can consume the back press.
     */
    EffectSelectDialog.EffectSelectDialogBuilder effectDialog;
    //特效列表
    VideoVfxSelectAdapter specialEffectAdapter;
    /**
     * Refilled in place by loadEffects. The same list object is handed to specialEffectAdapter and
     * to the effect dialog.
     */
    List<VideoVfxTypeBeans.VideoVfxTypeBean> specialEffectList = new ArrayList<>();
    //调节特性质
    VideoVfxSelectAdapter regulateAdapter;
    /**
     * Refilled in place by loadEffects. setupRegulateList marks its first entry as selected and
     * required.
     */
    List<VideoVfxTypeBeans.VideoVfxTypeBean> regulateList = new ArrayList<>();


    @Override
    protected void initView() {
        applyImmersionBar(getBinding().titleBar.root);
        getBinding().titleBar.titleText.setText("视频二创");

        getBinding().titleBar.rightText.setText("我的作品");
        getBinding().titleBar.rightText.setTextColor(getColor(R.color.theme_color));

        // Registration here is balanced by the unregister call in onDestroy. Without that call,
        // onRefresh would keep receiving events after the screen is gone.
        RxBus.get().register(this);

        // Android only accepts result registrations before the activity reaches the started state,
        // so the picker contract is registered here during setup rather than when the user taps.
        ActivityResultLauncher<Intent> launcher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(), result -> {

                    // Only the picker's own result code with non-null data counts. A cancelled
                    // pick leaves the previous selectedMedia and label untouched.
                    if (result.getResultCode() == PickerConfig.RESULT_CODE && result.getData() != null) {
                        ArrayList<Media> selectList = result.getData().getParcelableArrayListExtra(PickerConfig.EXTRA_RESULT);
                        if (selectList != null) {
                            AppLogger.d(GsonUtils.beanToJson(selectList));
                            if (!selectList.isEmpty()) {
                                // Only the first item is kept, which matches the single-item limit
                                // that pickVideo passes to the picker.
                                selectedMedia = selectList.get(0);
                                try {
                                    AppLogger.d(GsonUtils.beanToJson(selectedMedia));

                                    // If reading the duration or formatting the label throws, the
                                    // error is only logged. selectedMedia is still set in that
                                    // case, so submit will upload the file even though the label
                                    // was not updated.
                                    Long duration = AudioPlayer.getDuration(selectedMedia.path);
                                    getBinding().uploadVideoText.setText(String.format("%s\n时长：%s", selectedMedia.name, LocalMusic.formatTime(duration)));

                                    Utils.setLeftDrawable(this, getBinding().uploadVideoText, R.mipmap.icon_video_txt, -1, -1);
                                } catch (Exception e) {
                                    AppLogger.e(e.getMessage());
                                }
                            }
                        }
                    }
                });

        mediaPickerLauncher = launcher;

        // Any record result, whatever its key, simply closes the loading dialogs.
        serverRecordTrans = new ServerRecordTrans(this, new RecordCallback() {
            @Override
            public void onRecord(int key, String result) {
                dismissLoading();
            }
        });

        // Click handlers and labels are set up synchronously from current settings. The effect
        // lists arrive later through loadEffects, which is why submit checks that both adapters
        // exist.
        bindClicks();
        refreshAnchorName();
        refreshBgmName();

        loadEffects();
    }

    private void bindClicks() {
        getBinding().titleBar.rightText.setOnClickListener(v -> onWorksClick(v));
        getBinding().selectDubbingLayout.setOnClickListener(v -> onDubbingClick(v));
        getBinding().audioLayout.setOnClickListener(v -> onBgmClick(v));

        // videoLinkText shows the link panel (through onUploadClick), and videoLocalText shows the
        // local-file panel (through onLinkTabClick). Whichever panel is visible decides submit's
        // path.
        getBinding().videoLinkText.setOnClickListener(v -> onUploadClick(v));
        getBinding().videoLocalText.setOnClickListener(v -> onLinkTabClick(v));
        getBinding().videoLocalLayout.setOnClickListener(v -> onPickVideoClick(v));
        getBinding().copyText.setOnClickListener(v -> onPasteClick(v));
        getBinding().deleteText.setOnClickListener(v -> onClearLinkClick(v));
        getBinding().vfxInstructionsText.setOnClickListener(v -> onEffectClick(v));
        getBinding().applyText.setOnClickListener(v -> onSubmitClick(v));

    }

    private void onPasteClick(View v) {
        // The clipboard is only copied into the field when it returns non-null. An empty clipboard
        // string still replaces the current text.
        if (ClipboardHelper.getInstance().getText() != null) {
            getBinding().inputEdit.setText(ClipboardHelper.getInstance().getText());
        }
    }

    private void onWorksClick(View v) {
        Intent intent = new Intent(this, WorkListActivity.class);
        // Both this handler and onTipDialogOk open the work list with extra "key" = 1.
        intent.putExtra("key", 1);
        startActivity(intent);
    }

    private void showTipDialog(String message) {
        CommonDialog.Builder builder = new CommonDialog.Builder<>(this);
        // The dialog cannot be cancelled by the back key or by an outside touch, so the OK button
        // is the only way to close it. The message is forwarded to the OK handler.
        builder.setContentView(R.layout.dialog_ok).setGravity(Gravity.CENTER).setAnimStyle(R.style.ScaleAnimStyle).setCancelable(false)
                .setCanceledOnTouchOutside(false).setOnClickListener(R.id.ok_tv, (dialog, view) -> onTipDialogOk(message, dialog, view));
        if (StringUtil.isNotEmpty(message)) {
            ((TextView) builder.findViewById(R.id.content_tv)).setText(message);
        }
        builder.show();
    }

    private void onTipDialogOk(String type, CommonDialog dialog, View v) {
        if (dialog != null) {
            dialog.dismiss();
        }
        // The work list is opened on every OK tap. This activity finishes with RESULT_OK only when
        // the message is non-empty; with an empty message it stays in the back stack under the
        // work list.
        Intent intent = new Intent(this, WorkListActivity.class);
        intent.putExtra("key", 1);
        startActivity(intent);
        if (StringUtil.isNotEmpty(type)) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    //选择口播
    private void onDubbingClick(View v) {
        startActivity(new Intent(this, SelectDubbingActivity.class));
    }

    //配乐
    private void onBgmClick(View v) {
        SelectBgmActivity.start(this, 0);
    }

    //上传视频
    private void onLinkTabClick(View v) {
        showLinkTab();
    }

    private void onPickVideoClick(View v) {
        pickVideo();
    }

    private void onClearLinkClick(View v) {
        getBinding().inputEdit.setText("");
    }

    //选择链接
    private void onUploadClick(View v) {
        showUploadPanel();
    }

    //确定
    private void onSubmitClick(View v) {
        submit();
    }

    //特效
    private void onEffectClick(View v) {
        showEffectDialog();
    }


    /**
     * 动态更新主播名称
     */
    @SuppressLint("SetTextI18n")
    private void refreshAnchorName() {
        // This runs from RxBus events as well as from initView, so it bails out if the binding is
        // not available.
        if (getBinding() == null) {
            return;
        }
        AnchorInfo currentAnchor = AnchorManager.getInstance().getCurrentAnchor();
        // The label is cleared when the manager reports ready or when any link in the current
        // anchor → detail → anchor chain is null. The same isReady rule makes createSynthesis send
        // an empty anchor id.
        if (AnchorManager.getInstance().isReady() || currentAnchor == null || currentAnchor.getDetail() == null || currentAnchor.getDetail().getAnchor() == null) {
            getBinding().dubbingText.setText("");
            return;
        }

        String name = currentAnchor.getDetail().getAnchor().getName();
        // The current anchor's name is looked up again through the manager, and the label shows
        // "name | 语速：speed".
        AnchorInfo anchor = AnchorManager.getInstance().findAnchorByName(name);
        getBinding().dubbingText.setText(String.format("%s | 语速：%s", anchor.getDetail().getAnchor().getName(), AnchorManager.getInstance().getAnchorSpeed()));
    }

    /**
     * 动态更新背景音的名称
     */
    private void refreshBgmName() {
        String bgMusicTitle = CommonSetting.instance().getBackgroundMusicName();
        // The label shows the stored name only when the name is non-empty and background music is
        // enabled. In every other case it falls back to "无".
        if (StringUtil.isEmpty(bgMusicTitle)) {
            bgMusicTitle = "无";
        }
        if (CommonSetting.instance().getIsBackgroundMusic()) {
            //启用了配乐的状态下，才会显示title，否则显示无
        } else {
            bgMusicTitle = "无";
        }

        if (getBinding() != null) {
            getBinding().audioText.setText(bgMusicTitle);
        }
    }

    private void submit() {
        // The adapters are created only after the effect lists load successfully. Until then, a
        // submit attempt just shows a retry toast.
        if (regulateAdapter == null || specialEffectAdapter == null) {
            showToast("数据获取失败，请稍后重试");
            return;
        }
        // The visibility of the link layout selects the path. A visible link layout parses the
        // typed link, and any other state uploads the picked local file.
        if (getBinding().videoLinkLayout.getVisibility() == View.VISIBLE) {
            String link = getBinding().inputEdit.getText().toString();
            if(StringUtil.isEmpty(link)){
                showToast("请输入视频链接");
                return;
            }
            parseLinkAndSubmit(link);
        } else {
            if (selectedMedia == null) {
                showToast("请选择视频");
                return;
            }
            uploadVideo(selectedMedia.path);
        }
    }

    /**
     * 解析链接并提交
     */
    private void parseLinkAndSubmit(final String link) {
        // The parse only proceeds inside onAgree, after Utils.userTools has accepted the tool use.
        Utils.userTools(this, new UserToolCallback() {
            @Override
            public void onAgree() {
                // When the extraction limit check returns true, the method stops without showing
                // any loading indicator.
                if (Utils.limitToRemoveCopyExtraction(VideoSecondCreationActivity.this)) {
                    return;
                }
                // This indicator stays up on success. createSynthesis replaces its text, and its
                // HTTP callback is what finally dismisses it.
                showLoading("解析中...");
                new CopyLinkParser(VideoSecondCreationActivity.this).parse(link, new ApiCallback() {
                    @Override
                    public void onFailed(String error) {
                        dismissLoading();
                        showToast(error);
                    }

                    @Override
                    public void onSuccess(String response) {
                        // The tool use is counted as soon as the parser reports success, before
                        // the response body is checked.
                        Utils.toolUsedSuccessfully();
                        try {
                            Gson gson = new Gson(); // 解析响应体
                            Log.e("#############", "extractCopy  result==" + response);
                            VideoParseInfo info = gson.fromJson(response, VideoParseInfo.class);
                            // Only a non-null data object is required here. Whatever URL it
                            // carries, even null, is passed to createSynthesis as the video URL.
                            if (info != null && info.getData() != null) {
                                createSynthesis(info.getData().getUrl());
                            } else {
                                dismissLoading();
                                showToast("解析失败");
                            }
                        } catch (Exception e) {
                            dismissLoading();
                            showToast("解析失败");
                            e.printStackTrace();
                        }
                    }
                });
            }
        });


    }

    /**
     * Endpoint identifier handed to HttpClient.post for the synthesis request.
     */
    private static final String TOOL_SYNTHESIS_CREATE_URL = "1084";

    private void createSynthesis(String link) {
        showLoading("请稍后");
        Map<String, Object> request = new HashMap<>();
        Map<String, Object> synthRequest = new HashMap<>();

        Map<String, Object> advance = new HashMap<>();

        // The anchor id is empty when the manager reports ready. Otherwise the current anchor's id
        // is read through the same chain that refreshAnchorName checks.
        synthRequest.put("anchor", AnchorManager.getInstance().isReady() ? "" : AnchorManager.getInstance().getCurrentAnchor().getDetail().getAnchor().getId());
        synthRequest.put("anchorVolume", "50");
        String bgMusicPath = CommonSetting.instance().getBackgroundMusicPath();
        if (CommonSetting.instance().getIsBackgroundMusic() && !StringUtil.isEmpty(bgMusicPath)) {
            // The stored path is a ";"-separated record, and the third field is sent. For "a;b;c"
            // the value is "c". A record with fewer than three fields is only logged, and bgMusic
            // is then left out of the request.
            String[] split = bgMusicPath.split(";");
            if (split.length > 2) {
                synthRequest.put("bgMusic", split[2]);
            } else {
                AppLogger.d("bgMusic is open but path is null");
            }
        }
        // The remaining synthesis and advance fields are fixed values. Only anchor, speed and the
        // optional bgMusic vary between requests.
        synthRequest.put("buildType", 0);
        synthRequest.put("isEmotion", "0");
        synthRequest.put("degree", "0");
        synthRequest.put("style", "0");
        synthRequest.put("speed", "" + AnchorManager.getInstance().getAnchorSpeed());
        synthRequest.put("isNewText", "1");
        synthRequest.put("isSrt", "1");

        advance.put("afterTextTime", "0");
        advance.put("beforeTextTime", "2");
        advance.put("bgMusicLow", "");
        advance.put("loopTime", "1");
        advance.put("musicEndTime", "-1");
        advance.put("musicStartTime", "0");
        advance.put("musicVolumeRatio", "1");
        advance.put("textInterval", "3");
        advance.put("textVolumeRatio", "1");

        synthRequest.put("advance", advance);

        // sn comes from the multi-select regulate adapter, and specialEffectCode from the single
        // selected effect. setupSpecialEffectList preselects item 0, so an effect is always
        // selected once the adapters exist.
        request.put("sn", regulateAdapter.getSelectedCodeSum());
        request.put("specialEffectCode", specialEffectAdapter.getSelectedBean().getCode());
        request.put("synthRequest", synthRequest);
        request.put("videoUrl", link);

        HttpClient.post(this, TOOL_SYNTHESIS_CREATE_URL, GsonUtils.beanToJson(request), new ApiCallback() {
            @Override
            public void onFailed(String error) {
                dismissLoading();
                showToast(error);
            }

            @Override
            public void onSuccess(String response) {
                // The response is read as an envelope wrapping a second envelope. An outer code of
                // 200 with inner code 400 sends the user to the VIP center. Any other inner code
                // shows the inner message. A missing inner envelope, or any outer code other than
                // 200, shows "创建失败".
                dismissLoading();
                Gson gson = GsonUtils.buildGson();
                Type type = new TypeToken<BaseNetBean<BaseNetBean<?>>>() {
                }.getType();
                BaseNetBean<BaseNetBean<?>> why = gson.fromJson(response, type);
                if (why != null && why.getCode() == 200) {
                    if (why.getData() == null) {
                        showToast("创建失败");
                    } else {
                        if (why.getData().getCode() == 400) {
                            Utils.goVipCenter(VideoSecondCreationActivity.this, 0);
                        } else {
                            showToast(why.getData().getMessage());
                        }
                    }
                } else {
                    showToast("创建失败");
                }
            }
        });
    }

    /**
     * 上传视频
     *
     * @param filePath
     */
    public void uploadVideo(String filePath) {
        AppLogger.d(Thread.currentThread().getName());
        // Files larger than the configured maximum are rejected before the upload dialog appears.
        // A file exactly at the limit passes.
        long fileSize = FileUtil.getFileSize(this, filePath);
        long maxFileSize = AppConfig.getInstance().getMaxFileSize();
        if (fileSize > maxFileSize) {
            showToast("文件不能超过" + FileUtils.getSizeByUnit(maxFileSize) + "M");
            return;
        }

        // The dialog is built once and reused. Each upload resets it to 0%; setMessage shows it.
        if (uploadDialog == null) {
            uploadDialog = new LoadingDialog3(this);
        }
        uploadDialog.setMessage("上传中:0%");

        // A random UUID serves as the object name under the "video_second_creation" directory with
        // an "mp4" extension.
        UUID uuid = UUID.randomUUID();
        OssShanghaiUploader.getInstance().uploadFile(
                filePath, "video_second_creation", uuid.toString(), "mp4", null,
                new UploadCallback() {
                    @Override
                    public void onProgress(float progress) {
                        // Progress arrives as a fraction and is posted to the UI thread. The int
                        // cast truncates the percentage, so 0.457 displays as "上传中:45%".
                        runOnUiThread(new Runnable() {
                            @SuppressLint("DefaultLocale")
                            @Override
                            public void run() {
                                if (isFinishing()) {
                                    return;
                                }
                                if (uploadDialog != null) {
                                    uploadDialog.setMessage("上传中:" + (int) (progress * 100) + "%");
                                }
                            }
                        });
                    }

                    @Override
                    public void onUploadFinish(boolean success, String objectKey, String url) {
                        // After the activity starts finishing, the result is dropped and no
                        // synthesis is created.
                        if (isFinishing()) {
                            return;
                        }
                        if (uploadDialog != null) {
                            dismissLoading();
                            if (!success) {
                                showToast("上传失败，请重试");
                                return;
                            }
                            // On success, the uploaded file's URL goes to createSynthesis. That
                            // method shows its own loading dialog until the HTTP call returns.
                            createSynthesis(url);
                        }
                    }
                });
    }

    private void showLinkTab() {
        // Hiding uses INVISIBLE rather than GONE, so both panels keep their space and switching
        // tabs does not shift the layout.
        getBinding().videoLinkLayout.setVisibility(View.INVISIBLE);
        getBinding().videoLocalLayout.setVisibility(View.VISIBLE);
        getBinding().videoLocalText.setBackgroundResource(R.drawable.rect_ffe4eaf8_r10);
        getBinding().videoLocalText.setTextColor(getColor(R.color.white));
        getBinding().videoLinkText.setBackground(null);
        getBinding().videoLinkText.setTextColor(getColor(R.color.title_color));
    }

    private void showUploadPanel() {
        getBinding().videoLinkLayout.setVisibility(View.VISIBLE);
        getBinding().videoLocalLayout.setVisibility(View.INVISIBLE);
        getBinding().videoLinkText.setBackgroundResource(R.drawable.rect_ffe4eaf8_r10);
        getBinding().videoLinkText.setTextColor(getColor(R.color.white));
        getBinding().videoLocalText.setBackground(null);
        getBinding().videoLocalText.setTextColor(getColor(R.color.title_color));
    }

    //去拍选
    private void pickVideo() {
        // Without the storage permission, the user is sent to the permission flow and the picker
        // is not opened. The user must tap again after granting it.
        if (!PermissionUtils.checkPermission(this, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
            ArrayList<String> explains = new ArrayList<>();
            explains.add("存储权限用于选择视频素材");
            ArrayList<String> permissions = new ArrayList<>();
            permissions.add(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
            Utils.goPermission(this, explains, permissions);
            return;
        }
        Intent intent = new Intent();
        intent.setClass(this, PickerActivity.class);
        intent.putExtra(PickerConfig.SELECT_MODE, PickerConfig.PICKER_VIDEO);
        // The picker is limited to one video, which the result callback then takes as item 0.
        intent.putExtra(PickerConfig.MAX_SELECT_COUNT, 1);
        mediaPickerLauncher.launch(intent);
    }

    @Override
    public void dismissLoading() {
        super.dismissLoading();
        if (isFinishing()) {
            return;
        }
        if (uploadDialog != null) {
            uploadDialog.dismiss();
        }
    }


    //视频特效和调节 -start
    //加载特效列表数据
    private void loadEffects() {

        // On success, both lists are cleared and refilled in place, then new adapters are built
        // for each. An error leaves any earlier adapters and lists unchanged.
        DataManager.getInstance().getVideoVfxTypes(new ResultCallback<VideoVfxTypeBeans>() {
            @Override
            public void onSuccess(VideoVfxTypeBeans arg) {
                specialEffectList.clear();
                specialEffectList.addAll(arg.getSpecialEffect());
                regulateList.clear();
                regulateList.addAll(arg.getRegulateList());

                setupSpecialEffectList();
                setupRegulateList();
            }

            @Override
            public void onError(String error) {
                showToast(error);
            }
        });
    }

    //设置调节列表
    private void setupRegulateList() {
        //将第一个，设置为选中状态
        VideoVfxTypeBeans.VideoVfxTypeBean firstBean = regulateList.get(0);
        // The first regulate option starts selected and is flagged required for the adapter.
        firstBean.setSelected(true);
        firstBean.setRequired(true);//这个设置为必选项

        regulateAdapter = new VideoVfxSelectAdapter();
        // The regulate list allows several selections at once, while the effect list keeps the
        // adapter's default mode.
        regulateAdapter.setSingleSelect(false);//设置为多选
        regulateAdapter.setList(regulateList);
        regulateAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                regulateAdapter.selectItem(position);
            }
        });
        getBinding().videoRegulateList.setAdapter(regulateAdapter);
        getBinding().videoRegulateList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
    }

    //设置特效列表
    private void setupSpecialEffectList() {
        specialEffectAdapter = new VideoVfxSelectAdapter();
        specialEffectAdapter.setList(specialEffectList);
        // Preselecting item 0 ensures getSelectedBean has a value when createSynthesis builds the
        // request.
        specialEffectAdapter.selectItem(0);//默认选中第一个
        specialEffectAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                specialEffectAdapter.selectItem(position);
            }
        });
        getBinding().vfxSelectList.setAdapter(specialEffectAdapter);
        getBinding().vfxSelectList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
    }

    //打开特效选择弹框
    private void showEffectDialog() {

        // The dialog needs the loaded effect list. Before loadEffects succeeds, the list is empty
        // and only a toast is shown.
        if (specialEffectList == null || specialEffectList.isEmpty()) {
            showToast("数据获取失败，请稍后重试");
            return;
        }

        // The builder is created and given the list once. Later taps reopen that same builder.
        if (effectDialog == null) {
            effectDialog = new EffectSelectDialog.EffectSelectDialogBuilder(this);
            effectDialog.setData(specialEffectList);
        }
        effectDialog.show();
    }


    //视频特效和调节 -end

    @Override
    public void onBackPressed() {

        if (effectDialog != null) {
            // The helper gets the first chance to handle back, for the effect dialog. The
            // activity's default back handling runs only if the helper reports it did nothing.
            boolean handled = BackPressHelper.handleBackPress(this, effectDialog.getDialog());
            if (handled) {
                return;
            }
        }

        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops RxBus events from reaching a destroyed
        // activity. The shared back-press helper state is reset afterwards.
        RxBus.get().unregister(this);
        super.onDestroy();
        BackPressHelper.reset();
    }


    //rxBus -start
    @Subscribe(tags = {@Tag("refresh")}, thread = EventThread.MAIN_THREAD)
    public void onRefresh(RefreshEvent event) {
        String type = event.type;

        // The tag "anchor" refreshes the dubbing label and "music" refreshes the background music
        // label. Any other type is ignored.
        if (type.equals("anchor")) {
            refreshAnchorName();
        } else if (type.equals("music")) {
            refreshBgmName();
        }
    }
    //rxBus  -end

}
