/*
 * Lets the user pick a local video, turns its speech into text, and opens the text on a result
 * screen. A RefreshEvent on the "refresh" bus tag stores the chosen media and shows its title and
 * duration. The extract buttons post message 1000 with the file path to messageHandler, which
 * looks the path up in a JSON history kept in SPUtils. A hit reuses the stored text; a miss checks
 * the file, its size and a usage limit, then hands it to ServerRecordTrans. That callback stores
 * the text, appends it to the history and posts 2000 so the handler opens the result.
 */
package com.bl.twd.aiui.fragment;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bl.baseutils.util.ToastUtil;
import com.bl.twd.BaseApplication;
import com.bl.twd.net.callback.RecordCallback;
import com.bl.twd.net.callback.ItemClickListener;
import com.bl.twd.R;
import com.bl.twd.aiui.activity.tools.ExtractInnovationActivity;
import com.bl.twd.aiui.extract.AddMediaActivity;
import com.bl.twd.manager.bean.LocalMusic;
import com.bl.twd.network.bean.Mp3Info;
import com.bl.twd.manager.UserManager;
import com.bl.twd.manager.VipManager;
import com.bl.twd.manager.AppConfig;
import com.bl.twd.manager.FreeDrawQuota;
import com.bl.twd.utils.FileUtil;
import com.bl.twd.utils.PermissionUtils;
import com.bl.twd.utils.SPUtils;
import com.bl.twd.utils.ServerRecordTrans;
import com.bl.twd.utils.UmengUtil;
import com.bl.twd.utils.Utils;
import com.bl.twd.event.RefreshEvent;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.thread.EventThread;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LocalVideoExtractFragment extends MaterialGenerateFragment {

    /**
     * Picker prompt, visible until onRefresh receives a video; it is then hidden and choiceResult
     * is shown.
     */
    @BindView(R.id.choice_audio_video)
    ViewGroup choiceAudioVideo;
    @BindView(R.id.choice_head_profile)
    ImageView choiceHeadProfile;
    @BindView(R.id.choice_title)
    TextView choiceTitle;
    @BindView(R.id.choice_time)
    TextView choiceTime;
    @BindView(R.id.choice_result)
    ViewGroup choiceResult;
    /**
     * Last extracted text. It is set from the history or from the recognition callback, and read
     * by openExtractResult and the three picker callbacks.
     */
    private String content;
    private ServerRecordTrans recordTrans;
    /**
     * Set only by onRefresh. While it is null, both extract buttons show a toast instead of
     * extracting.
     */
    private Mp3Info selectedMedia;
    private @Deprecated
    static final int DEPRECATED_MODE = 2;
    private static final int TYPE_TEXT = 1;
    /**
     * Set by the clicked button to TYPE_TEXT or 2; openExtractResult opens a screen only for
     * TYPE_TEXT.
     */
    private int extractType;
    private final String moduleName = "文案提取-本地";
    /**
     * Path of the file being extracted, set in case 1000. saveHistory later uses it as the history
     * key.
     */
    private String videoUrl;
    private String linkDataKey = "audioLinkData";
    /**
     * Snapshot of the stored history array, reloaded in case 1000; saveHistory appends to this
     * snapshot.
     */
    private String historyJson = "[]";
    /**
     * Re-read from AppConfig on every save, so a changed limit takes effect on the next
     * extraction.
     */
    private static int maxHistoryCount = 10;

    /**
     * Must run before any extract click, because extractFromFile calls recordTrans, which is only
     * created here.
     */
    private void initRecordTrans() {
        recordTrans = new ServerRecordTrans(requireActivity(), new RecordCallback() {
            @Override
            public void onRecordResult(int what, String obj) {
                // Code 2 carries the recognized text, and codes 3 and 4 carry a message shown as a
                // toast. Every code, including others, ends by dismissing the loading dialog.
                if (what == 2) {
                    // drop bracketed markers from the recognized text
                    if (!TextUtils.isEmpty(obj))
                        obj = obj.replaceAll("\\[[^\\]]+\\]", "");
                    // Counts successful extractions in SPUtils, for example 3 becomes 4.
                    int removeCopyExtractionNum = (int) SPUtils.get("RemoveCopyExtraction", 0);
                    SPUtils.put("RemoveCopyExtraction", removeCopyExtractionNum + 1);

                    // Saving before posting 2000 means a later extraction of the same path is
                    // answered from the history.
                    saveHistory(videoUrl, obj);
                    content = obj;
                    // Routed through messageHandler so openExtractResult runs on the looper of the
                    // thread that built the fragment.
                    messageHandler.sendEmptyMessage(2000);
                    UmengUtil.useEventMapUserUse("-1", UserManager.userId, obj, moduleName);
                } else if (what == 3 || what == 4) {
                    showToast(obj);
                    UmengUtil.useEventMapUserUse("-1", UserManager.userId, obj, moduleName);
                }
                dismissLoading();
            }
        });

        // The three picker callbacks are identical: each regenerates from content only when it is
        // non-empty.
        registerVideoPicker(new DoneCallback() {
            @Override
            public void onComplete() {
                if (content != null && content.length() > 0 ) {
                    generateFromText(content,0);
                }
            }
        });

        registerImagePicker(new DoneCallback() {
            @Override
            public void onComplete() {
                if (content != null && content.length() > 0 ) {
                    generateFromText(content,0);
                }
            }
        });

        registerLocalMaterialPicker(new DoneCallback() {
            @Override
            public void onComplete() {
                if (content != null && content.length() > 0 ) {
                    generateFromText(content,0);
                }
            }
        });
    }

    /**
     * Appends a {link, content} entry and drops the oldest entries from the front. If a JSON error
     * occurs, the stack trace is printed and the stored history stays unchanged.
     */
    private void saveHistory(String videoUrl, String body) {
        maxHistoryCount = AppConfig.getInstance().getMaxHistoryCount();
        try {
            JSONArray arr = new JSONArray(historyJson);
            JSONObject obj = new JSONObject();
            obj.put("link", videoUrl);
            obj.put("content", body);

            arr.put(obj);
            // A loop rather than a single remove, so a lowered limit is enforced at once. With 15
            // stored entries and a limit of 10, the append makes 16 and six removals leave 10.
            while (arr.length() > maxHistoryCount) {
                arr.remove(0);
            }
            SPUtils.putLink(linkDataKey, arr.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openExtractResult() {
        if (extractType == TYPE_TEXT) {
            Intent intent = new Intent(getActivity(), ExtractInnovationActivity.class);
            intent.putExtra("content", content);
            startActivity(intent);
        }
    }

    /**
     * Handles 1000 (start or reuse an extraction) and 2000 (show the result). Returning false lets
     * Handler's own handleMessage run as well.
     */
    private final Handler messageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1000:
                    videoUrl = (String) msg.obj;
                    // Reloaded on each extraction so that both the lookup and the later append see
                    // the latest stored history.
                    historyJson = SPUtils.getLink(linkDataKey, "[]");
                    try {
                        JSONArray arr = new JSONArray(historyJson);
                        JSONObject start = null;
                        for (int i = 0; i < arr.length(); i++) {
                            JSONObject obj = arr.getJSONObject(i);
                            String link = obj.getString("link");
                            // Paths are compared after trimming, and the first matching entry
                            // wins.
                            if (videoUrl.trim().equals(link.trim())) {
                                start = obj;
                                break;
                            }
                        }
                        if (start != null) {// 存在，直接读取内容
                            content = start.getString("content");
                            openExtractResult();
                        } else {
                            extractFromFile(videoUrl);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case 2000:
                    openExtractResult();
                    break;
            }
            return false;
        }
    });

    /**
     * Checks run in order: existence, then size, then the usage limit. Only when all pass are the
     * loading dialog and the recognition started.
     */
    private void extractFromFile(String localUrl) {
        if (!FileUtil.isExist(localUrl)) {
            showToast("文件不存在，或不支持");
            return;
        }

        long size = FileUtil.getFileSize(BaseApplication.getInstance(), localUrl);
        // Used only in the message, with integer division: a limit of 52428800 bytes gives 50.
        long mbsize = AppConfig.getInstance().getMaxFileSize() / 1024 / 1024;
        // Compares raw byte counts.
        if (size > AppConfig.getInstance().getMaxFileSize()) {
            ToastUtil.showToast(getActivity(), "文件不能超过" + mbsize + "M");
            return;
        }
        // A true result means the limit blocks this extraction.
        if (Utils.limitToRemoveCopyExtraction(LocalVideoExtractFragment.this)) return;

        showLoading("解析中...");
        // The loading dialog shown just above is dismissed by the RecordCallback.
        recordTrans.startRecordTrans(localUrl, true);
    }


    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_local_video_extract, null);
        // Registered here and unregistered in onDestroyView, so bus events reach the fragment only
        // while its view exists.
        RxBus.get().register(this);
        ButterKnife.bind(this, view);
        // Runs on every view creation, so a recreated view gets a fresh recordTrans and fresh
        // picker registrations.
        initRecordTrans();
        return view;
    }

    @Override
    public void onDestroyView() {
        RxBus.get().unregister(this);
        super.onDestroyView();
    }

    @Subscribe(tags = {@Tag("refresh")}, thread = EventThread.MAIN_THREAD)
    public void onRefresh(RefreshEvent refreshEvent) {
        // Any "update_audio" event replaces selectedMedia. Only the "video" type also swaps the
        // prompt for the result views.
        if (refreshEvent.action.equals("update_audio")) {
            selectedMedia = refreshEvent.getMusic();
            if (refreshEvent.getType().equals("video")) {
                choiceAudioVideo.setVisibility(View.GONE);
                choiceResult.setVisibility(View.VISIBLE);
                choiceTitle.setText(selectedMedia.getTitle());
                // The duration is cast to int before formatting.
                choiceTime.setText("时长：" + LocalMusic.formatTime((int) selectedMedia.getDuration()));
            }
        }
    }

    @OnClick({R.id.choice_audio_video, R.id.extract_txt_btn, R.id.extract_audio_btn, R.id.choice_result})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.choice_audio_video:
            case R.id.choice_result:
                // Without the storage permission, the permission flow is opened instead of the
                // picker.
                if (!PermissionUtils.checkPermission(getActivity(), Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
                    ArrayList<String> permissignNames = new ArrayList<>();
                    permissignNames.add("存储权限用于获取SD卡中的文件,视频等!");
                    ArrayList<String> permission = new ArrayList<>();
                    permission.add(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
                    Utils.goPermission(getActivity(), permissignNames, permission);
                } else {
                    // Non-VIP users with no free quota left get a dialog instead. The 500 ms
                    // double-click guard prevents stacked dialogs, and only button 1 opens the VIP
                    // center.
                    if (!VipManager.getInstance().isVip() && FreeDrawQuota.getInstance().getRemaining() <= 0) {
                        if (!Utils.isFastDoubleClick(500)) {
                            Utils.showTip(getActivity(), "使用此功能需要开通VIP会员!", "取消", "开通", new ItemClickListener() {
                                @Override
                                public void onItemsClick(int pos) {
                                    if (pos == 1) {
                                        Utils.goVipCenter(requireActivity(), 0);
                                    }
                                }
                            });
                        }
                    } else {
                        Intent intent = new Intent(getActivity(), AddMediaActivity.class);
                        intent.putExtra("type", "video");
                        startActivity(intent);
                    }
                }
                break;

            case R.id.extract_txt_btn:
                // Both extract buttons follow the same path and differ only in extractType.
                extractType = TYPE_TEXT;
                if (selectedMedia != null) {
                    // The duration divided by 1000 labels the event, for example 15300 gives
                    // "15s".
                    UmengUtil.extractEvent("本地短视频-" + (selectedMedia.getDuration() / 1000) + "s");
                    Message msg = new Message();
                    msg.what = 1000;
                    msg.obj = selectedMedia.getUrl();
                    // The lookup runs later from the handler's queue, not inside this click.
                    messageHandler.sendMessage(msg);
                } else {
                    showToast("请选择音频");
                }
                break;

            case R.id.extract_audio_btn:
                // Extraction and saving still run, but with this type openExtractResult opens
                // nothing.
                extractType = 2;
                if (selectedMedia != null) {
                    UmengUtil.extractEvent("本地短视频-" + (selectedMedia.getDuration() / 1000) + "s");
                    Message msg = new Message();
                    msg.what = 1000;
                    msg.obj = selectedMedia.getUrl();
                    messageHandler.sendMessage(msg);
                } else {
                    showToast("请选择音频");
                }
                break;
        }
    }

}
