/*
 * Handles the result of the sensitivity check started by submitGeneration. On failure it dismisses
 * loading, shows the first flagged word and logs an analytics event. On success it builds a
 * request from fixed defaults plus the current anchor, speed, encoded text, build type and
 * createPortion. It then posts that request, passing itself to WorkSubmitCallback so the next step
 * can reach the fragment, text and build type.
 */
package com.bl.twd.aiui.fragment;

import com.bl.twd.net.callback.ApiCallback;
import com.bl.twd.net.HttpClient;
import com.bl.twd.anchor.TextEncoder;
import com.bl.twd.anchor.AnchorManager;
import com.bl.twd.manager.UserManager;
import com.bl.twd.utils.UmengUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

class SensitivityCheckCallback implements ApiCallback {

    final MaterialGenerateFragment fragment;
    final int buildType;
    final String text;
    final boolean createPortion;

    SensitivityCheckCallback(MaterialGenerateFragment fragment, int buildType, String text, boolean createPortion) {
        this.fragment = fragment;
        this.buildType = buildType;
        this.text = text;
        this.createPortion = createPortion;
    }

    /**
     * dismissLoading runs before the try, so a null or empty keyList still clears the loading
     * state and only skips the toast and event.
     */
    @Override
    public void onFailed(String code, List<String> keyList) {
        fragment.dismissLoading();
        try {
            fragment.showToast("敏感词：" + keyList.get(0));
            UmengUtil.useEventMapUserUse("-1", UserManager.userId, "敏感词" + keyList.get(0), "爆款复刻-输入文案");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccess(String data) {

        //爆款复刻-输入文案
        Map<String, Object> params = new HashMap<>();
        Map<String, String> advance = new HashMap<>();
        // The anchor id and speed are read when the check succeeds, not when the user submitted.
        params.put("anchor", AnchorManager.getInstance().getCurrentAnchor().getDetail().getAnchor().getId());
        params.put("buildType", buildType);                                  //0：使用本地图片或视频素材
        params.put("isEmotion", "0");                                        //是否智能情绪
        params.put("degree", "0");                                           //情绪强度
        params.put("style", "0");                                            //文字样式
        // Only the request carries the encoded text; WorkSubmitCallback stores the raw text field
        // on the saved work.
        params.put("text", TextEncoder.encode(text));                         //文案
        params.put("speed", "" + AnchorManager.getInstance().getAnchorSpeed());                             //语速
        params.put("isNewText", "1");
        params.put("anchorVolume", "50");                                    //音量
        params.put("isSrt", "1");                                            //是否显示字幕
        // Sent as a boolean, while most other flags here are sent as strings.
        params.put("createPortion", createPortion);

        advance.put("textInterval", "3");                                   //多文案间隔
        advance.put("musicStartTime", "0");
        advance.put("musicVolumeRatio", "1");
        advance.put("textVolumeRatio", "1");
        advance.put("musicEndTime", "-1");
        advance.put("afterTextTime", "0");
        advance.put("beforeTextTime", "2");
        advance.put("loopTime", "1");
        // The advance settings travel as one nested map under a single key.
        params.put("advance", advance);

        // This callback is passed along so the submit result can reach the fragment and the
        // original request values.
        HttpClient.post(fragment.requireContext(), "10361", params, new WorkSubmitCallback(this));
    }
}
