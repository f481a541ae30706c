/*
 * Home screen where a signed-in user types up to 800 characters and submits them to create a video
 * task. On submit, the text is encoded and posted to the server together with the current speaker
 * and speed and a set of fixed audio settings. On a 200 response, the returned DBWorkInfo is
 * completed with local settings, saved, and the work list opens. Login progress arrives as RxBus
 * "refresh" events, which become Handler messages delayed by one second, so the loading dialog and
 * avatar update on the main thread. ButterKnife must bind in onCreateView before initInputView
 * uses the views, and onDestroyView unregisters the bus and drops pending messages.
 */
package com.bl.twd.aiui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bl.baseutils.image.ImageLoader;
import com.bl.baseutils.widget.CircleImageView;
import com.bl.twd.R;
import com.bl.twd.aiui.activity.main.WorkActivity;
import com.bl.twd.aiui.activity.mine.VipCenterActivity3;
import com.bl.twd.aiui.dialog.DialogUtils;
import com.bl.twd.aiui.dialog.DialogCallbacks;
import com.bl.twd.aiui.dialog.LoadingDialog3;
import com.bl.twd.db.DBManager;
import com.bl.twd.network.bean.BaseNetBean;
import com.bl.twd.network.bean.DBWorkInfo;
import com.bl.twd.network.bean.TextBean;
import com.bl.twd.manager.LoginManager;
import com.bl.twd.manager.TaskManager;
import com.bl.twd.manager.VideoConfig;
import com.bl.twd.http.callback.HttpCallback;
import com.bl.twd.http.ApiClient;
import com.bl.twd.manager.AppConfig;
import com.bl.twd.anchor.TextEncoder;
import com.bl.twd.utils.CommonSetting;
import com.bl.twd.utils.GsonUtils;
import com.bl.twd.utils.StringUtil;
import com.bl.twd.utils.Utils;
import com.google.gson.reflect.TypeToken;
import com.hjq.toast.ToastUtils;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.bl.twd.event.EventMessage;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeFragment extends BaseFragment {
    /**
     * Message codes for messageHandler, each posted only from onRefresh.
     */
    private static final int MSG_USER_INFO = 2;
    private static final int MSG_SHOW_LOGINING = 4;
    private static final int MSG_LOGIN_COMPLETE = 5;
    private static final int MSG_HIDE_LOGINING = 6;
    /**
     * Cap enforced by the LengthFilter and shown as the counter's denominator; for example, 125
     * typed characters display as 125/800.
     */
    private static final int MAX_INPUT_LENGTH = 800;

    @BindView(R.id.home_head_profile)
    CircleImageView homeHeadProfile;
    @BindView(R.id.home_title_layout)
    ViewGroup homeTitleLayout;
    @BindView(R.id.text_video_edit_text)
    EditText textVideoEditText;
    @BindView(R.id.show_input_size)
    TextView showInputSize;

    /**
     * Created lazily on the first show-logining message and reset to null after dismissal, so a
     * later login builds a fresh dialog.
     */
    private LoadingDialog3 loadingDialog;

    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_USER_INFO:
                    // User info has arrived: creates the app directory, then refreshes the avatar.
                    Utils.createDirectory();
                    loadHeadImage();
                    break;
                case MSG_SHOW_LOGINING:
                    // Reuses the existing dialog if an earlier show was not followed by a
                    // dismissal.
                    if (loadingDialog == null) {
                        loadingDialog = new LoadingDialog3(getActivity(), "登录中...");
                        loadingDialog.setCanceledOnTouchOutside(false);
                    }
                    loadingDialog.showLoading();
                    break;
                case MSG_LOGIN_COMPLETE:
                    // If the dialog exists but is not showing, the reference is kept and reused by
                    // the next show message.
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                    // Reloads the avatar so it reflects the new login state.
                    loadHeadImage();
                    break;
                case MSG_HIDE_LOGINING:
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                    break;
            }
        }
    };

    @SuppressLint("SetTextI18n")
    private void loadHeadImage() {
        // When logged in, the server avatar loads only if its URL is non-empty and is not the
        // literal text null; otherwise the view keeps its current image. Logged-out users get the
        // grey placeholder.
        if (LoginManager.getInstance().isLogin()) {
            String headImageUrl = LoginManager.getInstance().headImageUrl;
            if (headImageUrl != null && !headImageUrl.isEmpty() && !headImageUrl.equals("null")) {
                ImageLoader.with(getActivity()).circleCrop().load(headImageUrl).into(homeHeadProfile);
            }
        } else {
            ImageLoader.with(getActivity()).circleCrop().load(R.mipmap.icon_head_gray).into(homeHeadProfile);
        }
    }

    private void submitGenerate() {
        // Empty text stops with a prompt, and a task already running in TaskManager blocks a
        // second submission.
        String text = textVideoEditText.getText().toString();
        if (StringUtil.isEmpty(text)) {
            showToast("请输入文本");
            return;
        }
        if (TaskManager.getInstance().hasRunningTask()) {
            ToastUtils.show("已有正在执行的任务");
            return;
        }
        // The tip shown here is hidden on every callback path: failure, non-200 code, success and
        // sensitive words.
        showGeneratingTip("正在生成");
        Map<String, Object> params = new HashMap<>();
        Map<String, Object> advance = new HashMap<>();
        // Anchor id and speed come from the current AppConfig settings. The other top-level values
        // are fixed, and all are sent as strings except the integer buildType.
        params.put("anchor", AppConfig.getInstance().getSpeakerData().getCurrentSpeaker().getAnchor().getId());
        params.put("buildType", 1);

        params.put("isEmotion", "0");
        params.put("degree", "0");
        params.put("style", "0");
        // The text is sent through TextEncoder; the work record saved on success keeps the
        // unencoded text.
        params.put("text", TextEncoder.encode(text));
        params.put("speed", AppConfig.getInstance().getSpeed() + "");
        params.put("isNewText", "1");
        params.put("anchorVolume", "50");
        params.put("isSrt", "1");

        // Timing and volume options travel as a nested map under the advance key, all as fixed
        // strings.
        advance.put("textInterval", "3");
        advance.put("musicStartTime", "0");
        advance.put("musicVolumeRatio", "1");
        advance.put("textVolumeRatio", "1");
        advance.put("musicEndTime", "-1");
        advance.put("afterTextTime", "0");
        advance.put("beforeTextTime", "2");
        advance.put("loopTime", "1");

        params.put("advance", advance);
        // Posts under code 1036. The callback reports a failure message, the raw response string,
        // or a sensitive-word rejection.
        ApiClient.post(requireContext(), "1036", params, new HttpCallback() {
            @Override
            public void onFailed(String message) {
                hideGeneratingTip();
                showToast(message);
            }

            @Override
            public void onSuccess(String responseString) {
                Type workInfoType = new TypeToken<BaseNetBean<DBWorkInfo>>() {
                }.getType();
                // The anonymous TypeToken subclass keeps the generic type, so Gson builds the
                // nested DBWorkInfo rather than a plain map.
                BaseNetBean<DBWorkInfo> baseNetBean = GsonUtils.buildGson().fromJson(responseString, workInfoType);
                // Only code 200 counts as success; any other code hides the tip and shows the server message.
                if (baseNetBean.getCode() == 200) {
                    hideGeneratingTip();
                    showToast("任务创建完成");
                    DBWorkInfo workInfo = baseNetBean.getData();
                    // Completes the server's record with local details matching the request:
                    // original text, user, current anchor id and name, and speed.
                    workInfo.txt = text;
                    workInfo.userId = LoginManager.userId;
                    workInfo.anchorId = AppConfig.getInstance().getSpeakerData().getCurrentSpeaker().getAnchor().getId();
                    workInfo.anchorName = AppConfig.getInstance().getSpeakerData().getCurrentSpeaker().getAnchor().getName();
                    workInfo.anchorSpeed = AppConfig.getInstance().getSpeed() + "";
                    VideoConfig videoConfig = VideoConfig.getInstance();
                    // The saved ratio position indexes into VideoConfig's ratio list, so the
                    // position must be within range.
                    TextBean textBean = videoConfig.getRatioList().get(CommonSetting.instance().getVideoRadioPosition());
                    workInfo.videoRatio = textBean.radio;
                    workInfo.resolution = textBean.resolution;
                    // Subtitle fields are set only when the subtitle setting is on, storing an
                    // empty position and the color and size as strings; otherwise they keep
                    // whatever the response held.
                    if (CommonSetting.instance().getIsSrt()) {
                        workInfo.videoSubtitlePosition = "";
                        workInfo.videoSubtitleColor = CommonSetting.instance().getSrtColor() + "";
                        workInfo.videoSubtitleSize = CommonSetting.instance().getSrtSize() + "";
                    }
                    // Saved locally before WorkActivity opens, so the work list can show the new
                    // task.
                    DBManager.getInstance().saveWorkInfo(workInfo);
                    Intent mIntent = new Intent(requireContext(), WorkActivity.class);
                    startActivity(mIntent);
                } else {
                    hideGeneratingTip();
                    showToast(baseNetBean.getMessage());
                }
            }

            @Override
            public void onSensitiveWords(String reason, List<String> sensitiveWordList) {
                hideGeneratingTip();
                // Only the first flagged word is shown.
                showToast("注意敏感词：" + sensitiveWordList.get(0));
            }
        });
    }

    private void initInputView() {
        // Adjusts the title bar through the base fragment, then sets the counter for any text
        // already in the box.
        adjustTitleLayout(homeTitleLayout);
        showInputSize.setText(textVideoEditText.getText().toString().length() + "/" + MAX_INPUT_LENGTH);
        // The filter rejects input past 800 characters, so the counter tops out at 800/800.
        InputFilter[] filters = {new InputFilter.LengthFilter(MAX_INPUT_LENGTH)};
        textVideoEditText.setFilters(filters);
        textVideoEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @SuppressLint("SetTextI18n")
            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, including clear() from the clear-text dialog, which drops
                // the counter to 0/800.
                showInputSize.setText(textVideoEditText.getText().toString().length() + "/" + MAX_INPUT_LENGTH);
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the fragment container supplies the layout params.
        View rootView = inflater.inflate(R.layout.fragment_home, null);
        ButterKnife.bind(this, rootView);
        // Registration lets onRefresh receive "refresh" events and is matched by the unregister in
        // onDestroyView.
        RxBus.get().register(this);
        initInputView();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        RxBus.get().unregister(this);
        // Removing every pending message stops delayed dialog and avatar updates from touching
        // views after they are destroyed.
        messageHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    @Subscribe(
            tags = {
                    @Tag("refresh")
            },
            thread = EventThread.MAIN_THREAD
    )
    public void onRefresh(EventMessage message) {
        // Maps each tag to a handler message posted one second later; unknown tags are ignored.
        // For userinfo, both messages share the same delay, so login-complete runs first (closing
        // the dialog and loading the avatar), then user-info creates the directory and loads the
        // avatar again.
        String tag = message.tag;
        if (tag.equals("userinfo")) {
            messageHandler.sendEmptyMessageDelayed(MSG_LOGIN_COMPLETE, 1000);
            messageHandler.sendEmptyMessageDelayed(MSG_USER_INFO, 1000);
        } else if (tag.equals("logining")) {
            messageHandler.sendEmptyMessageDelayed(MSG_SHOW_LOGINING, 1000);
        } else if (tag.equals("login_complete")) {
            messageHandler.sendEmptyMessageDelayed(MSG_LOGIN_COMPLETE, 1000);
        } else if (tag.equals("hide_logining")) {
            messageHandler.sendEmptyMessageDelayed(MSG_HIDE_LOGINING, 1000);
        }
    }


    @OnClick({R.id.generate, R.id.work_record, R.id.clear_text, R.id.home_head_profile, R.id.show_declaration_dialog})
    public void onViewClicked(View view) {
        // Generate and work record send logged-out users to login instead; the avatar opens the
        // VIP center only when logged in.
        switch (view.getId()) {
            case R.id.generate:
                if (!LoginManager.getInstance().isLogin()) {
                    Utils.goLogin(requireActivity());
                    return;
                }
                submitGenerate();
                break;
            case R.id.work_record:
                if (!LoginManager.getInstance().isLogin()) {
                    Utils.goLogin(requireActivity());
                    return;
                }
                Intent mIntent = new Intent(requireContext(), WorkActivity.class);
                startActivity(mIntent);
                break;
            case R.id.clear_text:
                // The confirmation appears only when there is text; confirming clears the box, and
                // cancelling leaves it unchanged.
                if (textVideoEditText.getText().length() > 0) {
                    DialogUtils.showConfirmDialog(requireActivity(), "温馨提示", "是否要清空文本?", "删除", "取消", new DialogCallbacks.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            textVideoEditText.getText().clear();
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                }
                break;
            case R.id.home_head_profile:
                if (LoginManager.getInstance().isLogin()) {
                    startActivity(new Intent(requireContext(), VipCenterActivity3.class));
                } else {
                    Utils.goLogin(getActivity());
                }
                break;
            case R.id.show_declaration_dialog:
                // The declaration dialog opens without any login check.
                DialogUtils.showDeclarationDialog(requireActivity());
                break;
        }
    }
}
