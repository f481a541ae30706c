/*
 * Shows an ordered storyboard list passed in by the caller, lets the user give each row a picture,
 * reorder or delete rows, and then submit the text for speech synthesis and save a work record.
 * Rows get pictures from the media picker, or blank rows are filled with URLs returned by endpoint
 * 1050. The storyboard beans, the adapter, `insertPosition` and `imagesUrlBuilder` are shared
 * between the click handlers, the picker callback and the network callbacks. `initView` must run
 * first: it loads the list and registers the picker launcher that `openPicker` later uses.
 */
package com.bl.twd.aiui.activity.tools;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bl.twd.R;
import com.bl.twd.net.HttpClient;
import com.bl.twd.net.callback.ApiCallback;
import com.bl.twd.aiui.activity.BaseActivity;
import com.bl.twd.aiui.activity.MainActivity;
import com.bl.twd.aiui.adapter.recyclerview.EmojiStoryboardRVAdapter;
import com.bl.twd.anchor.AnchorManager;
import com.bl.twd.anchor.TextEncoder;
import com.bl.twd.db.DBManager;
import com.bl.twd.manager.FontManager;
import com.bl.twd.manager.DataManager;
import com.bl.twd.manager.TaskExecutor;
import com.bl.twd.manager.UserManager;
import com.bl.twd.network.bean.BaseNetBean;
import com.bl.twd.network.bean.DBWorkInfo;
import com.bl.twd.network.bean.StoryboardBean;
import com.bl.twd.network.bean.TTSBean;
import com.bl.twd.network.bean.TextBean;
import com.bl.twd.utils.CommonSetting;
import com.bl.twd.utils.FileUtil;
import com.bl.twd.utils.GsonUtils;
import com.bl.twd.utils.PermissionUtils;
import com.bl.twd.utils.StringUtil;
import com.bl.twd.utils.UmengUtil;
import com.bl.twd.utils.Utils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dmcbig.mediapicker.PickerActivity;
import com.dmcbig.mediapicker.PickerConfig;
import com.dmcbig.mediapicker.entity.Media;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import logging.core.util.AppLogger;

@Deprecated
public class EmojiStoryBoardActivity extends BaseActivity {
    @BindView(R.id.rv)
    RecyclerView mRv;
    @BindView(R.id.ll_menu)
    LinearLayout mMenuLl;
    @BindView(R.id.m_root_ll)
    ViewGroup mRootLl;
    @BindView(R.id.ai_matching)
    TextView aiMatching;
    @BindView(R.id.m_title_tv)
    TextView mTitleTv;


    /**
     * Filled from the intent in initView; generateVideo walks it to collect picture URLs and the
     * concatenated text, and serialises it into the saved work record.
     */
    private List<StoryboardBean> storyboards;
    private EmojiStoryboardRVAdapter adapter;

    /**
     * Registered in initView and launched by openPicker, so opening the picker depends on initView
     * having run.
     */
    private ActivityResultLauncher<Intent> pickerLauncher; // 添加结果启动器
    /**
     * Passed as the label on every analytics event sent from the matching request.
     */
    private final String workTitle = "表情包推文-制作";
    /**
     * 将图片添加到这里
     * 当choose图片无路径时，视为未添加，走AI添加流程
     */
    private StringBuilder imagesUrlBuilder = new StringBuilder();

    /**
     * Index of the row whose add-image view was tapped; both the picker's selection cap and the
     * placement of picked files are offset from it. Example: with 5 rows and row 2 tapped, at most
     * 3 images can be picked, and they fill rows 2, 3 and 4.
     */
    private int insertPosition = 0;

    /**
     * Receives the number of rows without a picture, delivered on the UI thread by
     * countEmptyPictures.
     */
    interface CountCallback {
        void onCount(int count);
    }

