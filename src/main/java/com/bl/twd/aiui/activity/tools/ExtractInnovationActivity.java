/*
 * Collects the script for a viral-replica video, lets the user adjust the voice, background music
 * and video settings, and submits a video generation task. The generate button asks for a material
 * source and routes to one of four flows: images picked and uploaded, a video picked and uploaded,
 * a video URL taken from local material, or no media at all. All four flows converge on
 * startGeneration, which validates the text and calls submitTask. submitTask runs a sensitivity
 * check, then posts request "1035" and returns to MainActivity on success. Label text is kept in
 * step with the settings screens through RxBus "refresh" events, registered in initView and
 * unregistered in onDestroy.
 */
package com.bl.twd.aiui.activity.tools;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import butterknife.BindView;
import butterknife.OnClick;

import com.bl.twd.R;
import com.bl.twd.aiui.activity.BaseActivity;
import com.bl.twd.aiui.activity.LocalMaterialActivity;
import com.bl.twd.aiui.activity.MainActivity;
import com.bl.twd.aiui.activity.SelectBgmActivity;
import com.bl.twd.aiui.activity.SelectDubbingActivity;
import com.bl.twd.aiui.activity.VideoSettingActivity;
import com.bl.twd.aiui.activity.main.GalleryFilmConfirmationActivity;
import com.bl.twd.aiui.dialog.DialogHelper;
import com.bl.twd.aiui.dialog.UploadProgressDialog;
import com.bl.twd.anchor.AnchorInfo;
import com.bl.twd.anchor.AnchorManager;
import com.bl.twd.anchor.TextEncoder;
import com.bl.twd.event.RefreshEvent;
import com.bl.twd.manager.AppConfig;
import com.bl.twd.manager.DataManager;
import com.bl.twd.manager.FontManager;
import com.bl.twd.manager.UserManager;
import com.bl.twd.manager.VideoGenerator;
import com.bl.twd.net.HttpClient;
import com.bl.twd.net.callback.ApiCallback;
import com.bl.twd.net.callback.DialogItemClickListener;
import com.bl.twd.net.callback.IntensityListener;
import com.bl.twd.net.callback.ResultCallback;
import com.bl.twd.network.bean.BaseNetBean;
import com.bl.twd.network.bean.DBMaterialBean;
import com.bl.twd.network.bean.DBWorkInfo;
import com.bl.twd.network.bean.PaintingStyleBean;
import com.bl.twd.network.bean.ParamsInfos;
import com.bl.twd.network.bean.TextBean;
import com.bl.twd.oss.OssShanghaiUploader;
import com.bl.twd.oss.UploadCallback;
import com.bl.twd.utils.CommonSetting;
import com.bl.twd.utils.GsonUtils;
import com.bl.twd.utils.LogUtils;
import com.bl.twd.utils.PermissionUtils;
import com.bl.twd.utils.SPUtils;
import com.bl.twd.utils.SensitivityCheckUtils;
import com.bl.twd.utils.StringUtil;
import com.bl.twd.utils.UmengUtil;
import com.bl.twd.utils.Utils;
import com.dmcbig.mediapicker.PickerActivity;
import com.dmcbig.mediapicker.PickerConfig;
import com.dmcbig.mediapicker.entity.Media;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hjq.toast.ToastUtils;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import logging.core.util.AppLogger;

/**
 * Screen that turns typed or passed-in text into a generation task; the upload callbacks and
 * launcher results all share the fields below, so the order in which they fill those fields
 * matters.
 */
public class ExtractInnovationActivity extends BaseActivity {

    @BindView(R.id.m_root_ll)
    ViewGroup mRootLl;

    @BindView(R.id.dubbing_tv)
    TextView dubbingTV;
    @BindView(R.id.audio_tv)
    TextView audioTV;
    @BindView(R.id.bgm_tv)
    TextView bgmTV;
    @BindView(R.id.input_text_et)
    EditText inputEditText;
    @BindView(R.id.text_num_tv)
    TextView mTextNumTv;
    @BindView(R.id.edit_rewrite_intensity)
    TextView editRewriteIntensity;
    @BindView(R.id.rewrite_intensity)
    TextView rewriteIntensity;

