/*
 * Lets the user paste a short-video share link and either get a text result for it or, in
 * watermark mode, save the video to the gallery. A tap on the extract button first passes checks
 * for empty input, login, VIP or free quota, and, in watermark mode, storage permission. In
 * extraction mode it then reuses a result from the stored link history if the trimmed link
 * matches; otherwise it calls startExtract. startExtract resolves the link to a video URL with
 * CopyLinkParser, then either downloads that URL or hands it to ServerRecordTrans. The
 * ServerRecordTrans callback caches the text and opens ExtractResultActivity.
 */
package com.bl.twd.aiui.extract;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bl.baseutils.util.DateUtils;
import com.bl.baseutils.util.ToastUtil;
import com.bl.baseutils.widget.GradientView;
import com.bl.twd.R;
import com.bl.twd.contract.ActionCallback;
import com.bl.twd.aiui.fragment.BaseLoadingFragment;
import com.bl.twd.manager.AppConfig;
import com.bl.twd.manager.ClipboardHelper;
import com.bl.twd.manager.DownloadCallbacks;
import com.bl.twd.manager.Downloader;
import com.bl.twd.manager.FreeDrawQuota;
import com.bl.twd.manager.UserManager;
import com.bl.twd.manager.VipManager;
import com.bl.twd.net.CopyLinkParser;
import com.bl.twd.net.callback.ApiCallback;
import com.bl.twd.net.callback.ItemClickListener;
import com.bl.twd.net.callback.RecordCallback;
import com.bl.twd.net.callback.UserToolCallback;
import com.bl.twd.network.bean.VideoParseInfo;
import com.bl.twd.utils.CommonConfig;
import com.bl.twd.utils.FileUtil;
import com.bl.twd.utils.PermissionUtils;
import com.bl.twd.utils.SPUtils;
import com.bl.twd.utils.ServerRecordTrans;
import com.bl.twd.utils.StringUtil;
import com.bl.twd.utils.UmengUtil;
import com.bl.twd.utils.Utils;
import com.google.gson.Gson;
import com.hwangjr.rxbus.RxBus;

import java.util.ArrayList;

