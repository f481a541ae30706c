/*
 * Turns a pasted short-video share link into text and opens the inspiration screen with it,
 * reusing earlier results kept in shared preferences. A tap on the extract button checks the link,
 * login and VIP status or free quota. loadCachedContent then either takes the stored text for the
 * same link or calls parseLink, which resolves the link with CopyLinkParser and passes the video
 * URL to recordTrans. recordTrans reports back through the callback set in setupCallbacks, which
 * caches the link and text, keeps the text in content and opens the next screen.
 */
package com.bl.twd.aiui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bl.baseutils.widget.GradientView;
import com.bl.twd.contract.ActionCallback;
import com.bl.twd.R;
import com.bl.twd.aiui.activity.tools.ExtractInnovationActivity;
import com.bl.twd.manager.AppConfig;
import com.bl.twd.manager.ClipboardHelper;
import com.bl.twd.manager.FreeDrawQuota;
import com.bl.twd.manager.UserManager;
import com.bl.twd.manager.VipManager;
import com.bl.twd.net.CopyLinkParser;
import com.bl.twd.net.callback.ApiCallback;
import com.bl.twd.net.callback.ItemClickListener;
import com.bl.twd.net.callback.RecordCallback;
import com.bl.twd.network.bean.VideoParseInfo;
import com.bl.twd.utils.SPUtils;
import com.bl.twd.utils.ServerRecordTrans;
import com.bl.twd.utils.StringUtil;
import com.bl.twd.utils.Utils;
import com.google.gson.Gson;
import com.hwangjr.rxbus.RxBus;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShortVideoExtractFragment extends MaterialGenerateFragment implements ActionCallback {
    /**
     * Result type from recordTrans that onResult treats as success.
     */
    @Deprecated
    private static final int RECORD_SUCCESS = 2;
    private static final int TARGET_INNOVATION = 1;   // 跳启发式文案
    /**
     * Link read from the edit box at the last extract tap; loadCachedContent, parseLink and the
     * success callback all read it later.
     */
    private String linkUrl;
    private static final String LINK_DATA_KEY = "LINK_DATA";   // 存历史分享链接和文案的key
    @BindView(R.id.m_link_et)
    EditText editText;
    @BindView(R.id.m_extract_tv)
    GradientView extractTxtBtn;
    /**
     * Text from the last successful extraction or cache hit. It is null until then, so the picker
     * callbacks do nothing before that.
     */
    private String content;
    private ServerRecordTrans recordTrans;
    /**
     * The only value ever assigned is TARGET_INNOVATION, on an extract tap; while action is still
     * 0, openInnovation does nothing.
     */
    private int action;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_short_video_extract, null);
        RxBus.get().register(this);
        ButterKnife.bind(this, view);
        setupCallbacks();
        return view;
    }

    @Override
    public void onDestroyView() {
        RxBus.get().unregister(this);
        super.onDestroyView();
    }


    private void setupCallbacks() {
        recordTrans = new ServerRecordTrans(requireActivity(), new RecordCallback() {

            @Override
            public void onResult(int type, String content) {
                // On success the free quota is updated and the link and text pair is cached.
                // content is set before openInnovation reads it.
                if (type == RECORD_SUCCESS) {
                    FreeDrawQuota.getInstance().updateFreeCount(true);
                    saveLink(linkUrl, content);
                    ShortVideoExtractFragment.this.content = content;
                    openInnovation();

                } else if (type == 3 || type == 4) {
                    showToast(content);
                }
                // Runs for every result type and ends the loading that parseLink showed.
                dismissLoading();
            }

        });

        // The three picker callbacks all do the same thing: if content has text, they call
        // generateFromText with it and 0.
        registerVideoPicker(new DoneCallback() {
            @Override
            public void onComplete() {

                if (content != null && content.length() > 0) {
                    generateFromText(content, 0);
                }
            }
        });

        registerImagePicker(new DoneCallback() {
            @Override
            public void onComplete() {
                if (content != null && content.length() > 0) {
                    generateFromText(content, 0);

                }
            }
        });

        registerLocalMaterialPicker(new DoneCallback() {
            @Override
            public void onComplete() {
                if (content != null && content.length() > 0) {
                    generateFromText(content, 0);
                }
            }
        });
    }


    /**
     * 提取启发式文案，判断按钮
     */
    @OnClick({
            R.id.del_tv,
            R.id.paste_tv,
            R.id.m_extract_tv
    })
    public void onViewClicked(View view) {
        int i = view.getId();
        if (i == R.id.del_tv) editText.setText("");
        else if (i == R.id.paste_tv) editText.setText(ClipboardHelper.getInstance().getClipText());
        else if (i == R.id.m_extract_tv) {
            action = TARGET_INNOVATION;
            linkUrl = editText.getText().toString();
            if (StringUtil.isEmpty(linkUrl)) { showToast("请粘贴短视频分享链接"); return; }
            if (!UserManager.getInstance().isLogin()) { Utils.goLogin(requireActivity()); return; }
            // VIP users go on whatever their quota is; other users need a free count above 0.
            // Otherwise a tip offers the VIP center, and a repeat tap inside the
            // isFastDoubleClick(500) window does not show it again.
            if (VipManager.getInstance().isVip() || FreeDrawQuota.getInstance().getFreeCount() > 0) loadCachedContent();
            else {
                if (Utils.isFastDoubleClick(500)) return;
                Utils.showTip(getActivity(), "使用此功能需要开通VIP会员!", "取消", "开通", new ItemClickListener() {
                    @Override
                    public void onItemsClick(int position) {
                        // Position 1 is the second button, 开通.
                        if (position == 1) Utils.goVipCenter(requireActivity(), 0);
                    }
                });
            }
        }
    }

    /**
     * 判断缓存的内容是否存在，存在直接给出内容，不存在直接请求。
     */
    private void loadCachedContent() {
        // The cache is a JSON array of objects with "link" and "content", and defaults to an empty
        // array when nothing is stored.
        String linkData = SPUtils.getLink(LINK_DATA_KEY, "[]");
        try {
            JSONArray arr = new JSONArray(linkData);
            JSONObject matched = null;
            for (int i = 0; i < arr.length(); i++) {
                JSONObject it = arr.getJSONObject(i);
                String link = it.getString("link");
                // Both sides are trimmed, so spaces around the pasted link still match. The same
                // link can be saved more than once, and the first match in array order, the
                // oldest, is used.
                if (linkUrl.trim().equals(link.trim())) { matched = it; break; }
            }
            if (matched != null) {
                content = matched.getString("content");
                openInnovation();
            } else {
                parseLink();
            }
        } catch (JSONException j) {
            j.printStackTrace();
        }
    }

    /**
     * 保存分享链接和文案
     */
    private void saveLink(String link, String content) {
        String linkData = SPUtils.getLink(LINK_DATA_KEY, "[]");
        int max = AppConfig.getInstance().getLinkCacheSize();
        try {
            JSONArray arr = new JSONArray(linkData);
            JSONObject it = new JSONObject();
            it.put("link", link);
            it.put("content", content);
            arr.put(it);
            while (arr.length() > max) arr.remove(0);
            SPUtils.putLink(LINK_DATA_KEY, arr.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 跳转页面
     */
    private void openInnovation() {
        if (action == TARGET_INNOVATION) {
            Intent it = new Intent(getActivity(), ExtractInnovationActivity.class);
            it.putExtra("content", content);
            startActivity(it);
        }
    }


    /**
     * 解析分享链接
     */
    private void parseLink() {
        // When this check returns true, no request is made and no loading is shown.
        if (Utils.limitToRemoveCopyExtraction(this)) {
            return;
        }
        showLoading("解析中...");
        new CopyLinkParser(getActivity()).parse(linkUrl, new ApiCallback() {

            @Override
            public void onSuccess(String result) {
                try {
                    Gson gson = new Gson();
                    Log.e("#############", "extractCopy  result==" + result);
                    VideoParseInfo parseInfo = gson.fromJson(result, VideoParseInfo.class);
                    // On this path loading stays visible until recordTrans calls onResult; only a
                    // parse failure dismisses it here.
                    recordTrans.startRecordTrans(parseInfo.getData().getUrl(), false);
                } catch (Exception e) {
                    dismissLoading();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(String error) {
                dismissLoading();
                showToast(error);
            }
        });
    }
}
