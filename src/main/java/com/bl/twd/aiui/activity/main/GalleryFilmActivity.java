/*
 * Builds a text-to-video screen: the user types, pastes or fetches text, picks a source on a tab
 * strip (a painting-style list, commonly used videos, one album video or several album images) and
 * submits it. initView registers four result launchers, wires the editor and its counter, builds
 * the tabs and restores text passed in the intent. RxBus "refresh" events keep the anchor, music
 * and ratio labels current until onDestroy unregisters. generateVideo validates the text and
 * login, uploads an album video or album images first and calls itself again from the upload
 * callbacks, then runs a sensitivity check and sends request 1035. The request is built from the
 * text, the gathered asset URLs and the stored settings. The per-tab adapters are created lazily
 * and share one material RecyclerView and one layout manager.
 */
package com.bl.twd.aiui.activity.main;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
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
import com.bl.twd.aiui.activity.BaseActivity;
import com.bl.twd.aiui.activity.LocalMaterialActivity;
import com.bl.twd.aiui.activity.MainActivity;
import com.bl.twd.aiui.activity.SelectBgmActivity;
import com.bl.twd.aiui.activity.SelectDubbingActivity;
import com.bl.twd.aiui.activity.VideoSettingActivity;
import com.bl.twd.aiui.activity.tools.AICopyGenerationActivity;
import com.bl.twd.aiui.adapter.recyclerview.CartoonTweetStyleAdapter;
import com.bl.twd.aiui.adapter.recyclerview.MontageTweetMaterialAdapter;
import com.bl.twd.aiui.adapter.recyclerview.VideoDurationAdapter;
import com.bl.twd.aiui.dialog.LoadingDialog3;
import com.bl.twd.anchor.AnchorInfo;
import com.bl.twd.anchor.AnchorManager;
import com.bl.twd.anchor.TextEncoder;
import com.bl.twd.event.RefreshEvent;
import com.bl.twd.manager.AppConfig;
import com.bl.twd.manager.ClipboardHelper;
import com.bl.twd.manager.DataManager;
import com.bl.twd.manager.FontManager;
import com.bl.twd.manager.MaterialRepository;
import com.bl.twd.manager.UserManager;
import com.bl.twd.net.HttpClient;
import com.bl.twd.net.callback.ApiCallback;
import com.bl.twd.net.callback.ResultCallback;
import com.bl.twd.network.bean.BaseNetBean;
import com.bl.twd.network.bean.DBMaterialBean;
import com.bl.twd.network.bean.DBWorkInfo;
import com.bl.twd.network.bean.PaintingStyleBean;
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
import com.bl.twd.widget.ChineseNumberEditText;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dmcbig.mediapicker.PickerActivity;
import com.dmcbig.mediapicker.PickerConfig;
import com.dmcbig.mediapicker.entity.Media;
import com.google.gson.reflect.TypeToken;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 图文成片
 */

public class GalleryFilmActivity extends BaseActivity {

    /**
     * Label attached to the analytics events and debug log lines sent from this screen.
     */
    private final String pageName = "图文成片-输入文案";

    @BindView(R.id.input_et)
    ChineseNumberEditText mInputEt;

    @BindView(R.id.text_num_tv)
    TextView mTextNumTv;

    @BindView(R.id.material_tab_rv)
    RecyclerView mMaterialTabRv;

    @BindView(R.id.material_rv)
    RecyclerView mMaterialRv;

    @BindView(R.id.pace_tv)
    TextView mPaceTv;

    @BindView(R.id.audio_tv)
    TextView mAudioTv;

    @BindView(R.id.video_tv)
    TextView mVideoTv;

    @BindView(R.id.tv_apply)
    TextView mTvApply;

    /**
     * These adapters are created lazily on the first visit to their tab, so each one stays null
     * until that tab has been opened; the picker results and generateVideo reach them only through
     * their own tab.
     */
    MontageTweetMaterialAdapter commonlyUsedAdapter;
    MontageTweetMaterialAdapter videoAdapter;
    MontageTweetMaterialAdapter imageAdapter;
    CartoonTweetStyleAdapter styleAdapter;
    /**
     * Tab strip whose selected item id, from 0 to 3, decides which list fills mMaterialRv and
     * which assets generateVideo sends.
     */
    VideoDurationAdapter durationTabAdapter;

    /**
     * One horizontal layout manager is shared by every material list. loadStyles replaces it on
     * each successful load, while the other setups create it only when it is still null.
     */
    private LinearLayoutManager layoutManager;

    /**
     * Holds the text between states. It is seeded from the intent extra "key", rewritten by paste,
     * delete and apply, and written into the editor by restoreInputState.
     */
    private String inputText = "";

    /**
     * 最大长度限制
     */
    private int maxTextLength = 4500;

    /**
     * Tab items from DataManager.getPaintingSources; their ids drive onDurationTabClick and
     * generateVideo.
     */
    List<TextBean> durationList = null;

