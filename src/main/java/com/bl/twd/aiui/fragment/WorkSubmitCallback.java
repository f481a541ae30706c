/*
 * Handles the server's response to the work submission. On code 200 it fills the returned
 * DBWorkInfo with the text, user, ratio, anchor, background music, subtitle settings and media
 * paths read from the fragment's fields. It saves the work and opens MainActivity with index 3. A
 * non-200 code and both failure paths dismiss loading and show a message, and fragment state is
 * reached through the SensitivityCheckCallback it holds.
 */
package com.bl.twd.aiui.fragment;

import android.content.Intent;
import android.util.Log;

import com.bl.twd.net.callback.ApiCallback;
import com.bl.twd.aiui.activity.MainActivity;
import com.bl.twd.db.DBManager;
import com.bl.twd.network.bean.BaseNetBean;
import com.bl.twd.network.bean.DBWorkInfo;
import com.bl.twd.anchor.AnchorManager;
import com.bl.twd.manager.UserManager;
import com.bl.twd.manager.FontManager;
import com.bl.twd.utils.CommonSetting;
import com.bl.twd.utils.FileUtil;
import com.bl.twd.utils.GsonUtils;
import com.bl.twd.utils.UmengUtil;

import java.util.List;

class WorkSubmitCallback implements ApiCallback {

    final SensitivityCheckCallback sensitivityCallback;

    WorkSubmitCallback(SensitivityCheckCallback sensitivityCallback) {
        this.sensitivityCallback = sensitivityCallback;
    }

    /**
     * Unlike SensitivityCheckCallback, this reads keyList.get(0) with no try around it.
     */
    @Override
    public void onFailed(String code, List<String> keyList) {
        sensitivityCallback.fragment.dismissLoading();
        sensitivityCallback.fragment.showToast("注意敏感词：" + keyList.get(0));
        UmengUtil.useEventMapUserUse("-1", UserManager.userId, "敏感词" + keyList.get(0), "爆款复刻-输入文案");
    }

    @Override
    public void onSuccess(String result) {
        // The success event is logged before the response code is checked, so a non-200 reply is
        // counted as well.
        UmengUtil.useEventMapUserUse(UserManager.userId, "成功", "爆款复刻-输入文案");
        BaseNetBean<DBWorkInfo> bean = GsonUtils.buildGson().fromJson(result, new WorkInfoTypeToken(this).getType());
        // Only code 200 creates local work; any other code shows the server's message and stops.
        if (bean.getCode() == 200) {
            sensitivityCallback.fragment.dismissLoading();
            sensitivityCallback.fragment.showToast("任务创建完成");
            DBWorkInfo workinfo = bean.getData();
            workinfo.txt = sensitivityCallback.text;
            workinfo.userId = UserManager.userId;
            // Stays null if the ratio dialog was never shown, and then the resolution and ratio
            // from the response are kept.
            if (sensitivityCallback.fragment.selectedTextBean != null) {
                Log.e("ddd", "currentVideoRatio.resolution= " + sensitivityCallback.fragment.selectedTextBean.resolution);
                workinfo.resolution = sensitivityCallback.fragment.selectedTextBean.resolution;
                workinfo.videoRatio = sensitivityCallback.fragment.selectedTextBean.radio;
            }
            workinfo.anchorId = AnchorManager.getInstance().getCurrentAnchor().getDetail().getAnchor().getId();
            workinfo.anchorName = AnchorManager.getInstance().getCurrentAnchor().getDetail().getAnchor().getName();
            workinfo.anchorSpeed = "" + AnchorManager.getInstance().getAnchorSpeed();
            if (CommonSetting.instance().getIsBackgroundMusic()) {
                // The setting is split on ";" and the second part is used as the file, e.g.
                // "x;/sdcard/a.mp3" gives "/sdcard/a.mp3"; no background music is set unless that
                // file exists.
                String[] musNames = CommonSetting.instance().getBackgroundMusicPath().split(";");
                if (musNames.length > 1) {
                    String musName = musNames[1];
                    if (FileUtil.isExist(musName)) {
                        workinfo.bgmPath = musName;
                        workinfo.bgmVolume = "" + CommonSetting.instance().getBackgroundMusicVolume();
                    }
                }
            }
            if (CommonSetting.instance().getIsSrt()) {
                workinfo.videoSubtitle = FontManager.getInstance().getSubtitleText();
                // The subtitle position is always saved as an empty string; color and size come
                // from the current settings.
                workinfo.videoSubtitlePosition = "";
                workinfo.videoSubtitleColor = "" + CommonSetting.instance().getSrtColor();
                workinfo.videoSubtitleSize = "" + CommonSetting.instance().getSrtSize();
            }
            // Only build type 0 uses local media: picked images win when present, otherwise the
            // single video or local material path is used.
            if (sensitivityCallback.buildType == 0) {
                if (sensitivityCallback.fragment.imagePaths.length() > 0) {
                    workinfo.imagesUrl = sensitivityCallback.fragment.imagePaths.toString();
                } else {
                    workinfo.videoLocal = sensitivityCallback.fragment.localMediaPath;
                }
            }
            // The work is saved before navigating, so the screen opened next can load it from the
            // database.
            DBManager.getInstance().saveWorkInfo(workinfo);
            Intent intent = new Intent(sensitivityCallback.fragment.requireContext(), MainActivity.class);
            intent.putExtra("index", 3);
            sensitivityCallback.fragment.startActivity(intent);
        } else {
            sensitivityCallback.fragment.dismissLoading();
            sensitivityCallback.fragment.showToast(bean.getMessage());
        }
    }

    /**
     * Transport-level failure: the message is shown as is and also logged as the analytics event's
     * reason.
     */
    @Override
    public void onFailed(String errorMessage) {
        sensitivityCallback.fragment.dismissLoading();
        sensitivityCallback.fragment.showToast(errorMessage);
        UmengUtil.useEventMapUserUse("-1", UserManager.userId, errorMessage, "爆款复刻-输入文案");
    }
}