    /**
     * First painting style returned by loadPaintingStyles; it stays null until that asynchronous
     * load succeeds and is sent as-is in the "style" request parameter.
     */
    PaintingStyleBean style;
    /**
     * Read once when the activity is constructed and used only for the counter label; the input
     * filter and startGeneration read the limit from AppConfig again.
     */
    private int maxTextLength = AppConfig.getInstance().MAX_TEXT_LIMIT();
    private ActivityResultLauncher<Intent> videoPickerLauncher;
    private ActivityResultLauncher<Intent> imagePickerLauncher;
    private ActivityResultLauncher<Intent> localMaterialLauncher;
    private String selectedVideoPath;
    /**
     * Remote video address used for type 2 tasks; set either by a finished video upload or
     * directly from a chosen local material.
     */
    private String uploadedVideoUrl = null;
    /**
     * Holds local image paths right after picking, then each slot is overwritten with its uploaded
     * URL at the same index; it is cleared on any upload failure so late callbacks fall outside
     * its range.
     */
    private List<String> imageUrls = new ArrayList<>();
    /**
     * Number of image uploads still outstanding; it is set to the selection size and drops by one
     * per successful upload. For example, 3 images start it at 3, and the third success brings it
     * to 0 and starts generation.
     */
    int pendingUploadCount = 0;
    private String draftText = "";
    /**
     * Created lazily by showUploadProgress and reused for every video upload.
     */
    UploadProgressDialog uploadDialog;
    /**
     * Sent as the "key_type" extra when opening the film confirmation screen.
     */
    public static final String FEATURE_TYPE = "爆款复刻-输入文案";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_extract_innovation;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void initView() {
        applyImmersionBar(mRootLl, false);
        // Registration must be matched by the unregister in onDestroy, otherwise refresh events
        // could still reach this destroyed screen's views.
        RxBus.get().register(this);
        // Labels are filled from the current settings once here; after this, only onRefresh
        // updates them.
        refreshDubbingText();
        refreshBgmText();
        refreshAudioText();
        loadPaintingStyles();
        mTextNumTv.setText("0/" + maxTextLength);
        // Recomputes the counter from the whole field rather than the changed span, so pastes and
        // deletions both produce the correct total.
        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String text = inputEditText.getText().toString();
                int length = text.length();
                mTextNumTv.setText(length + "/" + maxTextLength);

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Launchers must be registered during initialisation, before the activity is started,
        // which is why all three are created here rather than at click time.
        videoPickerLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        // Only the picker's own result code counts as a selection; backing out of
                        // the picker returns a different code and leaves the previous state
                        // untouched.
                        if (result.getResultCode() == PickerConfig.RESULT_CODE) {
                            Intent data = result.getData();
                            ArrayList<Media> selectList = data.getParcelableArrayListExtra(PickerConfig.EXTRA_RESULT);
                            if (selectList == null || selectList.isEmpty()) {
                                return;
                            }
                            // The picker is limited to one video, so only the first entry is used;
                            // its local path feeds uploadVideo.
                            selectedVideoPath = selectList.get(0).path;
                            uploadVideo();
                        }
                    }
                });

        imagePickerLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        if (result.getResultCode() == PickerConfig.RESULT_CODE) {
                            // The list is cleared before the new result is read so that paths from
                            // an earlier selection never mix with this one.
                            imageUrls.clear();
                            Intent data = result.getData();
                            ArrayList<Media> selectList = data.getParcelableArrayListExtra(PickerConfig.EXTRA_RESULT);
                            if (selectList == null || selectList.isEmpty()) {
                                return;
                            }
                            // The counter is set to the full count before any upload starts, so
                            // fast callbacks cannot reach zero early.
                            pendingUploadCount = selectList.size();
                            for (int i = 0; i < selectList.size(); i++) {
                                imageUrls.add(selectList.get(i).path);
                            }
                            showLoading("请稍后...");

                            // Uploads run concurrently; passing the index lets each result land in
                            // its own slot regardless of completion order.
                            for (int i = 0; i < imageUrls.size(); i++) {
                                uploadImage(imageUrls.get(i), i);
                            }
                        }
                    }
                });

        localMaterialLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        // Local material comes back as RESULT_OK with a DBMaterialBean under
                        // "key"; its video URL is already remote, so generation starts without an
                        // upload.
                        if (result.getResultCode() == Activity.RESULT_OK) {
                            DBMaterialBean bean = (DBMaterialBean) result.getData().getSerializableExtra("key");
                            if (bean != null) {
                                uploadedVideoUrl = bean.getVideourl();
                                startGeneration(2);
                            }
                        }
                    }
                });

        // Shows the stored rewrite intensity, which is the value startFilmConfirmation actually
        // sends.
        editRewriteIntensity.setText(String.valueOf(SPUtils.getRewriteIntensity()));

        String content = getIntent().getStringExtra("content");

        // The text watcher is already attached, so this prefill also updates the character
        // counter.
        inputEditText.setText(content);

        // The filter is installed after the prefill, so it governs later edits; startGeneration
        // still rejects any text over the limit.
        inputEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(AppConfig.getInstance().MAX_TEXT_LIMIT())});

        // While the field can scroll, the parent is blocked from stealing the gesture until the
        // finger lifts; returning false lets the EditText still handle the touch itself.
        inputEditText.setOnTouchListener((v, event) -> {
            if (Utils.canVerticalScroll(inputEditText)) {
                //点击editText的时候，让其父控件不处理其触摸事件
                v.getParent().requestDisallowInterceptTouchEvent(true);
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    //当手指抬起的时候,让其父控件可以处理触摸事件
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
            }
            return false;
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
    }

    /**
     * Dispatches on the event message: "anchor", "music" and "srt" refresh their matching label,
     * while "textChange" and any other message, including this screen's own "REFRESH_WORK_LIST"
     * post, do nothing.
     */
    @Subscribe(tags = {@Tag("refresh")}, thread = EventThread.MAIN_THREAD)
    public void onRefresh(final RefreshEvent event) {
        String msg = event.message;
        if (msg.equals("anchor")) {
            refreshDubbingText();
        } else if (msg.equals("music")) {
            refreshBgmText();
        } else if (msg.equals("srt")) {
            refreshAudioText();
        } else if (msg.equals("textChange")) {
        }
    }

    /**
     * Routes every button on the screen; the settings buttons only open other screens, whose
     * changes come back through onRefresh.
     */
    @OnClick({R.id.select_dubbing_btn, R.id.select_bgm_btn, R.id.select_audio_btn,
            R.id.generate_video_btn, R.id.rewrite_intensity, R.id.smart_rewrite})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rewrite_intensity:
                // Confirm shows the chosen value, and cancel restores the stored one, so the label
                // never keeps an unconfirmed value.
                DialogHelper.showRewriteIntensityDialog(this, new IntensityListener() {
                    @Override
                    public void onConfirm(int intensity) {
                        editRewriteIntensity.setText(String.valueOf(intensity));
                    }

                    @Override
                    public void onCancel() {
                        editRewriteIntensity.setText(String.valueOf(SPUtils.getRewriteIntensity()));
                    }
                });
                break;
            case R.id.select_dubbing_btn:
                startActivity(new Intent(this, SelectDubbingActivity.class));
                break;
            case R.id.select_audio_btn:
                startActivity(new Intent(this, VideoSettingActivity.class));
                break;
            case R.id.select_bgm_btn:
                startActivity(new Intent(this, SelectBgmActivity.class));
                break;
            case R.id.smart_rewrite:
                String originalText = inputEditText.getText().toString();
                if (StringUtil.isEmpty(originalText)) {
                    showToast("请输入文本");
                    return;
                }
                // startFilmConfirmation repeats the empty check and adds the running-task and
                // login checks.
                startFilmConfirmation(originalText);
                break;
            case R.id.generate_video_btn:
                // Text is checked before the mode dialog opens so that no picker or upload starts
                // for an empty script.
                if (StringUtil.isEmpty(inputEditText.getText().toString())) {
                    showToast("请输入文本");
                    return;
                }
                DialogHelper.showGenerateModeDialog(this, new DialogItemClickListener() {
                    @Override
                    public void onItemClick(Dialog dialog, int index) {
                        AppLogger.log("选择模式");
                        List<TextBean> videoModeListM = DataManager.getInstance().getMaterialSourceOptions();
                        // An index of -1 means no option was selected; the dialog is left open so
                        // the user can choose.
                        if (index == -1 || videoModeListM == null || videoModeListM.isEmpty()) {
                            showToast("请选择生成方式");
                            return;
                        }
                        dialog.dismiss();
                        // The option's id, not its position, picks the flow. For example, if
                        // position 0 carries id 2, tapping it opens the video picker.
                        int mode = videoModeListM.get(index).id;
                        switch (mode) {
                            case 1:
                                pickImages();
                                break;
                            case 2:
                                pickVideo();
                                break;
                            case 3:
                                Intent intent = new Intent();
                                intent.setClass(ExtractInnovationActivity.this, LocalMaterialActivity.class);
                                localMaterialLauncher.launch(intent);
                                break;
                            case 4:
                                // Mode 4 uses no media: submitTask sends an empty url list and
                                // passes true to the sensitivity check.
                                startGeneration(3);
                                break;
                        }
                    }
                });
                break;
        }
    }

    private void loadPaintingStyles() {
        // Only the first style is kept; an error leaves style as it was, null if no load has ever
        // succeeded.
        DataManager.getInstance().loadPaintingStyles(new ResultCallback<List<PaintingStyleBean>>() {
            @Override
            public void onSuccess(List<PaintingStyleBean> styleBeans) {
                PaintingStyleBean bean = styleBeans.get(0);
                style = bean;
            }

            @Override
            public void onError(String message) {


            }
        });
    }

    /**
     * Passes the trimmed text to the confirmation screen as a ParamsInfos with changeType "2", no
     * secondary production flag and the stored intensity, under request key "1020".
     */
    private void startFilmConfirmation(String originalText) {
        if (StringUtil.isEmpty(originalText)) {
            ToastUtils.show("请输入文本");
            return;
        }
        // Only one generation task may run at a time, so the screen refuses to start another while
        // VideoGenerator reports one.
        if (VideoGenerator.getInstance().hasCurrentTask()) {
            ToastUtils.show("已有正在执行的任务");
            return;
        }
        // Users who are not logged in are sent to login and nothing is opened; they must tap again
        // afterwards.
        if (UserManager.getInstance().isLoggedIn()) {
            ParamsInfos item = new ParamsInfos();
            item.content = originalText.trim();
            item.changeType = String.valueOf(2);
            item.isSecProduce = false;
            item.intensity = SPUtils.getRewriteIntensity();
            Intent dbWorkIntent = new Intent(this, GalleryFilmConfirmationActivity.class);
            dbWorkIntent.putExtra("key", "1020");
            dbWorkIntent.putExtra("key_index", item);
            dbWorkIntent.putExtra("key_type", FEATURE_TYPE);
            startActivity(dbWorkIntent);
        } else {
            Utils.goLogin(this);
        }
    }

    //提交视频生成任务
    private void submitTask(int type) {

        String originalText = inputEditText.getText().toString();

        // Type 1 sends every uploaded image URL, type 2 sends the single video URL, and type 3
        // leaves the list empty.
        List<String> imgUrlList = new ArrayList<>();
        if (type == 1) {
            imgUrlList.addAll(imageUrls);
        } else if (type == 2) {
            imgUrlList.add(uploadedVideoUrl);
        }

        showLoading("请稍后...");

        // The text must pass the sensitivity check first; the generation request is only built
        // inside its success callback.
        SensitivityCheckUtils.tweetSensitivityCheck(this, originalText, type == 3, new ApiCallback() {
            @Override
            public void onFailed(String errCode, String errMessage) {
                dismissLoading();
            }

            @Override
            public void onSuccess(String json) {

                // The request is nested: synthRequest holds the voice settings and an advance map,
                // while fontParam, style, type, url, ratio, enableSrt and isEffect sit at the top
                // level.
                Map<String, Object> params = new HashMap();
                Map<String, Object> synthRequest = new HashMap();
                Map<String, Object> advance = new HashMap();
                Map<String, Object> fontParam = new HashMap();
                //背景音乐
                if (CommonSetting.instance().getIsBackgroundMusic()) {
                    String bgm = CommonSetting.instance().getBackgroundMusicUrl();
                    synthRequest.put("bgMusic", bgm);
                }
                synthRequest.put("anchor", AnchorManager.getInstance().getCurrentAnchor().getData().getAnchor().getId());
                synthRequest.put("isEmotion", "0");
                synthRequest.put("degree", "0");
                synthRequest.put("style", "0");
                synthRequest.put("speed", AnchorManager.getInstance().getAnchorSpeed() + "");
                synthRequest.put("isNewText", "1");
                synthRequest.put("anchorVolume", "50");
                synthRequest.put("isSrt", "1");
                // The script is encoded with TextEncoder before sending rather than placed in the
                // request raw.
                synthRequest.put("text", TextEncoder.encode(originalText));

                advance.put("textInterval", "3");
                advance.put("musicStartTime", "0");
                advance.put("textVolumeRatio", "1");
                advance.put("musicEndTime", "-1");
                advance.put("afterTextTime", "0");
                advance.put("beforeTextTime", "2");
                advance.put("loopTime", "1");
                // Music volume is the only advance value taken from settings; the rest are fixed
                // strings.
                advance.put("musicVolumeRatio", CommonSetting.instance().getBackgroundMusicVolumeBackstage());

                fontParam.put("fontSize", CommonSetting.instance().getSrtSize());
                fontParam.put("fontColor", CommonSetting.instance().getSrtColor());
                fontParam.put("fontName", FontManager.getInstance().getFontName());
                fontParam.put("fontPosition", "25");
                fontParam.put("shadow", "false");
                fontParam.put("box", "true");

                synthRequest.put("advance", advance);
                params.put("synthRequest", synthRequest);
                params.put("fontParam", fontParam);
                params.put("style", style);

                params.put("type", type);
                params.put("url", imgUrlList);
                // Uses the same resolution lookup as refreshAudioText, but sends the id where the
                // label shows the title.
                params.put("ratio", DataManager.getInstance().getResolutions().get(CommonSetting.instance().getVideoRadioPosition()).id);
                params.put("enableSrt", CommonSetting.instance().getIsSrt());
                params.put("isEffect", true);

                HttpClient.request(ExtractInnovationActivity.this, "1035", params, new ApiCallback() {
                    @Override
                    public void onSuccess(String response) {
                        UmengUtil.useEventMapUserUse(UserManager.userId, "成功", "爆款复刻-输入文案");
                        Gson gson = GsonUtils.buildGson();
                        BaseNetBean<DBWorkInfo> bean = gson.fromJson(response, new TypeToken<BaseNetBean<DBWorkInfo>>() {
                        }.getType());
                        LogUtils.saveDebugLog("爆款复刻-输入文案 1035:: " + response);
                        dismissLoading();
                        // On code 200 the work list is told to refresh, then MainActivity opens on
                        // tab index 2; any other code shows the server message.
                        if (bean.getCode() == 200) {
                            //刷新视频列表
                            RxBus.get().post("refresh", new RefreshEvent("REFRESH_WORK_LIST"));

                            Intent intent = new Intent(ExtractInnovationActivity.this, MainActivity.class);
                            intent.putExtra("index", 2);
                            startActivity(intent);
                            showToast("任务创建完成");
                        } else {
                            dismissLoading();
                            showToast(bean.getMessage());
                        }
                    }

                    @Override
                    public void onFailed(String errCode, List<String> illegalStrList) {
                        dismissLoading();
                        showToast("注意敏感词：" + illegalStrList.get(0));
                        LogUtils.saveDebugLog("爆款复刻-输入文案 1035 onFailed 注意敏感词:: " + illegalStrList.get(0));
                        UmengUtil.useEventMapUserUse("-1", UserManager.userId, "敏感词" + illegalStrList.get(0), "爆款复刻-输入文案");
                    }

                    @Override
                    public void onFailed(String errMessage) {
                        dismissLoading();
                        showToast(errMessage);
                        LogUtils.saveDebugLog("爆款复刻-输入文案 1035 onFailed 注意敏感词:: " + errMessage);
                        UmengUtil.useEventMapUserUse("-1", UserManager.userId, errMessage, "爆款复刻-输入文案");
                    }
                });
            }

            //文案检测失败
            @Override
            public void onFailed(String errCode, List<String> illegalStrList) {
                dismissLoading();

                // Anything thrown while reporting, such as reading the first entry of an empty
                // list, is caught and printed so the failure path cannot crash.
                try {
                    showToast("敏感词：" + illegalStrList.get(0));
                    // Receives the flagged words, the input field and the text that was checked.
                    Utils.illegalMessageCode(illegalStrList, inputEditText, originalText);
                    UmengUtil.useEventMapUserUse("-1", UserManager.userId, "敏感词" + illegalStrList.get(0), "爆款复刻-输入文案");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Label format is "resolution title | 字幕：开/关", built from the saved resolution position and
     * the subtitle switch.
     */
    private void refreshAudioText() {
        String isOpen = CommonSetting.instance().getIsSrt() ? "开" : "关";
        String dubbing = DataManager.getInstance().getResolutions().get(CommonSetting.instance().getVideoRadioPosition()).title;
        audioTV.setText(String.format("%s | 字幕：%s", dubbing, isOpen));
    }

    private void refreshBgmText() {
        String bgm = CommonSetting.instance().getBackgroundMusicName();
        // Shows "无" when the music name is empty or music is switched off, even if a name is still
        // saved.
        if (StringUtil.isEmpty(bgm) || !CommonSetting.instance().getIsBackgroundMusic()) {
            bgm = "无";
        }
        bgmTV.setText(String.format("%s | 音量：%s", bgm, CommonSetting.instance().getBackgroundMusicVolume()));
    }

    //选择本地视频
    private void pickVideo() {
        // Without storage permission the permission screen opens with a reason and the picker is
        // not launched; the user must pick the mode again.
        if (!PermissionUtils.checkPermission(this, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
            ArrayList<String> msg = new ArrayList<>();
            msg.add("存储权限用于选择视频素材");
            ArrayList<String> permissions = new ArrayList<>();
            permissions.add(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
            Utils.goPermission(this, msg, permissions);
            return;
        }
        Intent intent2 = new Intent();
        intent2.setClass(this, PickerActivity.class);
        intent2.putExtra(PickerConfig.SELECT_MODE, PickerConfig.PICKER_VIDEO);//设置选择类型
        // A limit of one matches the result handler, which reads only the first entry.
        intent2.putExtra(PickerConfig.MAX_SELECT_COUNT, 1);  //最大选择数量
        videoPickerLauncher.launch(intent2);
    }

    private void refreshDubbingText() {
        AnchorInfo anchorInfo = AnchorManager.getInstance().getCurrentAnchor();
        // If any part of the current anchor is missing, the label keeps its previous text.
        if (anchorInfo == null || anchorInfo.getData() == null || anchorInfo.getData().getAnchor() == null) {
            return;
        }
        String anchorID = anchorInfo.getData().getAnchor().getName();

        // The anchor is looked up again by its name, and that lookup's name is shown alongside the
        // current speed.
        AnchorInfo m_sel_anchor_info = AnchorManager.getInstance().findAnchorByName(anchorID);
        String anchorName = m_sel_anchor_info.getData().getAnchor().getName();
        int anchorSpeed = AnchorManager.getInstance().getAnchorSpeed();
        dubbingTV.setText(String.format("%s | 语速：%s", anchorName, anchorSpeed));
    }

    //选择图片
    private void pickImages() {

        if (!PermissionUtils.checkPermission(this, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
            ArrayList<String> msg = new ArrayList<>();
            msg.add("存储权限用于选择图片素材");
            ArrayList<String> permissions = new ArrayList<>();
            permissions.add(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
            Utils.goPermission(this, msg, permissions);
            return;
        }

        Intent intent2 = new Intent();
        intent2.setClass(this, PickerActivity.class);

        intent2.putExtra(PickerConfig.SELECT_MODE, PickerConfig.PICKER_IMAGE);//设置选择类型
        // Up to ten images can be chosen, so up to ten uploads may run at once.
        intent2.putExtra(PickerConfig.MAX_SELECT_COUNT, 10);  //最大选择图片数量
        imagePickerLauncher.launch(intent2);
    }

    /**
     * Shared entry point for all four modes: it rejects empty text and text longer than the limit
     * (with limit N, N characters pass and N + 1 are refused) before calling submitTask.
     */
    private void startGeneration(int type) {
        String originalText = inputEditText.getText().toString();
        if (StringUtil.isEmpty(originalText)) {
            showToast("请先输入文案!");
            return;
        }
        if (originalText.length() > AppConfig.getInstance().MAX_TEXT_LIMIT()) {
            showToast("字符超限了");
            return;
        }
        showLoading("正在生成");
        submitTask(type);
    }

    private void uploadImage(String path, int position) {
        // A fresh random name for each file keeps the concurrent uploads from overwriting one
        // another.
        UUID uuid = UUID.randomUUID();
        OssShanghaiUploader.getInstance().upload(path, "generate_video", uuid.toString(), "png", null, new UploadCallback() {
            @Override
            public void onUploadFinish(boolean isSuccess, String filePath, String fileUrl) {
                // Results that arrive after the screen starts finishing are dropped so no task is
                // submitted from a closing activity.
                if (isFinishing()) {
                    return;
                }
                if (isSuccess) {
                    // 之前已有图片上传失败，列表已清空
                    if (position >= imageUrls.size()) {
                        return;
                    }
                    imageUrls.set(position, fileUrl);
                    pendingUploadCount--;
                    // Generation starts exactly once, when the last outstanding upload succeeds.
                    if (pendingUploadCount <= 0) {
                        startGeneration(1);
                    }
                } else {
                    showToast("上传失败，请重试");
                    // Clearing the list makes every later success hit the range check above; the
                    // counter is reset by the next selection.
                    imageUrls.clear();
                    dismissLoading();
                }
            }

            @Override
            public void onProgress(float progress) {

            }
        });
    }

    //选择视频后先上传视频
    private void uploadVideo() {
        // The progress dialog is shown before the upload begins so that progress callbacks always
        // find it created.
        showUploadProgress();
        UUID uuid = UUID.randomUUID();
        OssShanghaiUploader.getInstance().upload(selectedVideoPath, "generate_video", uuid.toString(), "mp4", null, new UploadCallback() {
            @Override
            public void onProgress(final float progress) {
                // Progress is posted to the UI thread before touching the dialog; the fraction
                // becomes a whole percent, so 0.42 shows "上传中:42%".
                runOnUiThread(new Runnable() {
                    @SuppressLint("DefaultLocale")
                    @Override
                    public void run() {
                        if (!isFinishing()) {
                            uploadDialog.showProgress("上传中:" + (int) (progress * 100) + "%");
                        }
                    }
                });
            }

            @Override
            public void onUploadFinish(boolean isSuccess, String filePath, String fileUrl) {
                if (isFinishing()) {
                    return;
                }
                // The dialog is created in showUploadProgress before the upload starts, so in this
                // flow it is present when the result arrives.
                if (uploadDialog != null) {
                    uploadDialog.dismiss();
                    if (isSuccess) {
                        // The remote URL must be stored before startGeneration, because submitTask
                        // reads it for type 2.
                        uploadedVideoUrl = fileUrl;
                        startGeneration(2);
                    } else {
                        showToast("上传失败，请重试");
                        dismissLoading();
                    }
                }
            }
        });
    }

    private void showUploadProgress() {
        // Reused across uploads and reset to 0% each time, so a second upload does not start from
        // the previous percentage.
        if (uploadDialog == null) {
            uploadDialog = new UploadProgressDialog(this);
        }
        uploadDialog.showProgress("上传中:0%");
    }

}