    @BindView(R.id.m_title_tv)
    TextView mTitleTv;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_gallery_film;
    }

    /**
     * The launchers are registered here, during setup, because AndroidX requires
     * registerForActivityResult to be called before the activity is started. The editor, tabs,
     * default style list and setting labels are set up next, and the passed-in text is restored
     * last.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void initView() {

        applyImmersionBar(findViewById(R.id.include_title), false);
        mTitleTv.setText("图文成片");

        // Paired with the unregister in onDestroy; from here on, onRefresh receives events tagged
        // "refresh" on the main thread.
        RxBus.get().register(this);

        // The text passed in as extra "key" is only stored here; restoreInputState puts it into
        // the editor at the end of initView, once the limit and counter are in place.
        Intent rxintent = getIntent();
        if (rxintent != null) {
            inputText = rxintent.getStringExtra("key");
        }
        // 注册Activity Result Launcher
        aiCopyLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        // Only RESULT_OK changes the editor; setting the text fires the watcher,
                        // which refreshes the counter.
                        if (result.getResultCode() == Activity.RESULT_OK) {
                            Intent data = result.getData();
                            // 获取AI文案界面传过来的结果
                            String resultContent = data.getStringExtra("key");
                            // 将结果设置到输入框
                            mInputEt.setText(resultContent);
                        }
                    }
                }
        );


        localMaterialLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {

                    @SuppressLint("NotifyDataSetChanged")
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        if (result.getResultCode() == Activity.RESULT_OK) {
                            Intent data = result.getData();
                            // 获取本地素材界面传过来的结果
                            DBMaterialBean materialBeanResult = (DBMaterialBean) data.getSerializableExtra("key");
                            if (materialBeanResult != null) {
                                // A material is added only when the adapter reports no position
                                // for it, so picking one that is already listed leaves the list
                                // and the selection unchanged.
                                if (commonlyUsedAdapter.getItemPosition(materialBeanResult) == -1) {
                                    // 移除“更多视频”前的最后一项
                                    if (commonlyUsedAdapter.getItemCount() > 2) {
                                        // The list stays capped by dropping the item just before
                                        // the trailing "更多视频" entry. With 3 materials plus the
                                        // entry (count 4), index 2 goes and the new material at
                                        // index 0 brings the count back to 4. With 1 material plus
                                        // the entry (count 2), nothing is dropped and the count
                                        // grows to 3.
                                        commonlyUsedMaterials.remove(commonlyUsedAdapter.getItemCount() - 2);
                                    }
                                    // 新素材放到最前并选中，再保存到本地
                                    commonlyUsedMaterials.add(0, materialBeanResult);
                                    // The edits go straight to commonlyUsedMaterials because the
                                    // adapter holds that same list, so notifyDataSetChanged is
                                    // enough to redraw it with the new item selected.
                                    commonlyUsedAdapter.setSelectedIndex(0);
                                    commonlyUsedAdapter.notifyDataSetChanged();
                                    // Saved under the same key that setupCommonlyUsedMaterials
                                    // reads, so the new order survives later visits.
                                    SPUtils.put("LIST_OF_COMMONLY_USED_VIDEO_MATERIALS", GsonUtils.beanToJson(commonlyUsedMaterials));
                                }
                            }
                        }
                    }
                }
        );


        pickVideoLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                // The picker answers with its own PickerConfig.RESULT_CODE, not RESULT_OK, and a
                // result without a data intent is ignored.
                if (result.getResultCode() == PickerConfig.RESULT_CODE && result.getData() != null) {
                    ArrayList<Media> selectedMedias = result.getData().getParcelableArrayListExtra(PickerConfig.EXTRA_RESULT);
                    // 处理选中的媒体列表
                    if (selectedMedias != null) {
                        logging.core.util.AppLogger.d(GsonUtils.beanToJson(selectedMedias));
                        if (!selectedMedias.isEmpty()) {
                            // Only the first media is used; pickVideoFromGallery limits the
                            // selection to one.
                            Media item = selectedMedias.get(0);

                            // The path goes into both videourl and localPath, and generateVideo
                            // uploads from localPath. The title is taken from the media name.
                            DBMaterialBean materialBean = new DBMaterialBean();
                            materialBean.setVideourl(item.path);
                            materialBean.setLocalPath(item.path);
                            materialBean.setTitle(item.name);
                            // 将选中的媒体添加到指定位置
                            if (videoAdapter.getItemCount() < 2) {
                                videoAdapter.addData(0, materialBean);
                            } else {
                                videoAdapter.setData(0, materialBean);
                            }
                            // 换了视频，需要重新上传
                            uploadedVideoUrl = null;
                        }
                    }
                }
            }
        });

        pickImageLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                // Same checks as the video result, except that every selected media becomes its
                // own entry.
                if (result.getResultCode() == PickerConfig.RESULT_CODE && result.getData() != null) {
                    ArrayList<Media> selectedMedias = result.getData().getParcelableArrayListExtra(PickerConfig.EXTRA_RESULT);
                    // 处理选中的媒体列表
                    if (selectedMedias != null) {
                        logging.core.util.AppLogger.d(GsonUtils.beanToJson(selectedMedias));
                        if (!selectedMedias.isEmpty()) {
                            for (int i = 0; i < selectedMedias.size(); i++) {

                                Media item = selectedMedias.get(i);
                                DBMaterialBean materialBean = new DBMaterialBean();
                                materialBean.setCorverurl(item.path);
                                materialBean.setLocalPath(item.path);
                                materialBean.setTitle(item.name);

                                // Each image is inserted just before the last item, which keeps
                                // the "选择图片" tile at the end and the images in pick order. With
                                // only the tile (count 1), the first image goes to index 0, the
                                // next to index 1, and so on.
                                imageAdapter.addData(imageAdapter.getItemCount() - 1, materialBean);

                            }
                            // 换了图片，需要重新上传
                            uploadedImageUrls = null;
                        }
                    }
                }
            }
        });


        // handleInputTouch returns false, so the editor still receives and handles every touch
        // itself.
        mInputEt.setOnTouchListener((v, event) -> handleInputTouch(v, event));


        // The configured limit is applied to the editor so that typing or pasting cannot go past
        // it. The watcher below shows length/limit after every change, e.g. 120 characters with a
        // limit of 4500 shows "120/4500".
        maxTextLength = AppConfig.getInstance().getMaxTextLength();
        mInputEt.setMaxLength(maxTextLength);
        mInputEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @SuppressLint("SetTextI18n")
            @Override
            public void afterTextChanged(Editable s) {
                mTextNumTv.setText(mInputEt.getText().toString().length() + "/" + maxTextLength);
            }
        });

        // The configured value is also read before setMaxLength, so the editor, the counter text
        // and restoreInputState use the same limit. generateVideo checks against the
        // configured value again.
        maxTextLength = AppConfig.getInstance().getMaxTextLength();




        /**
         * 初始化默认数据
         */
        mTvApply.setVisibility(View.GONE);

        // Only the item ids matter to the branching code: 0 is the style list, 1 the commonly used
        // videos, 2 an album video and 3 album images.
        durationList = DataManager.getInstance().getPaintingSources();
        durationTabAdapter = new VideoDurationAdapter(R.layout.item_video_duration_select2);
        durationTabAdapter.setList(durationList);
        // A tap selects the tab and swaps the list shown in mMaterialRv.
        durationTabAdapter.setOnItemClickListener((adapter, view1, position) -> onDurationTabClick(adapter, view1, position));

        mMaterialTabRv.setAdapter(durationTabAdapter);
        mMaterialTabRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        // 默认加载画风列表
        loadStyles();

        // The three setting labels are filled once here, and again from onRefresh whenever an
        // event of the matching type arrives.
        showAnchorName();


        /**
         * 显示背景音乐
         */
        showBackgroundMusic();

        refreshVideoRatio();
        // Runs last, so the editor, the counter and the apply button are all set up with the final
        // limit before the text goes in.
        restoreInputState();
    }

    // EditText可垂直滑动时禁止父级拦截触摸事件
    private boolean handleInputTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.input_et) {
            // While the editor can scroll its own text, the parent is asked not to intercept, so a
            // vertical drag moves the text rather than the page. On ACTION_UP the request is
            // lifted so the parent scrolls normally again.
            if (Utils.canVerticalScroll(mInputEt)) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
            }
        }
        // The touch is never consumed here; the listener only adjusts how the parent intercepts.
        return false;
    }



    /**
     * Extends the base dismissal so that one call also closes the upload-progress dialog used for
     * video uploads. Once the activity is destroyed, only the base part runs.
     */
    @Override
    public void dismissLoading() {
        super.dismissLoading();
        if (isActivityDestroyed()) {
            return;
        }
        if (uploadDialog != null) {
            uploadDialog.dismissDialog();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in initView, so no refresh events reach this screen after it
        // is destroyed.
        RxBus.get().unregister(this);
    }

    /**
     * All four launchers are assigned in initView. Each result callback updates the editor or the
     * matching adapter.
     */
    private ActivityResultLauncher<Intent> aiCopyLauncher;    // AI文案界面
    private ActivityResultLauncher<Intent> localMaterialLauncher;   // 本地素材
    private ActivityResultLauncher<Intent> pickVideoLauncher;   // 选择视频素材
    private ActivityResultLauncher<Intent> pickImageLauncher;   // 选择图片素材

    /**
     * commonlyUsedMaterials is handed to its adapter with setNewInstance, so it is the list on
     * screen. The video and image lists go in through setList, and later changes to them go
     * through the adapters with addData, setData and removeAt.
     */
    private final List<DBMaterialBean> commonlyUsedMaterials = new ArrayList<>(); // 常用素材：数据源
    private final List<DBMaterialBean> videoMaterials = new ArrayList<>(); // 视频素材：数据源
    private final List<DBMaterialBean> imageMaterials = new ArrayList<>(); // 图片：数据源

    /**
     * Cached URL of the uploaded album video; while it is empty, the next apply uploads the video
     * first.
     */
    private String uploadedVideoUrl = null; // 上传后的视频地址
    /**
     * Holds one slot per image, in adapter order. Null marks a failed batch or a fresh pick. A
     * size that differs from the current image count also forces a new upload.
     */
    private List<String> uploadedImageUrls = new ArrayList<>();    // 上传后的图片地址组
    int pendingUploadCount = 0; // 待上传的图片数量：上传前为图片个数，每成功上传1个减1，为0时才提交

    /**
     * Created on the first video upload and reused after that; dismissLoading closes it.
     */
    LoadingDialog3 uploadDialog;

    /**
     * Only the part named by event.type is refreshed; types other than the four handled here are
     * ignored.
     */
    @Subscribe(thread = EventThread.MAIN_THREAD, tags = {@Tag("refresh")})
    public void onRefresh(RefreshEvent event) {
        String msg = event.type;
        if (msg.equals("anchor")) {
            showAnchorName();
        } else if (msg.equals("music")) {
            showBackgroundMusic();
        } else if (msg.equals("srt")) {
            refreshVideoRatio();
        } else if (msg.equals("textChange")) {
            // "textChange" replaces the editor text with the event content, and the watcher then
            // updates the count.
            setInputText(event.getContent());
        }
    }

    private void setInputText(String text) {
        mInputEt.setText(text);
    }

    /**
     * Starts one upload per image and returns at once. The slots are pre-filled with nulls so each
     * callback can set its own index, whatever order the uploads finish in. With 3 images, the
     * list starts as [null, null, null] and the counter at 3. The third success brings the counter
     * to 0 and calls generateVideo again, which now finds 3 URLs and sends them.
     */
    private void uploadImages(String finalText, int imgCount) {
        showLoading("请稍后...");

        uploadedImageUrls = new ArrayList<>(Collections.nCopies(imgCount, null));
        pendingUploadCount = imgCount;

        for (int i = 0; i < imgCount; i++) {
            // Indexes 0 to imgCount - 1 are the images, because the tile always sits last.
            DBMaterialBean item = imageAdapter.getItem(i);
            uploadImage(finalText, item, i);
        }
    }

    /**
     * 刷新视频比例
     */
    private void refreshVideoRatio() {
        // 更新画面比例
        String radioStr = DataManager.getInstance().getResolutions().get(CommonSetting.instance().getVideoRadioPosition()).title;
        // The stored ratio position indexes the resolutions list. Its title is shown here, and
        // generateVideo sends the id of the same entry as "ratio".
        mVideoTv.setText(radioStr);
    }

    /**
     * 还原输入框
     */
    private void restoreInputState() {

        mInputEt.setText(inputText);

        // The counter is also written here directly, with the same length/limit format the watcher
        // uses.
        if (StringUtil.isNotEmpty(inputText)) {
            // 更新字数显示
            String length = inputText.length() + "/" + maxTextLength;
            mTextNumTv.setText(length);

            if (!StringUtil.isEmpty(inputText)) {
                // 光标移动到最后
                mInputEt.setSelection(inputText.length());
            }
        }

        // The apply button was hidden at the start of initView and is shown only once the input
        // has been restored.
        mTvApply.setVisibility(View.VISIBLE);
    }


    /**
     * 显示背景音乐
     */
    private void showBackgroundMusic() {
        String musicName = CommonSetting.instance().getBackgroundMusicName();
        // "无" is shown when no name is stored or background music is off, so a leftover name is
        // not displayed while music is disabled.
        if (StringUtil.isEmpty(musicName) || !CommonSetting.instance().getIsBackgroundMusic()) {
            musicName = "无";
        }

        mAudioTv.setText(musicName);
    }


    private void onCommonVideoItemClick(BaseQuickAdapter adapter, View view, int position) {
        logging.core.util.AppLogger.d("initMontageTweetBeans");

        DBMaterialBean materialBean = commonlyUsedAdapter.getItem(position);
        // The id -99 marks the trailing entry built in setupCommonlyUsedVideos. Instead of being
        // selected, it opens the local material screen, whose answer is handled by
        // localMaterialLauncher.
        if (materialBean.getId() == -99) { // 点击“更多视频”

            // 去往本地素材功能界面
            Intent rxintent = new Intent();
            rxintent.setClass(GalleryFilmActivity.this, LocalMaterialActivity.class);
            localMaterialLauncher.launch(rxintent);
        } else {
            // 选中该素材
            commonlyUsedAdapter.setSelectedIndex(position);
        }
    }

    private void onVideoItemRemove(BaseQuickAdapter adapter, View view, int position) {
        // Items are deleted only by a tap on the child view R.id.tv, which reaches this method
        // through setOnItemChildClickListener.
        if (view.getId() == R.id.tv) {
            // 删除
            videoAdapter.removeAt(position);
        }
    }


    private void onDurationTabClick(BaseQuickAdapter adapter, View view, int position) {
        // The selection is stored first, so durationTabAdapter.getSelectedItem in generateVideo
        // matches the list being shown. Ids outside 0 to 3 only change the selection.
        durationTabAdapter.setSelectedPosition(position);

        TextBean item = durationTabAdapter.getItem(position);
        switch (item.id) {
            case 0:
                loadStyles();
                break;
            case 1:
                setupCommonlyUsedMaterials();
                break;
            case 2:
                setupVideoMaterialList();
                break;
            case 3:
                setupImageMaterialList();
                break;
        }
    }

    /**
     * 常用素材
     */
    private void setupCommonlyUsedMaterials() {
        // The first visit builds the list, from the saved JSON when there is one, otherwise from
        // MaterialRepository. Later visits just reattach the existing adapter. A failed load
        // leaves the adapter null, so the next visit tries again.
        if (commonlyUsedAdapter == null) {
            List<DBMaterialBean> list = new ArrayList<>();

            String localCacheJsonStr = SPUtils.get("LIST_OF_COMMONLY_USED_VIDEO_MATERIALS", "");
            if (StringUtil.isEmpty(localCacheJsonStr)) {
                MaterialRepository.getInstance().loadCommonlyUsedMaterials(this, new ResultCallback<List<DBMaterialBean>>() {
                    @Override
                    public void onSuccess(List<DBMaterialBean> materialBeans) {
                        list.addAll(materialBeans);
                        setupCommonlyUsedVideos(list);
                    }

                    // Nothing is shown on failure, and mMaterialRv keeps whatever adapter it had.
                    @Override
                    public void onError(String msg) {

                    }
                });
            } else {

                List<DBMaterialBean> list2 = GsonUtils.jsonToList(localCacheJsonStr, DBMaterialBean.class);
                list.addAll(list2);
                setupCommonlyUsedVideos(list);
            }

        } else {
            mMaterialRv.setAdapter(commonlyUsedAdapter);
            if (layoutManager == null) {
                layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            }
            mMaterialRv.setLayoutManager(layoutManager);
        }
    }

    /**
     * 显示常用视频素材：最多4个，最后一个作为“更多视频”入口
     */
    private void setupCommonlyUsedVideos(List<DBMaterialBean> list) {
        commonlyUsedMaterials.clear();
        // Keeps at most the first 4 loaded materials; for example, 6 loaded keeps indexes 0 to 3
        // and 3 loaded keeps all of them.
        if (list.size() < 4) {
            commonlyUsedMaterials.addAll(list);
        } else {
            for (int i = 0; i < 4; i++) {
                commonlyUsedMaterials.add(list.get(i));
            }
        }
        // The last kept material is changed in place into the "更多视频" entry with id -99, so only
        // the entries before it stay selectable. An empty list gets only the entry. For example,
        // 6 loaded gives 3 real materials plus the entry.
        if (commonlyUsedMaterials.isEmpty()) {
            commonlyUsedMaterials.add(new DBMaterialBean());
        }
        DBMaterialBean moreBean = commonlyUsedMaterials.get(commonlyUsedMaterials.size() - 1);
        moreBean.setId(-99);
        moreBean.setTitle("更多视频");

        commonlyUsedAdapter = new MontageTweetMaterialAdapter();
        // The adapter keeps this very list (setList would copy it): the library result edits it in place.
        commonlyUsedAdapter.setNewInstance(commonlyUsedMaterials);
        commonlyUsedAdapter.setOnItemClickListener((adapter, view, position) -> onCommonVideoItemClick(adapter, view, position));
        mMaterialRv.setAdapter(commonlyUsedAdapter);
        if (layoutManager == null) {
            layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        }
        mMaterialRv.setLayoutManager(layoutManager);
        // The trimmed list, with its entry, is saved so that later sessions read it from the cache
        // instead of the repository.
        SPUtils.put("LIST_OF_COMMONLY_USED_VIDEO_MATERIALS", GsonUtils.beanToJson(commonlyUsedMaterials));
    }

    /**
     * 视频素材
     */
    private void setupVideoMaterialList() {
        // The list is built once, holding only the "选择视频" tile (id -99) with no item selected.
        // Later visits reattach the same adapter, so a picked video is kept while the user
        // switches tabs.
        if (videoAdapter == null) {
            videoMaterials.clear();

            DBMaterialBean imgMaterialBean = new DBMaterialBean();
            imgMaterialBean.setId(-99);
            imgMaterialBean.setTitle("选择视频");

            videoMaterials.add(imgMaterialBean);

            videoAdapter = new MontageTweetMaterialAdapter();
            videoAdapter.setSelectedIndex(-1);
            videoAdapter.setDeleteMode(1);
            videoAdapter.setList(videoMaterials);
            videoAdapter.setOnItemChildClickListener((adapter, view, position) -> onVideoItemRemove(adapter, view, position));
            videoAdapter.setOnItemClickListener((adapter, view, position) -> onVideoMaterialClick(adapter, view, position));

        }
        mMaterialRv.setAdapter(videoAdapter);
        if (layoutManager == null) {
            layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        }
        mMaterialRv.setLayoutManager(layoutManager);
    }

    /**
     * 加载画风列表
     */
    private void loadStyles() {
        // Each successful load creates a new style adapter and layout manager and selects the
        // first style; a failure leaves the current list in place. generateVideo sends
        // styleAdapter.getSelectedItem as "style", or null when no style list has loaded yet.
        DataManager.getInstance().loadPaintingStyles(new ResultCallback<List<PaintingStyleBean>>() {
            @Override
            public void onSuccess(List<PaintingStyleBean> paintingStyleBeans) {
                styleAdapter = new CartoonTweetStyleAdapter();
                styleAdapter.setList(paintingStyleBeans);
                mMaterialRv.setAdapter(styleAdapter);
                styleAdapter.setOnItemClickListener((adapter1, view11, position1) -> onStyleItemClick(adapter1, view11, position1));

                layoutManager = new LinearLayoutManager(GalleryFilmActivity.this, LinearLayoutManager.HORIZONTAL, false);
                mMaterialRv.setLayoutManager(layoutManager);

                styleAdapter.setSelectedPosition(0);
            }

            private void onStyleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the selection changes; the chosen style is read later, when the request is
                // built.
                styleAdapter.setSelectedPosition(position);
            }

            @Override
            public void onError(String msg) {

            }
        });
    }


    private void onVideoMaterialClick(BaseQuickAdapter adapter, View view, int position) {
        logging.core.util.AppLogger.d("initMaterial2");

        DBMaterialBean materialBean = videoAdapter.getItem(position);
        // Only the tile opens the picker; a tap on the picked video itself does nothing here.
        if (materialBean.getId() == -99) { // 点击“选择视频”

            pickVideoFromGallery();
        }
    }

    /**
     * 从相册选择视频
     */
    private void pickVideoFromGallery() {
        // 检查并申请存储权限
        String permission = Manifest.permission.MANAGE_EXTERNAL_STORAGE;
        // Without the permission, the picker is not opened. The tip and the permission go to
        // Utils.goPermission, and the user has to tap the tile again afterwards.
        if (!PermissionUtils.checkPermission(this, permission)) {
            ArrayList<String> tipMessages = new ArrayList<>();
            tipMessages.add("存储权限用于选择视频素材");
            ArrayList<String> permissions = new ArrayList<>();
            permissions.add(permission);
            Utils.goPermission(this, tipMessages, permissions);
            return;
        }

        Intent intent = new Intent();
        intent.setClass(this, PickerActivity.class);
        intent.putExtra(PickerConfig.SELECT_MODE, PickerConfig.PICKER_VIDEO);
        // A limit of one matches the result handler, which uses only the first media.
        intent.putExtra(PickerConfig.MAX_SELECT_COUNT, 1);

        pickVideoLauncher.launch(intent);


    }


    /**
     * 图片素材
     */
    private void setupImageMaterialList() {
        // Built once with only the "选择图片" tile (id -99) and nothing selected, like the video list;
        // picked images stay across tab switches.
        if (imageAdapter == null) {
            imageMaterials.clear();

            DBMaterialBean imgMaterialBean = new DBMaterialBean();
            imgMaterialBean.setId(-99);
            imgMaterialBean.setTitle("选择图片");

            imageMaterials.add(imgMaterialBean);

            imageAdapter = new MontageTweetMaterialAdapter();
            imageAdapter.setSelectedIndex(-1);
            imageAdapter.setDeleteMode(1);
            imageAdapter.setList(imageMaterials);
            imageAdapter.setOnItemChildClickListener((adapter, view, position) -> onImageItemRemove(adapter, view, position));
            imageAdapter.setOnItemClickListener((adapter, view, position) -> onImageMaterialClick(adapter, view, position));

        }
        mMaterialRv.setAdapter(imageAdapter);
        if (layoutManager == null) {
            layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        }
        mMaterialRv.setLayoutManager(layoutManager);
    }

    private void onImageMaterialClick(BaseQuickAdapter adapter, View view, int position) {
        logging.core.util.AppLogger.d("initMaterial3");

        DBMaterialBean materialBean = imageAdapter.getItem(position);
        // Only the tile opens the multi-image picker.
        if (materialBean.getId() == -99) { // 点击“选择图片”

            pickImagesFromGallery();
        }
    }


    /**
     * 从相册选择多张图片
     */
    private void pickImagesFromGallery() {
        // 检查并申请存储权限
        String permission = Manifest.permission.MANAGE_EXTERNAL_STORAGE;
        // Same permission gate as the video picker, with its own tip text.
        if (!PermissionUtils.checkPermission(this, permission)) {
            ArrayList<String> tipMessages = new ArrayList<>();
            tipMessages.add("存储权限用于选择图片素材");
            ArrayList<String> permissions = new ArrayList<>();
            permissions.add(permission);
            Utils.goPermission(this, tipMessages, permissions);
            return;
        }

        Intent intent = new Intent();
        intent.setClass(this, PickerActivity.class);
        intent.putExtra(PickerConfig.SELECT_MODE, PickerConfig.PICKER_IMAGE);
        // The adapter count includes the tile. For example, a configured maximum of 9 with 3
        // images plus the tile allows 6 more.
        intent.putExtra(PickerConfig.MAX_SELECT_COUNT, AppConfig.getInstance().getMaxImageCount() - (imageAdapter.getItemCount() - 1));

        pickImageLauncher.launch(intent);
    }

    private void onImageItemRemove(BaseQuickAdapter adapter, View view, int position) {
        // Removing an image shrinks the count, so generateVideo's size check triggers a fresh
        // upload of the remaining images.
        if (view.getId() == R.id.tv) {
            // 删除
            imageAdapter.removeAt(position);
        }
    }

    /**
     * 显示当前配音主播
     */
    @SuppressLint("SetTextI18n")
    private void showAnchorName() {

        // If any link in the current anchor chain is missing, the label is left as it was.
        AnchorInfo mit = AnchorManager.getInstance().getCurrentAnchor();
        if (mit == null) {
            return;
        }
        if (mit.getAnchorData() == null) {
            return;
        } else {
            if (mit.getAnchorData().getAnchor() == null) {
                return;
            } else {

                String name = mit.getAnchorData().getAnchor().getName();

                // The name is looked up again through findAnchorByName, and the name of the anchor
                // found is the one shown.
                AnchorInfo mitmit = AnchorManager.getInstance().findAnchorByName(name);
                mPaceTv.setText(mitmit.getAnchorData().getAnchor().getName());
            }
        }
    }

    /**
     * 点击事件
     */
    @OnClick({R.id.ai_generate_tv, R.id.paste_tv, R.id.del_tv,
            R.id.tv_apply, R.id.dubbing_pace_ll, R.id.audio_ll, R.id.video_ll, R.id.dubbing_settings_ll})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ai_generate_tv:
                // AI智能文案
                Intent intent = new Intent(this, AICopyGenerationActivity.class);
                aiCopyLauncher.launch(intent);
                break;
            case R.id.paste_tv:
                // 粘贴
                inputText = ClipboardHelper.getInstance().getClipboardText();
                mInputEt.setText(inputText);
                break;
            case R.id.del_tv:
                inputText = "";
                mInputEt.setText("");
                break;

            case R.id.tv_apply:
                // Apply reads the editor rather than inputText, so typed text is what gets sent;
                // empty input stops with a toast.
                inputText = mInputEt.getText().toString();
                if (StringUtil.isEmpty(inputText)) {
                    showToast("请输入文本");
                    return;
                }
                generateVideo(inputText);

                break;

            case R.id.dubbing_pace_ll:
            // Both the pace row and the settings row open the same dubbing screen.
            case R.id.dubbing_settings_ll:       // 配音与速度
                startActivity(new Intent(this, SelectDubbingActivity.class));
                break;

            case R.id.audio_ll: // 背景音乐
                startActivity(new Intent(this, SelectBgmActivity.class));
                break;

            case R.id.video_ll: // 视频设置
                startActivity(new Intent(this, VideoSettingActivity.class));
                break;

        }
    }

    /**
     * 生成视频
     */
    private void generateVideo(String finalText) {
        // The text is checked against the configured limit rather than the field, and before
        // login, so over-long text never leads to the login screen.
        if (finalText.length() > AppConfig.getInstance().getMaxTextLength()) {
            showToast("字符超限了");
            return;
        }
        if (!UserManager.getInstance().isLoggedIn()) {
            Utils.goLogin(this);
            return;
        }
        // 素材类型：1-图片 2-视频 3-其他
        int category = 3;

        List<String> finalAssets = new ArrayList<>(); // 最终的所有素材链接
        // The selected tab decides the assets and the category. Id 0 sends no URLs and keeps 3; id
        // 1 sends the selected common video's URL with 2; id 2 sends the uploaded album video with
        // 2; id 3 sends the uploaded images with 1.
        TextBean durationBean = durationTabAdapter.getSelectedItem();
        switch (durationBean.id) {
            case 0:

                break;
            case 1: // 常用素材
                // Null when the common tab was never built or nothing is selected; both cases stop
                // with a toast.
                DBMaterialBean commonMaterial = commonlyUsedAdapter == null ? null : commonlyUsedAdapter.getSelectedItem();
                if (commonMaterial == null) {
                    showToast("请选择视频素材");
                    return;
                }

                finalAssets.add(commonMaterial.getVideourl());
                category = 2;

                break;
            case 2: // 选择视频
                category = 2;

                // Index 0 is the picked video when there is one, otherwise the tile, whose local
                // path was never set.
                DBMaterialBean material = videoAdapter.getItem(0);
                if (material == null || StringUtil.isEmpty(material.getLocalPath())) {
                    showToast("请选择相册视频");
                    return;
                }
                String localPath = material.getLocalPath();

                // With no cached URL, the video is uploaded first and this method returns. The
                // finish callback stores the URL and calls generateVideo again with the same text,
                // which then takes the path below. A cached URL is reused until a new video is
                // picked.
                if (StringUtil.isEmpty(uploadedVideoUrl)) {
                    // 先上传视频，上传完成后重新生成
                    showUploadProgress();
                    // A random UUID names the uploaded object, so each upload gets its own key.
                    UUID uuid = UUID.randomUUID();
                    OssShanghaiUploader.getInstance().upload(localPath, "generate_video", uuid.toString(), "mp4", null, new UploadCallback() {
                        @Override
                        public void onProgress(float progress) {
                            // Progress is posted to the UI thread before the dialog is touched.
                            // For example, 0.427 shows "上传中:42%" because the cast truncates.
                            runOnUiThread(new Runnable() {
                                @SuppressLint("DefaultLocale")
                                @Override
                                public void run() {
                                    if (!isFinishing()) {
                                        if (uploadDialog != null) {
                                            uploadDialog.showMessage("上传中:" + (int) (progress * 100.0F) + "%");
                                        }
                                    }
                                }
                            });
                        }

                        @Override
                        public void onUploadFinish(boolean success, String msg, String url) {
                            // The result is dropped while finishing or when no dialog exists. A
                            // failure leaves uploadedVideoUrl empty, so the next apply starts a
                            // fresh upload.
                            if (!isFinishing()) {
                                if (uploadDialog != null) {
                                    if (!success) {
                                        showToast("上传失败，请重试");
                                        dismissLoading();
                                        return;
                                    }
                                    uploadedVideoUrl = url;
                                    generateVideo(finalText);
                                }
                            }
                        }
                    });
                    return;
                }

                finalAssets.add(uploadedVideoUrl);

                break;
            case 3: // 选择图片
                category = 1;

                // The count includes the trailing tile, so 1 means no images; with 4 items,
                // maxIndex is 3, the number of images.
                int itemCount = imageAdapter.getItemCount();
                int maxIndex;
                if (itemCount <= 1) {
                    showToast("请选择图片");
                    return;
                } else {
                    maxIndex = itemCount - 1;
                }


                // Cached URLs are reused only when their count equals the current image count. For
                // example, 3 uploaded and then one removed gives 3 against 2, and both remaining
                // images are uploaded again. Otherwise uploadImages runs and this method returns;
                // its last success calls back in here.
                if (uploadedImageUrls == null || uploadedImageUrls.size() != maxIndex) {
                    // 上传图片
                    uploadImages(finalText, maxIndex);
                    return;
                } else {
                    finalAssets.addAll(uploadedImageUrls);
                }


                break;

        }
        showLoading("请稍后...");

        // Only the style tab (id 0) sets the flag passed to the sensitivity check.
        boolean modelFlag = durationBean.id == 0;
        // category is reassigned above, so a final copy is needed for use inside the callback.
        int finalCategory = category;
        SensitivityCheckUtils.tweetSensitivityCheck(this, finalText, modelFlag, new ApiCallback() {
            @Override
            public void onSuccess(String result) {

                // synthRequest, with advance nested in it, and fontParam sit in the top-level map
                // next to style, type, url, ratio and the subtitle flags. Values come from the
                // stored settings, the current anchor and the assets gathered above.
                Map<String, Object> map = new HashMap<>();
                Map<String, Object> synthRequest = new HashMap<>();
                Map<String, Object> advance = new HashMap<>();
                Map<String, Object> fontParam = new HashMap<>();

                // bgMusic is added only when background music is on; otherwise the key is absent.
                if (CommonSetting.instance().getIsBackgroundMusic()) {
                    synthRequest.put("bgMusic", CommonSetting.instance().getBackgroundMusicPath2()); // 背景音乐
                }
                synthRequest.put("anchor", AnchorManager.getInstance().getCurrentAnchor().getAnchorData().getAnchor().getId());        // 发音人
                synthRequest.put("isEmotion", "0");     // 合成情感
                synthRequest.put("degree", "0");    // 合成强度
                synthRequest.put("style", "0");   // 合成风格
                synthRequest.put("speed", AnchorManager.getInstance().getAnchorSpeed() + "");    // 语速
                synthRequest.put("isNewText", "1");
                synthRequest.put("anchorVolume", "50");  // 配音音量
                synthRequest.put("isSrt", "1");          // 字幕开启
                // The text is sent through TextEncoder.encode, not as typed.
                synthRequest.put("text", TextEncoder.encode(finalText));     // 合成文本

                advance.put("textInterval", "3");
                advance.put("musicStartTime", "0");    // 音乐开始时间
                advance.put("musicVolumeRatio", CommonSetting.instance().getBackgroundMusicVolumeBackstage());// 音乐音量比例
                advance.put("textVolumeRatio", "1");    // 文字音量比例
                advance.put("musicEndTime", "-1");      // 音乐结束时间
                advance.put("afterTextTime", "0");      // 文后静音时间
                advance.put("beforeTextTime", "2");     // 文前静音时间
                advance.put("loopTime", "1");

                fontParam.put("fontSize", CommonSetting.instance().getSrtSize());     // 字号
                fontParam.put("fontColor", CommonSetting.instance().getSrtColor());     // 字体颜色
                fontParam.put("fontName", FontManager.getInstance().getFontName());   // 字体类型
                fontParam.put("fontPosition", "25");    // 字体位置
                fontParam.put("shadow", "false");         // 是否开启阴影
                fontParam.put("box", "true");             // 是否开启字幕框

                synthRequest.put("advance", advance);
                map.put("synthRequest", synthRequest);
                map.put("fontParam", fontParam);

                map.put("style", styleAdapter == null ? null : styleAdapter.getSelectedItem());  // 风格
                map.put("type", finalCategory);  // 素材类型
                map.put("url", finalAssets);  // 素材地址

                // The same resolution entry refreshVideoRatio shows, sent here by its id.
                map.put("ratio", DataManager.getInstance().getResolutions().get(CommonSetting.instance().getVideoRadioPosition()).id);  // 所选择的比例
                map.put("enableSrt", CommonSetting.instance().getIsSrt());  // 开启字幕

                map.put("isEffect", true);

                HttpClient.request(GalleryFilmActivity.this, "1035", map, new ApiCallback() {
                    @Override
                    public void onSuccess(String result) {
                        UmengUtil.useEventMapUserUse(UserManager.eventTag, "成功", pageName);
                        Type type = new TypeToken<BaseNetBean<DBWorkInfo>>() {
                        }.getType();
                        // The body is parsed as BaseNetBean<DBWorkInfo>. Only code 200 counts as
                        // success: it posts REFRESH_WORK_LIST under "refresh" and opens
                        // MainActivity with extra index 2. Any other code shows the server
                        // message.
                        BaseNetBean<DBWorkInfo> workResponse = GsonUtils.buildGson().fromJson(result, type);
                        LogUtils.saveDebugLog(pageName + " 1035:: " + result);
                        dismissLoading();
                        if (workResponse.getCode() == 200) {
                            RxBus.get().post("refresh", new RefreshEvent("REFRESH_WORK_LIST"));

                            Intent intent1 = new Intent(GalleryFilmActivity.this, MainActivity.class);
                            intent1.putExtra("index", 2);
                            startActivity(intent1);
                            showToast("任务创建完成");
                        } else {
                            dismissLoading();
                            showToast(workResponse.getMessage());
                        }
                    }

                    @Override
                    public void onFailed(String error) {
                        // Plain failures show and log the error text as given.
                        dismissLoading();
                        showToast(error);
                        LogUtils.saveDebugLog(pageName + " 1035 onFailed " + "注意敏感词:: " + error);
                        UmengUtil.useEventMapUserUse("-1", UserManager.eventTag, error, pageName);
                    }

                    @Override
                    public void onFailed(String error, List<String> errorList) {
                        // This variant shows and logs only the first listed term.
                        dismissLoading();
                        showToast("注意敏感词：" + errorList.get(0));
                        LogUtils.saveDebugLog(pageName + " 1035 onFailed " + "注意敏感词:: " + errorList.get(0));
                        UmengUtil.useEventMapUserUse("-1", UserManager.eventTag, "敏感词" + errorList.get(0), pageName);

                    }
                });

            }

            @Override
            public void onFailed(String error, List<String> errorList) {
                // A rejected text closes the loading. When terms are listed, the first one is
                // shown and the list goes to Utils.illegalMessageCode together with the editor and
                // the text; exceptions there are only printed.
                dismissLoading();
                if (errorList != null) {
                    try {
                        if (!errorList.isEmpty()) {
                            showToast("敏感词：" + errorList.get(0));
                            Utils.illegalMessageCode(errorList, mInputEt, finalText);
                            UmengUtil.useEventMapUserUse("-1", UserManager.eventTag, "敏感词" + errorList.get(0), pageName);
                        }
                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Uploads one image as png under a random UUID and ignores progress; the index ties the
     * returned URL to its slot in uploadedImageUrls.
     */
    private void uploadImage(String finalText, DBMaterialBean item, int index) {
        UUID uuid = UUID.randomUUID();
        // 上传图片
        OssShanghaiUploader.getInstance().upload(item.getLocalPath(), "generate_video", uuid.toString(), "png", null, new UploadCallback() {


            @Override
            public void onProgress(float progress) {

            }

            @Override
            public void onUploadFinish(boolean success, String msg, String url) {
                // Results that arrive once the activity is finishing are dropped without touching
                // any state.
                if (GalleryFilmActivity.this.isFinishing()) {
                    return;
                }

                // The first failure nulls uploadedImageUrls, marking the batch as failed. Later
                // callbacks from the same batch then stop, and the next apply starts a new batch.
                if (!success) {
                    showToast("上传失败，请重试");
                    dismissLoading();
                    uploadedImageUrls = null;
                    return;
                }

                if (uploadedImageUrls == null) {
                    // 本批次已有图片上传失败
                    return;
                }

                // 成功回调：绑定对应索引的url
                uploadedImageUrls.set(index, url);
                // With n images, the counter reaches 0 only on the n-th success, so generateVideo
                // runs once per complete batch.
                pendingUploadCount--;
                // 全部上传完成才能提交
                if (pendingUploadCount <= 0) {
                    generateVideo(finalText);
                }
            }
        });
    }


    /**
     * One LoadingDialog3 is reused, and its text is reset to 0% before each video upload;
     * onProgress then updates the same dialog.
     */
    private void showUploadProgress() {
        if (uploadDialog == null) {
            uploadDialog = new LoadingDialog3(GalleryFilmActivity.this);
        }
        uploadDialog.showMessage("上传中:0%");
    }


}
