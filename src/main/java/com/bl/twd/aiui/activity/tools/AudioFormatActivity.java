/*
 * Converts a picked audio file with FfmpegConverter into the format chosen in a three-column grid.
 * The file picker, AddMediaActivity, opens only once MANAGE_EXTERNAL_STORAGE is granted. onRefresh
 * then takes the chosen file from an RxBus "refresh" event, which is why the activity registers
 * with RxBus in initView and unregisters in onDestroy. Conversion needs that file and the
 * adapter's selected tag, which becomes the end of the output name.
 */
package com.bl.twd.aiui.activity.tools;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import com.bl.baseutils.util.DateUtils;
import com.bl.twd.aiui.activity.BaseVBFfmpegActivity;
import com.bl.twd.aiui.adapter.recyclerview.TextSelectAdapter3;
import com.bl.twd.aiui.extract.AddMediaActivity;
import com.bl.twd.binding.AudioFormatBinding;
import com.bl.twd.event.RefreshEvent;
import com.bl.twd.ffmpeg.FfmpegConverter;
import com.bl.twd.ffmpeg.callback.ConvertCallback;
import com.bl.twd.manager.DataManager;
import com.bl.twd.net.callback.UserToolCallback;
import com.bl.twd.network.bean.Mp3Info;
import com.bl.twd.utils.CommonConfig;
import com.bl.twd.utils.FileUtil;
import com.bl.twd.utils.GsonUtils;
import com.bl.twd.utils.PermissionUtils;
import com.bl.twd.utils.Utils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;

import java.util.ArrayList;

public class AudioFormatActivity extends BaseVBFfmpegActivity<AudioFormatBinding> {
    TextSelectAdapter3 audioAdapter;

    /**
     * Stays null until an update_audio event arrives, and convertFormat refuses to run until then.
     */
    private Mp3Info selectedAudio;

    /**
     * Only the adapter keeps the selection; convertFormat reads it through getSelectedTag.
     */
    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        audioAdapter.setSelectedPosition(position);
    }

    private void convertFormat(View view) {
        if (selectedAudio == null) {
            showToast("请选择音频");
            return;
        }

        Utils.userTools(this, new UserToolCallback() {
            @Override
            public void onReady() {
                showLoading("正在转换中...");

                String fileName = FileUtil.extractFileNameByPath(selectedAudio.getUrl());
                // Takes at most five characters: "hello.mp3" gives "hello", and "a.wav" is kept
                // whole.
                int endIndex = Math.min(5, fileName.length());
                String prefix = fileName.substring(0, endIndex);
                String nowTime = DateUtils.getDateString();
                // The output goes in the works directory as prefix, then date string, then the
                // selected tag, for example "hello" + date + tag.
                String outFile = CommonConfig.getWorksPath() + prefix + nowTime + audioAdapter.getSelectedTag();
                // The task is stored in the base class field ffmpegTask.
                ffmpegTask = FfmpegConverter.convert(selectedAudio.getUrl(), outFile, new ConvertCallback() {
                    @Override
                    public void onError(int i, String message) {
                        dismissLoading();
                        showToast("音频格式转换失败");
                    }

                    @Override
                    public void onSuccess(int i, String outFile) {
                        dismissLoading();
                        showToast("音频格式转换成功:" + outFile);
                        Utils.toolUsedSuccessfully();
                        // The converted file is registered with MediaStore as audio/mpeg, whatever
                        // format was chosen.
                        FileUtil.saveToMediaStore(AudioFormatActivity.this, outFile, "audio/mpeg");
                    }
                });
            }
        });
    }


    /**
     * Logs the current selection as JSON, then opens the picker.
     */
    private void saveAudioInfo(View v) {
        logging.core.util.AppLogger.d(GsonUtils.beanToJson(selectedAudio));
        openAudioPicker();
    }

    private void openAudioPicker() {
        // Without the permission, the user is sent to the permission screen with the reason text,
        // and the picker is not opened.
        if (!PermissionUtils.checkPermission(this, "android.permission.MANAGE_EXTERNAL_STORAGE")) {
            ArrayList<String> messageList = new ArrayList<>();
            messageList.add("存储权限用于获取SD卡中的文件,视频等!");

            ArrayList<String> permission = new ArrayList<>();
            permission.add("android.permission.MANAGE_EXTERNAL_STORAGE");
            Utils.goPermission(this, messageList, permission);
        } else {
            Intent intent = new Intent(this, AddMediaActivity.class);
            intent.putExtra("type", "audio");
            startActivity(intent);
        }
    }

    @Override
    protected void initView() {
        setupImmersionBar(getBinding().includeTitle.titleBar, false);

        setTitleText("音频格式转换");
        // Registered here so that the picker's refresh events reach onRefresh.
        RxBus.get().register(this);

        audioAdapter = new TextSelectAdapter3();
        audioAdapter.setNewData(DataManager.getInstance().getAudioFormats());
        audioAdapter.setOnItemClickListener((adapter, view, position) -> onItemClick(adapter, view, position));

        getBinding().audioList.setLayoutManager(new GridLayoutManager(this, 3));
        getBinding().audioList.setAdapter(audioAdapter);
        getBinding().saveBtn.setOnClickListener(view -> saveAudioInfo(view));
        getBinding().convertBtn.setOnClickListener(view -> convertFormat(view));
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
    }

    @Subscribe(thread = EventThread.MAIN_THREAD,
            tags = {
                    @Tag("refresh")
            }
    )
    public void onRefresh(RefreshEvent event) {
        // Only update_audio events change the selection. The file name is shown only when the
        // event type is "video".
        if (event.action.equals("update_audio")) {
            selectedAudio = event.getAudio();
            if ("video".equals(event.getType())) {
                getBinding().audioNameTv.setText(FileUtil.extractFileNameByPath(selectedAudio.getUrl()));
            }
            logging.core.util.AppLogger.d(selectedAudio.getUrl());
        }
    }
}