import logging.core.util.AppLogger;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExtractCopyLinkFragment extends BaseLoadingFragment {
    public static final String WATERMARK_FROM_LINK = "去水印-链接";
    public final String mEventName = "文案提取-链接";
    @BindView(R.id.m_link_et)
    EditText mLinkEt;
    @BindView(R.id.m_tip_tv)
    TextView mTipTv;
    @BindView(R.id.m_extract_tv)
    GradientView mExtractTv;
    @BindView(R.id.m_tip_ll)
    ConstraintLayout mTipLl;
    /**
     * True while a link parse is in flight and after a history hit. Any edit to the input clears
     * it. While it is true, an extract tap reopens the result from mCopyContent instead of
     * extracting again.
     */
    boolean mHasParsed = false;//标识是否已经转换
    ServerRecordTrans mRecordTrans;
    String mTempLink;
    /**
     * Raw input text at the last extract tap; it is the history key when a result arrives.
     */
    String mInputLink;


    private static final String LINK_DATA_KEY = "LINK_DATA";
    /**
     * Snapshot of the stored history JSON, reloaded from SPUtils on each extract tap; it is "[]"
     * until then.
     */
    private String mLinkHistory = "[]";
    private String mFrom = null;

    /****
     * 保存链接解析数据
     */
    private void saveLinkHistory(String link, String content) {
        int maxLinkHistory = AppConfig.getInstance().getMaxLinkHistory();
        try {
            // Appends to the snapshot taken at the last tap and writes the result to SPUtils; the
            // mLinkHistory field itself is left unchanged.
            JSONArray linkArray = new JSONArray(mLinkHistory);
            JSONObject object = new JSONObject();
            object.put("link", link);
            object.put("content", content);
            linkArray.put(object);
            // Drops the oldest entries from the front until the size fits. With a limit of 3 and 3
            // stored entries, the new entry makes 4, index 0 is removed, and the newest 3 remain.
            // A limit of 0 or less leaves the array empty.
            while (linkArray.length() > maxLinkHistory) {
                linkArray.remove(0);
            }
            SPUtils.putLink(LINK_DATA_KEY, linkArray.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The "from" value is stored under "key". Passing WATERMARK_FROM_LINK puts the fragment in
     * watermark mode; any other value, or null, gives extraction mode.
     */
    public static ExtractCopyLinkFragment newInstance(String from) {
        Bundle args = new Bundle();
        args.putString("key", from);
        ExtractCopyLinkFragment fragment = new ExtractCopyLinkFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /***
     * 打开提取文案结果页面
     */
    private void openResultActivity() {
        // The text is passed as the "content" extra, so mCopyContent must be set first, either by
        // a record result or by a history hit.
        Intent intent = new Intent(getActivity(), ExtractResultActivity.class);
        intent.putExtra("content", mCopyContent);
        startActivity(intent);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setupViews() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            mFrom = arguments.getString("key");
        }
        // Code 2 is success: it counts the use, marks the free quota used, caches the text and
        // opens the result. Codes 3 and 4 show the result string as an error. Every code,
        // including any other, dismisses the loading shown by startExtract.
        mRecordTrans = new ServerRecordTrans(getActivity(), new RecordCallback() {

            @Override
            public void onRecordResult(int code, String result) {
                if (code == 2) {
                    UmengUtil.useEventMapUserUse(UserManager.EVENT_USE, "成功", mEventName);
                    FreeDrawQuota.getInstance().setUsed(true);
                    // The key is the untrimmed input from the tap, but the lookup trims both
                    // sides, so leading or trailing spaces still match.
                    saveLinkHistory(mInputLink, result);
                    mCopyContent = result;
                    openResultActivity();
                } else if (code == 3 || code == 4) {
                    //失败
                    showError(result);
                    UmengUtil.useEventMapUserUse("-1", UserManager.EVENT_USE, result, mEventName);
                }
                dismissLoading();
            }
        });
        mLinkEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit clears the flag, so the next tap does not reopen a result for different
                // text.
                mHasParsed = false;
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        AppLogger.debug("TAG_FROM:" + mFrom);
        // Watermark mode hides the tip block and relabels the button.
        if (WATERMARK_FROM_LINK.equals(mFrom)) {
            mTipLl.setVisibility(View.GONE);
            mExtractTv.setText("去水印");

        } else {
            // The config values are in bytes and milliseconds and are shown in whole MB and
            // minutes by truncating integer division. For example, 104857600 bytes gives 100,
            // 1800000 ms gives 30, and 1.5 MB would show as 1.
            long maxAudioSize = AppConfig.getInstance().getMaxAudioSize() / (1024 * 1024);
            long maxDuration = AppConfig.getInstance().getMaxDuration() / (1000 * 60);
            mTipTv.setText("1.本工具均可用于短视频链接/音视频等文件，提取解说旁白\n2.提取文案的音视频大小需小于" + maxAudioSize + "M,时长需小于" + maxDuration + "分钟");
            mTipLl.setVisibility(View.VISIBLE);
            mExtractTv.setText("提取文案");
        }
    }
    String mCopyContent;

    @OnClick({R.id.del_tv, R.id.m_extract_tv, R.id.paste_tv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.del_tv:
                //清空输入框
                mLinkEt.setText("");
                break;
            case R.id.paste_tv:
                //粘贴剪切板内容到输入框中
                String content = ClipboardHelper.getInstance().getText();
                mLinkEt.setText(content);
                break;
            case R.id.m_extract_tv:
                // The input is captured before any check, so the history key always matches what
                // was submitted.
                mInputLink = mLinkEt.getText().toString();
                // Reloading here means both the cache lookup below and saveLinkHistory see the
                // latest stored history.
                mLinkHistory = SPUtils.getLink(LINK_DATA_KEY, "[]");
                //提取文案
                if (StringUtil.isEmpty(mInputLink)) {
                    ToastUtil.showToast(getActivity(), "请粘贴短视频分享链接");
                    return;
                }
                if (!UserManager.getInstance().isLogin()) {
                    //未登录
                    Utils.goLogin(requireActivity());
                    return;
                }
                // The empty branch lets the tap continue. Otherwise a VIP prompt is shown, with
                // isFastDoubleClick(500) preventing two dialogs from a double tap; index 1 is the
                // second button.
                if (VipManager.getInstance().isVip() || FreeDrawQuota.getInstance().getRemaining() > 0) {
                    //是vip或有免费额度

                } else {
                    if (!Utils.isFastDoubleClick(500)) {
                        Utils.showTip(getActivity(), "使用此功能需要开通VIP会员!", "取消", "开通", new ItemClickListener() {
                            @Override
                            public void onItemsClick(int index) {
                                if (index == 1) {
                                    Utils.goVipCenter(requireActivity(), 0);
                                }
                            }
                        });
                    }
                    return;
                }
                // Watermark mode never checks the history or mHasParsed; once storage permission
                // is held, it always downloads afresh.
                if (WATERMARK_FROM_LINK.equals(mFrom)) {
                    if (!PermissionUtils.checkPermission(requireActivity(), Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
                        //没有存储权限
                        ArrayList<String> tips = new ArrayList<>();
                        tips.add("存储权限用于保存视频");
                        ArrayList<String> permissions = new ArrayList<>();
                        permissions.add(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
                        Utils.goPermission(requireActivity(), tips, permissions);
                        return;
                    }
                    startExtract();
                } else {

                    if (mHasParsed) {
                        openResultActivity();
                        return;
                    }
                    try {
                        JSONArray linkArray = new JSONArray(mLinkHistory);
                        JSONObject object = null;
                        for (int i = 0; i < linkArray.length(); i++) {
                            JSONObject tempObj = linkArray.getJSONObject(i);

                            String link = tempObj.getString("link");
                            // Compares the trimmed current input with each trimmed stored link,
                            // and the first match wins.
                            if (mLinkEt.getText().toString().trim().equals(link.trim())) {
                                object = tempObj;
                                break;
                            }
                        }
                        if (object != null) {
                            mHasParsed = true;
                            mCopyContent = object.getString("content");
                            openResultActivity();
                            return;
                        }
                        if (!mHasParsed) {
                            UmengUtil.useEvent("", "文案提取,短视频链接-提取文案");
                            startExtract();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    /**
     * 提取文案或去水印
     */
    private void startExtract() {
        // The body runs only when Utils.userTools calls onAllowed.
        Utils.userTools(requireActivity(), new UserToolCallback() {
            @Override
            public void onAllowed() {
                // The host activity must implement ActionCallback, because this cast throws
                // ClassCastException otherwise.
                if (Utils.limitToRemoveCopyExtraction((ActionCallback) requireActivity())) {
                    //限制
                    return;
                }
                // Marks a parse in flight; both parser callbacks clear it again.
                mHasParsed = true;
                showLoading("解析中...");
                CopyLinkParser linkParser = new CopyLinkParser(getActivity());
                linkParser.parse(mLinkEt.getText().toString(), new ApiCallback() {
                    @Override
                    public void onSuccess(String result) {
                        Utils.toolUsedSuccessfully();
                        mHasParsed = false;
                        try {
                            Gson gson = new Gson();
                            Log.e("#############", "extractCopy  result==" + result);
                            // Maps the JSON to VideoParseInfo. A missing data object throws inside
                            // the try, and the catch dismisses the loading.
                            VideoParseInfo videoParseInfo = gson.fromJson(result, VideoParseInfo.class);
                            if (videoParseInfo != null) {
                                Downloader downloader = Downloader.getInstance();
                                if (WATERMARK_FROM_LINK.equals(mFrom)) {
                                    //下载到本地
                                    UmengUtil.useEventMapUserUse(UserManager.EVENT_USE, "成功", mFrom);
                                    String worksPath = CommonConfig.getWorksPath();
                                    // Uses a timestamp file name under the works path, and the
                                    // same path and name are reused for the media-store copy.
                                    String name = DateUtils.getTimestamp() + ".mp4";
                                    downloader.download(videoParseInfo.getData().getUrl(), worksPath, name, new DownloadCallbacks.DownloadResultCallback() {
                                        @Override
                                        public void onSuccess() {
                                            if (WATERMARK_FROM_LINK.equals(mFrom)) {
                                                //保存到媒体库
                                                FileUtil.saveToMediaStore(requireActivity(), worksPath + name, "video/mp4");
                                                dismissLoading();
                                                showMessage("成功导出到相册");
                                            }
                                        }

                                        @Override
                                        public void onError(String info) {
                                            dismissLoading();
                                            AppLogger.error("下载失败:info = " + info);
                                            showError("下载失败");
                                        }
                                    });

                                } else {
                                    // The loading view stays visible; onRecordResult dismisses it
                                    // when a code arrives.
                                    mRecordTrans.startRecordTrans(videoParseInfo.getData().getUrl(), false);
                                }
                            } else {
                                dismissLoading();
                            }
                        } catch (Exception e) {
                            dismissLoading();
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailed(String error) {
                        mHasParsed = false;
                        dismissLoading();
                        showError(error);
                    }
                });
            }
        });
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_extract_copy_link, null);
        RxBus.get().register(this);
        // Binding must come before setupViews, which reads the bound views; the RxBus registration
        // above is paired with the unregister in onDestroy.
        ButterKnife.bind(this, view);
        setupViews();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
    }
}