    private void openPicker() {

        // Without the storage permission the user is sent to the permission flow and the picker is
        // not opened, so the add button has to be tapped again afterwards.
        if (!PermissionUtils.checkPermission(this, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
            ArrayList<String> rationale = new ArrayList<>();
            rationale.add("存储权限用于选择图片素材");
            ArrayList<String> permissions = new ArrayList<>();
            permissions.add(Manifest.permission.MANAGE_EXTERNAL_STORAGE);

            Utils.goPermission(EmojiStoryBoardActivity.this, rationale, permissions);
            return;
        }
        Intent intent = new Intent();
        intent.setClass(EmojiStoryBoardActivity.this, PickerActivity.class);
        intent.putExtra("EXTRA_SHOW_GIF", true);//是否显示gif
        intent.putExtra(PickerConfig.SELECT_MODE, PickerConfig.PICKER_IMAGE);//选择模式
        // Picked files are written to consecutive rows starting at insertPosition, so this cap
        // keeps the selection from running past the last row.
        intent.putExtra(PickerConfig.MAX_SELECT_COUNT, storyboards.size() - insertPosition);  //最大可选择图片数量
        pickerLauncher.launch(intent);
    }

    /**
     * Requests `count` picture URLs from endpoint 1050 and assigns them to blank rows in list
     * order; a count of zero or less sends nothing.
     */
    private void matchPictures(int count) {

        if (count > 0) {
            showLoading("表情包匹配中...");
            Map<String, Object> params = new HashMap<>();
            params.put("type", 1);
            params.put("size", count);
            HttpClient.postJson(this, "1050", GsonUtils.beanToJson(params), new ApiCallback() {
                @Override
                public void onSuccess(String res) {
                    // Logged for every successful HTTP response, before the response code is
                    // checked.
                    UmengUtil.useEventMapUserUse(UserManager.userId, "成功", workTitle);
                    dismissLoading();
                    Gson gson = GsonUtils.buildGson();
                    BaseNetBean<List<String>> baseResponse = gson.fromJson(res, new TypeToken<BaseNetBean<List<String>>>() {
                    }.getType());
                    if (baseResponse.getCode() == 200) {
                        List<String> urls = baseResponse.getData();
                        List<StoryboardBean> adapterData = adapter.getData();

                        // Each blank row takes the next URL. If the server returns fewer URLs than
                        // there are blanks, the later blanks stay empty but are still refreshed.
                        // Example: blanks at rows 1, 3 and 4 with two URLs returned fill rows 1
                        // and 3, and row 4 stays empty.
                        int urlIndex = 0;
                        int urlCount = urls.size();
                        // 填充空白项
                        for (int i = 0; i < adapterData.size(); i++) {
                            StoryboardBean item = adapterData.get(i);
                            if (StringUtil.isEmpty(item.getPicUrl())) {
                                if (urlIndex < urlCount) {
                                    // 分配 URL
                                    item.setPicUrl(urls.get(urlIndex++));
                                }
                                adapter.notifyItemChanged(i);
                            }
                        }
                        dismissLoading();
                    } else {
                        showToast(baseResponse.getMessage());
                    }
                }

                @Override
                public void onFailed(String err, List<String> list) {
                    dismissLoading();
                    // Shows the first flagged word from the list, and the same word goes into the
                    // analytics event.
                    showToast("注意敏感词：" + list.get(0));
                    UmengUtil.useEventMapUserUse("-1", UserManager.userId, "敏感词" + list.get(0), workTitle);
                }

                @Override
                public void onFailed(String err) {
                    dismissLoading();
                    showToast(err);
                    UmengUtil.useEventMapUserUse("-1", UserManager.userId, err, workTitle);
                }

            });
        }
    }

    /**
     * Counts rows with an empty picture path on a TaskExecutor thread, then hands the total to the
     * callback on the UI thread.
     */
    private void countEmptyPictures(CountCallback callback){
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                int emptyPicCount = 0;
                for (StoryboardBean bean : adapter.getData()) {
                    if (StringUtil.isEmpty(bean.getPicUrl())) {
                        emptyPicCount++;
                    }
                }
                // The callback runs on the UI thread, where it starts a request or the video build.
                int count = emptyPicCount;
                runOnUiThread(() -> callback.onCount(count));
            }
        });
    }

    private void onItemChildClick(BaseQuickAdapter quickAdapter, View view, int position) {
        if (view.getId() == R.id.del_iv) {
            // Only the picture path is cleared: the row stays in the list and counts as blank
            // again for matching and generation.
            adapter.getItem(position).setPicUrl("");
            AppLogger.debug("del");
            adapter.notifyItemChanged(position);
        } else if (view.getId() == R.id.image_iv) {
            AppLogger.debug("add");
            // Remembered so the picker result callback knows which row to start writing into.
            insertPosition = position;
            openPicker();
        } else if (view.getId() == R.id.iv) {
            AppLogger.debug("iv");
            // The selected row is the one the move-up, move-down and delete buttons act on in
            // onViewClicked.
            adapter.setSelectedIndex(position);
        }
    }
    /**
     * Packs the list under the "key" extra, which initView reads back as parcelables.
     */
    public static void start(Context context, ArrayList<StoryboardBean> storyboards) {
        Intent intent = new Intent(context, EmojiStoryBoardActivity.class);
        intent.putParcelableArrayListExtra("key", storyboards);
        context.startActivity(intent);
    }

    private void generateVideo() {

        // 获取urls和text;
        imagesUrlBuilder.setLength(0);
        // The URL builder is reset first so URLs from an earlier attempt are not kept.
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < storyboards.size(); i++) {
            String url = storyboards.get(i).getPicUrl();
            if (StringUtil.isNotEmpty(url)) {
                imagesUrlBuilder.append(url).append(",");
            }

        }
        // Example: URLs a and b give "a,b," and the trailing comma is removed to leave "a,b". If
        // no row has a picture, a toast is shown and no request is sent.
        if (imagesUrlBuilder.length() < 1) {
            showToast("请上传图片");
            return;
        } else {
            imagesUrlBuilder.deleteCharAt(imagesUrlBuilder.length() - 1);
        }
        // Text from every row is joined with no separator, including rows that have no picture.
        for (StoryboardBean bean : storyboards) {
            texts.append(bean.getScreenWords());
        }
        showLoading("正在生成");

        Map<String, Object> params = new HashMap<>();

        // 高级设置;
        Map<String, Object> params_advanced = new HashMap<>();

        // The anchor id and speed come from the anchor currently selected in AnchorManager; the
        // other fields are fixed values.
        params.put("anchor", AnchorManager.getInstance().getCurrentAnchor().getDetail().getAnchor().getId());
        params.put("isEmotion", "0");
        params.put("degree", "0");
        params.put("style", "0");
        // The joined text is passed through TextEncoder before it is sent.
        params.put("text", TextEncoder.encode(texts.toString()));
        params.put("speed", AnchorManager.getInstance().getAnchorSpeed() + "");
        params.put("isNewText", "1");
        params.put("anchorVolume", "50");
        params.put("isSrt", "1"); // 是否需要srt;

        // 高级设置内容;
        params_advanced.put("textInterval", "3");
        params_advanced.put("musicStartTime", "0");
        params_advanced.put("musicVolumeRatio", "1");
        params_advanced.put("textVolumeRatio", "1");
        params_advanced.put("musicEndTime", "-1");
        params_advanced.put("afterTextTime", "0");
        params_advanced.put("beforeTextTime", "2");
        params_advanced.put("loopTime", "1");

        params.put("advance", params_advanced);
        // Sends the request to endpoint 1055, with the advanced settings nested as a map under
        // "advance".
        HttpClient.postMap(this, "1055", params, new ApiCallback() {
            @Override
            public void onSuccess(String res) {
                dismissLoading();
                Gson gson = GsonUtils.buildGson();
                BaseNetBean<TTSBean> baseResponse = gson.fromJson(res, new TypeToken<BaseNetBean<TTSBean>>() {
                }.getType());
                if (baseResponse.getCode() == 200) {
                    TTSBean ttsBean = baseResponse.getData();

                    // 启动任务;
                    DBWorkInfo workInfo = new DBWorkInfo();
                    workInfo.status = "2";
                    workInfo.txt = GsonUtils.beanToJson(storyboards);
                    // The first row's screen words become the work's main idea.
                    workInfo.mainIdea = storyboards.get(0).getScreenWords();
                    workInfo.userId = UserManager.userId;
                    workInfo.anchorId = AnchorManager.getInstance().getCurrentAnchor().getDetail().getAnchor().getId();
                    workInfo.anchorName = AnchorManager.getInstance().getCurrentAnchor().getDetail().getAnchor().getName();
                    workInfo.anchorSpeed = "" + AnchorManager.getInstance().getAnchorSpeed();
                    workInfo.srtUrl = ttsBean.getSrtUrl(); // 将字幕地址存下来;
                    workInfo.mp3Url = ttsBean.getOssMp3Url(); // 将mp3存下来;

                    if (CommonSetting.instance().getIsBackgroundMusic()) {
                        String backgroundMusicPath = CommonSetting.instance().getBackgroundMusicPath();
                        // The background music setting is a ";"-separated string; its second field
                        // is used as the file path. The music fields are set only when that field
                        // exists and the file is present.
                        String[] split = backgroundMusicPath.split(";");
                        if (split.length > 1) {
                            String pathTemp = split[1];
                            if (FileUtil.isExist(pathTemp)) {
                                workInfo.bgmPath = pathTemp;
                                workInfo.bgmVolume = "" + CommonSetting.instance().getBackgroundMusicVolume();
                            }
                        }
                    }

                    // 视频比例;
                    TextBean textBean = DataManager.getInstance().getResolutions().get(CommonSetting.instance().getVideoRadioPosition());
                    workInfo.videoRatio = textBean.radio;
                    workInfo.resolution = textBean.resolution;

                    // 字幕设置;
                    if (CommonSetting.instance().getIsSrt()) {
                        workInfo.videoSubtitle = FontManager.getInstance().getCurrentFont();
                        workInfo.videoSubtitlePosition = ""; // 位置;
                        workInfo.videoSubtitleColor = CommonSetting.instance().getSrtColor() + "";
                        workInfo.videoSubtitleSize = CommonSetting.instance().getSrtSize() + "";
                    }

                    // 本地图片;
                    if (imagesUrlBuilder != null && imagesUrlBuilder.length() > 0) {
                        workInfo.imagesUrl = imagesUrlBuilder.toString();
                    }


                    workInfo.type = 3;

                    DBManager.getInstance().insertWork(workInfo);

                    Intent intent = new Intent(EmojiStoryBoardActivity.this, MainActivity.class);
                    intent.putExtra("index", 3);
                    startActivity(intent);

                } else {
                    showToast(baseResponse.getMessage());
                }
            }

            @Override
            public void onFailed(String err) {
                // Runs the interface's default failure handling, then hides the loading view.
                ApiCallback.super.onFailed(err);
                dismissLoading();
            }
        });
    }

    @Override
    protected void initView() {
        applyImmersionBarDefault(mRootLl);
        mTitleTv.setText("分镜脚本");
        // Reads the list that start put under the "key" extra.
        storyboards = getIntent().getParcelableArrayListExtra("key");
        adapter = new EmojiStoryboardRVAdapter();
        adapter.setList(storyboards);
        adapter.setOnItemChildClickListener((quickAdapter, view, position) -> onItemChildClick(quickAdapter, view, position));
        mRv.setAdapter(adapter);
        mRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // AndroidX requires registerForActivityResult to be called before the activity reaches
        // STARTED, which is why registration happens here rather than when the picker opens.
        pickerLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        // Only the picker's own result code is handled; any other result leaves
                        // every row unchanged.
                        if (result.getResultCode() == PickerConfig.RESULT_CODE) {
                            ArrayList<Media> mSelectPath = result.getData()
                                    .getParcelableArrayListExtra(PickerConfig.EXTRA_RESULT);
                            if (mSelectPath != null && !mSelectPath.isEmpty()) {
                                // 处理选中的多个文件
                                for (int i = 0; i < mSelectPath.size(); i++) {
                                    String picUrl = mSelectPath.get(i).path;
                                    // 更新到相应的位置
                                    adapter.getItem(insertPosition + i).setPicUrl(picUrl);
                                }
                                // Only the rows that were overwritten are refreshed.
                                adapter.notifyItemRangeChanged(insertPosition, mSelectPath.size());
                            }
                        }
                    }
                });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_emoji_storyboard;
    }

    @OnClick({R.id.tv_edit, R.id.make_up_tv, R.id.make_down_tv, R.id.make_del_tv, R.id.ai_matching})
    public void onViewClicked(View view) {
        // Read once for all buttons; a negative value means no row is selected, and the move and
        // delete actions are skipped.
        int movePosition = adapter.getSelectedPosition();
        switch (view.getId()) {
            // Fills blank rows only; when there are no blanks nothing happens.
            case R.id.ai_matching:
                countEmptyPictures(new CountCallback() {
                    @Override
                    public void onCount(int count) {
                        if (count > 0){
                            matchPictures(count);
                        }
                    }
                });
                break;
            // While any row is blank this only runs matching, so the user taps again to generate;
            // generation starts only once no blanks remain.
            case R.id.tv_edit:
                countEmptyPictures(new CountCallback() {
                    @Override
                    public void onCount(int count) {
                        if (count > 0){
                            matchPictures(count);
                        } else {
                            generateVideo();
                        }
                    }
                });
                break;
            case R.id.make_up_tv:
                if (movePosition >= 0) {
                    adapter.moveUp(movePosition);
                }
                break;
            case R.id.make_down_tv:
                if (movePosition >= 0) {
                    adapter.moveDown(movePosition);
                }
                break;
            case R.id.make_del_tv:
                if (movePosition >= 0) {
                    adapter.removeAt(movePosition);
                }
                break;
        }
    }
}
