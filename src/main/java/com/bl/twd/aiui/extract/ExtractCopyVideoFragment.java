/*
 * The fragment registers on RxBus when its view is created and unregisters when the view is
 * destroyed. onRefresh receives the AddMediaActivity pick into selectedMedia. onExtractClick
 * checks, in order: a pick, login, VIP or free quota, file existence, file size, Utils.userTools
 * and the copy-extraction limit. Only after all of these does it start ServerRecordTrans and show
 * the loading hint. The recognizer callback closes that hint.
 */
package com.bl.twd.aiui.extract;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bl.baseutils.util.ToastUtil;
import com.bl.twd.R;
import com.bl.twd.aiui.fragment.BaseLoadingFragment;
import com.bl.twd.event.RefreshEvent;
import com.bl.twd.manager.AppConfig;
import com.bl.twd.manager.FreeDrawQuota;
import com.bl.twd.manager.UserManager;
import com.bl.twd.manager.VipManager;
import com.bl.twd.manager.bean.LocalMusic;
import com.bl.twd.net.callback.ItemClickListener;
import com.bl.twd.net.callback.RecordCallback;
import com.bl.twd.net.callback.UserToolCallback;
import com.bl.twd.network.bean.Mp3Info;
import com.bl.twd.utils.FileUtil;
import com.bl.twd.utils.PermissionUtils;
import com.bl.twd.utils.ServerRecordTrans;
import com.bl.twd.utils.UmengUtil;
import com.bl.twd.utils.Utils;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;

import java.util.ArrayList;

/**
 * 文案提取的“本地音视频”页：从媒体库选一个本地视频（AddMediaActivity），语音识别出其中的解说
 * 文案，打开 ExtractResultActivity 显示。检查与链接页相同：需登录，会员或还有免费次数，再经
 * Utils.userTools 和文案提取次数限制。
 */
public class ExtractCopyVideoFragment extends BaseLoadingFragment {

    /**
     * Label attached to every Umeng event sent from this page.
     */
    private final String mEventName = "文案提取-本地";

    private TextView mChoiceTv;
    private ServerRecordTrans mRecordTrans;
    private Mp3Info selectedMedia;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_extract_copy_video, container, false);
        RxBus.get().register(this);
        mChoiceTv = view.findViewById(R.id.m_choice_tv);
        // Bytes to MB and milliseconds to minutes by integer division, so 5.5 minutes shows as 5.
        long maxSize = AppConfig.getInstance().getMaxFileSize() / (1024 * 1024);
        long maxDuration = AppConfig.getInstance().getMaxDuration() / (1000 * 60);
        ((TextView) view.findViewById(R.id.m_tip_tv)).setText("提取文案的音视频大小需小于" + maxSize + "M,时长需小于" + maxDuration + "分钟");
        mChoiceTv.setOnClickListener(v -> chooseMedia());
        view.findViewById(R.id.m_extract_tv).setOnClickListener(v -> onExtractClick());
        // One recognizer per view; its callback runs for each result it reports.
        mRecordTrans = new ServerRecordTrans(requireActivity(), new RecordCallback() {
            @Override
            public void onRecordResult(int code, String result) {
                // 2 为识别出的文案，3、4 为失败信息
                if (code == 2) {
                    UmengUtil.useEventMapUserUse(UserManager.EVENT_USE, "成功", mEventName);
                    // A success is recorded in FreeDrawQuota before the result screen opens.
                    FreeDrawQuota.getInstance().setUsed(true);
                    Utils.toolUsedSuccessfully();
                    Intent intent = new Intent(getActivity(), ExtractResultActivity.class);
                    intent.putExtra("content", result);
                    startActivity(intent);
                } else if (code == 3 || code == 4) {
                    ToastUtil.showToast(getActivity(), result);
                    UmengUtil.useEventMapUserUse("-1", UserManager.EVENT_USE, result, mEventName);
                }
                // Runs for every code, so the loading hint closes after any callback, not only on
                // success or failure.
                dismissLoading();
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        RxBus.get().unregister(this);
    }

    private void chooseMedia() {
        // Without the permission it opens the permission screen and stops; the user must tap again
        // afterwards.
        if (!PermissionUtils.checkPermission(getActivity(), Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
            ArrayList<String> reasons = new ArrayList<>();
            reasons.add("存储权限用于获取SD卡中的文件,视频等!");
            ArrayList<String> permissions = new ArrayList<>();
            permissions.add(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
            Utils.goPermission(getActivity(), reasons, permissions);
            return;
        }
        Intent intent = new Intent(getActivity(), AddMediaActivity.class);
        // "video" makes AddMediaActivity list videos and echo that type back, which onRefresh
        // checks.
        intent.putExtra("type", "video");
        startActivity(intent);
    }

    /**
     * Delivered on the main thread, so the TextView can be updated directly.
     */
    @Subscribe(tags = {@Tag("refresh")}, thread = EventThread.MAIN_THREAD)
    public void onRefresh(RefreshEvent event) {
        // All three must hold; picks posted for the audio type or without a file are ignored.
        if ("update_audio".equals(event.action) && "video".equals(event.getType()) && event.getAudio() != null) {
            selectedMedia = event.getAudio();
            mChoiceTv.setText(selectedMedia.getTitle() + "\n时长：" + LocalMusic.formatTime(selectedMedia.getDuration()));
        }
    }

    private void onExtractClick() {
        if (selectedMedia == null) {
            ToastUtil.showToast(getActivity(), "请选择音视频");
            return;
        }
        if (!UserManager.getInstance().isLogin()) {
            Utils.goLogin(requireActivity());
            return;
        }
        // A non-VIP user with free uses left passes; with none left the tip is shown and
        // extraction stops.
        if (!VipManager.getInstance().isVip() && FreeDrawQuota.getInstance().getRemaining() <= 0) {
            // Taps within 500 ms of the last one show no second tip, but still stop here.
            if (!Utils.isFastDoubleClick(500)) {
                Utils.showTip(getActivity(), "使用此功能需要开通VIP会员!", "取消", "开通", new ItemClickListener() {
                    @Override
                    public void onItemsClick(int index) {
                        // Index 1 is the second button, "开通", which opens the VIP center.
                        if (index == 1) {
                            Utils.goVipCenter(requireActivity(), 0);
                        }
                    }
                });
            }
            return;
        }
        // Final so the callback below can use it. Each check below reads this same path.
        final String path = selectedMedia.getUrl();
        if (!FileUtil.isExist(path)) {
            ToastUtil.showToast(getActivity(), "文件不存在，或不支持");
            return;
        }
        // Compared in the same unit as getMaxFileSize, which the toast turns into MB by dividing
        // by 1024 twice.
        if (FileUtil.getFileSize(requireActivity().getApplication(), path) > AppConfig.getInstance().getMaxFileSize()) {
            ToastUtil.showToast(getActivity(), "文件不能超过" + AppConfig.getInstance().getMaxFileSize() / 1024 / 1024 + "M");
            return;
        }
        Utils.userTools(requireActivity(), new UserToolCallback() {
            @Override
            public void onAllowed() {
                // A true result ends the flow here, before any event or loading hint.
                if (Utils.limitToRemoveCopyExtraction(ExtractCopyVideoFragment.this)) {
                    return;
                }
                // Duration in milliseconds becomes whole seconds: 95300 gives "本地音视频-95s".
                UmengUtil.extractEvent("本地音视频-" + (selectedMedia.getDuration() / 1000) + "s");
                showLoading("解析中...");
                mRecordTrans.startRecordTrans(path, true);
            }
        });
    }
}
