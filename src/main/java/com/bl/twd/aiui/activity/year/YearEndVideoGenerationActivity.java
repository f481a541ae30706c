/*
 * Collects a video topic and script, a visual source (painting style, a frequently used video, one
 * local video, or local images), a duration, and shows the current dubbing anchor, background
 * music and resolution. The generate button opens a confirmation screen through
 * filmConfirmLauncher, and the string it returns becomes the text passed to submitGeneration.
 * submitGeneration checks login and the chosen source, uploads local files first when no cached
 * URL fits, then calls itself again, runs a sensitivity check and posts request "1035". One
 * RecyclerView, materialRecyclerView, is shared by four adapters that the source selector swaps
 * in, and they share a single layoutManager. RxBus events with tag "refresh" update the anchor,
 * music and ratio labels between the register call in initView and the unregister call in
 * onDestroy.
 */
package com.bl.twd.aiui.activity.year;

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

import com.bl.twd.R;
import com.bl.twd.aiui.activity.BaseVBActivity;
import com.bl.twd.aiui.activity.LocalMaterialActivity;
import com.bl.twd.aiui.activity.MainActivity;
import com.bl.twd.aiui.activity.SelectBgmActivity;
import com.bl.twd.aiui.activity.SelectDubbingActivity;
import com.bl.twd.aiui.activity.VideoSettingActivity;
import com.bl.twd.aiui.activity.main.GalleryFilmConfirmationActivity;
import com.bl.twd.aiui.adapter.recyclerview.CartoonCopySampleAdapter;
import com.bl.twd.aiui.adapter.recyclerview.CartoonTweetStyleAdapter;
import com.bl.twd.aiui.adapter.recyclerview.MontageTweetMaterialAdapter;
import com.bl.twd.aiui.adapter.recyclerview.VideoDurationAdapter;
import com.bl.twd.aiui.dialog.LoadingDialog3;
import com.bl.twd.anchor.AnchorInfo;
import com.bl.twd.anchor.AnchorManager;
import com.bl.twd.anchor.TextEncoder;
import com.bl.twd.binding.YearEndVideoGenerationBinding;
import com.bl.twd.event.RefreshEvent;
import com.bl.twd.manager.AppConfig;
import com.bl.twd.manager.CopySampleManager;
import com.bl.twd.manager.DataManager;
import com.bl.twd.manager.FontManager;
import com.bl.twd.manager.MaterialRepository;
import com.bl.twd.manager.UserManager;
import com.bl.twd.manager.VideoGenerator;
import com.bl.twd.net.HttpClient;
import com.bl.twd.net.callback.ApiCallback;
import com.bl.twd.net.callback.ResultCallback;
import com.bl.twd.network.bean.BaseNetBean;
import com.bl.twd.network.bean.DBMaterialBean;
import com.bl.twd.network.bean.DBWorkInfo;
import com.bl.twd.network.bean.PaintingStyleBean;
import com.bl.twd.network.bean.ParamsInfos;
import com.bl.twd.network.bean.TextBean;
import com.bl.twd.network.bean.VideoTextExampleBean;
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
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dmcbig.mediapicker.PickerActivity;
import com.dmcbig.mediapicker.PickerConfig;
import com.dmcbig.mediapicker.entity.Media;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hjq.toast.ToastUtils;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;

import logging.core.util.AppLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 年终视频生成
 */
public class YearEndVideoGenerationActivity extends BaseVBActivity<YearEndVideoGenerationBinding> {

    /**
     * Hosts the source selector (sourceAdapter), whose item ids 0 to 3 decide which adapter
     * materialRecyclerView shows.
     */
    RecyclerView durationRecyclerView3;
    /**
     * Shared list for styles, frequently used videos, the local video and local images; whichever
     * adapter was attached last is what the user sees and what the click handlers act on.
     */
    RecyclerView materialRecyclerView;
    TextView ratioText;
    TextView bgmNameText;
    TextView anchorNameText;
    TextView speedText;
    /**
     * Label sent with every analytics event from this screen.
     */
    private final String pageTitle = "年终视频生成";
    /**
     * Stays null until loadStyleList succeeds. submitGeneration treats null as no style chosen and
     * then sends a null "style" value.
     */
    CartoonTweetStyleAdapter styleAdapter;
    /**
     * Read from the "key2" extra; selects the input hints in initView and is passed as the
     * promptId to the confirmation screen.
     */
    private String typeCode;
    /**
     * Backing list of commonVideoAdapter. Its last entry is the "更多视频" placeholder with id -99,
     * and it is written to SPUtils after every change, so the next load reads it from storage.
     */
    private final List<DBMaterialBean> commonVideoMaterials = new ArrayList<>();
    MontageTweetMaterialAdapter commonVideoAdapter;
    /**
     * Shared by every adapter shown in materialRecyclerView and created only when still null,
     * except that each successful loadStyleList replaces it.
     */
    private LinearLayoutManager layoutManager;
    /**
     * The same list is given to sampleAdapter, so a click position indexes both.
     */
    private List<VideoTextExampleBean> exampleList;
    /**
     * All four launchers are registered in initView, which the activity result API needs to happen
     * before the activity is started.
     */
    private ActivityResultLauncher<Intent> filmConfirmLauncher;
    private ActivityResultLauncher<Intent> pickVideoLauncher;
    private ActivityResultLauncher<Intent> pickImageLauncher;
    private ActivityResultLauncher<Intent> localMaterialLauncher;
    /**
     * Built on the first switch to source 2 and then reused. It holds at most one picked video at
     * index 0, followed by the trailing placeholder with id -99.
     */
    MontageTweetMaterialAdapter localVideoAdapter;
    /**
     * Holds the picked images followed by one trailing placeholder with id -99, so getItemCount()
     * - 1 is the number of images.
     */
    MontageTweetMaterialAdapter imageAdapter;
    private final List<DBMaterialBean> videoMaterials = new ArrayList<>();
    private final List<DBMaterialBean> imageMaterials = new ArrayList<>();
    private String selectedVideoKey;
    private List<TextBean> durationOptions;
    private VideoDurationAdapter durationAdapter;
    CartoonCopySampleAdapter sampleAdapter;
    /**
     * Items whose id (0 to 3) selects the material source in onSourceClick and submitGeneration.
     */
    List<TextBean> materialSources = null;
    private VideoDurationAdapter sourceAdapter;
    /**
     * URL of the uploaded local video. While it is null or empty, submitGeneration uploads the
     * video first. Picking or removing a video resets it.
     */
    private String uploadedVideoUrl = null;
    /**
     * URLs of the uploaded images in display order; null when the last batch failed or the images changed.
     */
    private List<String> uploadedImageUrls = new ArrayList<>();
    /**
     * Drives the counter label and the input's maximum length. submitGeneration checks the
     * separate limit from AppConfig instead.
     */
    private int maxTextLength = 500;
    /**
     * Created on the first video upload and reused. The video upload callback only moves on when
     * this is non-null.
     */
    LoadingDialog3 uploadProgressDialog;
    /**
     * Images of the current batch not yet uploaded successfully. When it reaches zero,
     * submitGeneration runs again with the finished URL list.
     */
    private int pendingUploadCount = 0;

    /**
     * Sets up the whole screen: reads the title ("key") and typeCode ("key2") extras, registers
     * the four result launchers, and fills the sample, duration and source lists. It ends by
     * loading the style list into materialRecyclerView and filling the anchor, music and ratio
     * labels.
     */
    @SuppressLint({"SetTextI18n", "ClickableViewAccessibility"})
    @Override
    protected void initView() {
        applyImmersionBar(getBinding().titleBar.titleBarLayout);
        // Needed for onRefresh to receive events; it is paired with the unregister call in
        // onDestroy.
        RxBus.get().register(this);
        Intent intent = getIntent();
        if (intent != null) {
            String title = intent.getStringExtra("key");
            typeCode = intent.getStringExtra("key2");
            if (StringUtil.isNotEmpty(title)) {
                getBinding().titleBar.titleText.setText(title);
            }
        }

        getBinding().countText.setText("0/" + maxTextLength);
        getBinding().contentInput.setMaxLength(maxTextLength);

        durationRecyclerView3 = getBinding().durationRecyclerView3;
        materialRecyclerView = getBinding().materialRecyclerView;

        ratioText = getBinding().ratioText;
        bgmNameText = getBinding().bgmNameText;
        anchorNameText = getBinding().anchorNameText;
        speedText = getBinding().speedText;

        // The confirmation screen's result goes to onFilmConfirmResult, which starts submission
        // with the returned text.
        filmConfirmLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                this::onFilmConfirmResult
        );
        localMaterialLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),//创建跳页
                new ActivityResultCallback<ActivityResult>() {
                    @SuppressLint("NotifyDataSetChanged")
                    @Override
                    public void onActivityResult(ActivityResult result) {//回调在此
                        // The local material screen returns its chosen DBMaterialBean under "key".
                        if (result.getResultCode() == Activity.RESULT_OK) {
                            Intent data = result.getData();
                            DBMaterialBean material = (DBMaterialBean) data.getSerializableExtra("key");
                            if (material != null) {
                                // selectItem gives -1 when the material is not already in the
                                // list; an existing match is only selected.
                                int selectedIndex = commonVideoAdapter.selectItem(material);
                                if (selectedIndex == -1) {
                                    // Keeps the list size stable when a new material is added.
                                    // With 3 videos plus the placeholder (count 4), index 2 is
                                    // removed and the new material is inserted at 0, so there are
                                    // again 4 entries and the placeholder stays last.
                                    if (commonVideoAdapter.getItemCount() > 2) {
                                        commonVideoMaterials.remove(commonVideoAdapter.getItemCount() - 2);
                                    }
                                    commonVideoMaterials.add(0, material);
                                    selectedIndex = 0;
                                    commonVideoAdapter.setSelectedIndex(selectedIndex);
                                    commonVideoAdapter.notifyDataSetChanged();
                                    // Saved so that the next loadCommonVideoMaterials on a new
                                    // screen takes the stored-list branch and shows this order.
                                    SPUtils.put("LIST_OF_COMMONLY_USED_VIDEO_MATERIALS", GsonUtils.beanToJson(commonVideoMaterials));
                                }
                            }
                        }
                    }
                });

        pickVideoLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {//回调在此
                        // The media picker reports success with PickerConfig.RESULT_CODE rather
                        // than RESULT_OK.
                        if (result.getResultCode() == PickerConfig.RESULT_CODE) {
                            // 获取返回的数据并展示
                            if (result.getData() != null) {
                                ArrayList<Media> select = result.getData().getParcelableArrayListExtra(PickerConfig.EXTRA_RESULT);
                                if (select != null) {
                                    AppLogger.log(GsonUtils.beanToJson(select));
                                    if (!select.isEmpty()) {
                                        // Only the first item is used; pickLocalVideo limits the
                                        // picker to one selection.
                                        Media video = select.get(0);
                                        DBMaterialBean material = new DBMaterialBean();
                                        material.setVideourl(video.path);
                                        material.setLocalPath(video.path);
                                        material.setTitle(video.name);
                                        // A count below 2 means only the placeholder is present,
                                        // so the video is inserted before it. Otherwise slot 0
                                        // already holds a video and is replaced, keeping a single
                                        // video.
                                        if (localVideoAdapter.getItemCount() < 2) {
                                            localVideoAdapter.addData(0, material);
                                        } else {
                                            localVideoAdapter.setData(0, material);
                                        }
                                        // Cleared so that the next submission uploads the newly
                                        // picked file.
                                        uploadedVideoUrl = null;
                                    }
                                }
                            }
                        }
                    }
                });

        pickImageLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {//回调在此
                        if (result.getResultCode() == PickerConfig.RESULT_CODE) {
                            // 获取返回的数据并展示
                            if (result.getData() != null) {
                                ArrayList<Media> select = result.getData().getParcelableArrayListExtra(PickerConfig.EXTRA_RESULT);
                                if (select != null) {
                                    AppLogger.log(GsonUtils.beanToJson(select));
                                    if (!select.isEmpty()) {
                                        // Each image is inserted just before the placeholder,
                                        // which keeps picker order. With two images and the
                                        // placeholder (count 3), the first new image goes to index
                                        // 2 and the next one to index 3.
                                        for (int i = 0; i < select.size(); i++) {
                                            Media image = select.get(i);
                                            DBMaterialBean material = new DBMaterialBean();
                                            material.setCorverurl(image.path);
                                            material.setLocalPath(image.path);
                                            material.setTitle(image.name);
                                            imageAdapter.addData(imageAdapter.getItemCount() - 1, material);
                                            // Invalidates any uploaded batch so that
                                            // submitGeneration uploads every listed image again.
                                            uploadedImageUrls = null;
                                        }
                                    }
                                }
                            }
                        }
                    }
                });

        getBinding().contentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Counts the characters of the whole current text, so pasted or example text also
                // updates the counter.
                String content = getBinding().contentInput.getText().toString();
                int length = content.length();
                getBinding().countText.setText(length + "/" + maxTextLength);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Lets the multi-line input scroll inside its scrolling parent; see onTextTouch.
        getBinding().contentInput.setOnTouchListener(this::onTextTouch);

        exampleList = CopySampleManager.getInstance().getSamples();
        sampleAdapter = new CartoonCopySampleAdapter();
        sampleAdapter.setList(exampleList);
        // Choosing a sample fills both the title and the script input.
        sampleAdapter.setOnItemClickListener((adapter, view, position) -> {
            onExampleItemClick(adapter, view, position);
        });
        getBinding().exampleRecyclerView.setAdapter(sampleAdapter);
        getBinding().exampleRecyclerView.setLayoutManager(new LinearLayoutManager(YearEndVideoGenerationActivity.this, LinearLayoutManager.HORIZONTAL, false));

        // Duration choices; the selected item's title becomes parameter3 in openConfirmation.
        durationOptions = DataManager.getInstance().getDurationOptions();
        durationAdapter = new VideoDurationAdapter(R.layout.item_video_duration_select4);
        durationAdapter.setList(durationOptions);
        durationAdapter.setOnItemClickListener((adapter, view, position) -> {
            onDurationSelect4Click(adapter, view, position);
        });
        getBinding().durationRecyclerView4.setAdapter(durationAdapter);
        getBinding().durationRecyclerView4.setLayoutManager(new LinearLayoutManager(YearEndVideoGenerationActivity.this, LinearLayoutManager.HORIZONTAL, false));

        materialSources = DataManager.getInstance().getPaintingSources();
        sourceAdapter = new VideoDurationAdapter(R.layout.item_video_duration_select3);
        sourceAdapter.setList(materialSources);
        sourceAdapter.setOnItemClickListener((adapter, view, position) -> {
            onSourceClick(adapter, view, position);
        });
        durationRecyclerView3.setAdapter(sourceAdapter);
        durationRecyclerView3.setLayoutManager(new LinearLayoutManager(YearEndVideoGenerationActivity.this, LinearLayoutManager.HORIZONTAL, false));

        // Only these three type codes change the hints; any other code keeps the layout's own
        // hints.
        if ("11393".equals(typeCode)) {
            getBinding().titleInput.setHint("如：阖家欢乐");
            getBinding().contentInput.setHint("如：家人健康长寿、幸福团圆时刻、财源广进兴旺");
        } else if ("11394".equals(typeCode)) {
            getBinding().titleInput.setHint("如：我的2024成长记录");
            getBinding().contentInput.setHint("如：时间管理方法、学习新技能历程、心态调整经验");
        } else if ("11395".equals(typeCode)) {
            getBinding().titleInput.setHint("如：告别2024，展望2025");
            getBinding().contentInput.setHint("如：健康管理规划、兴趣培养计划、旅行探索愿景");
        }

        // Listeners are bound before the asynchronous style load, which later takes over
        // materialRecyclerView.
        bindClickListeners();
        loadStyleList();
        refreshAnchorInfo();
        refreshBgmName();
        refreshRatioText();
    }

    /**
     * When the input can scroll vertically, it asks the parent not to intercept touches so the
     * text scrolls instead of the page. It releases the parent on ACTION_UP and returns false so
     * the input still handles the event itself.
     */
    private boolean onTextTouch(View view, MotionEvent event) {
        boolean canScroll = Utils.canVerticalScroll(getBinding().contentInput);//竖直滚动
        if (canScroll) {
            view.getParent().requestDisallowInterceptTouchEvent(true);
            if (event.getAction() == MotionEvent.ACTION_UP) {
                view.getParent().requestDisallowInterceptTouchEvent(false);
            }
        }
        return false;
    }

    /**
     * Every call builds a new adapter and layout manager and resets the selection to the first
     * style. Any previous style choice is lost each time source 0 is chosen again. On error it
     * only shows a toast and leaves styleAdapter as it was.
     */
    private void loadStyleList() {
        DataManager.getInstance().loadPaintingStyles(new ResultCallback<List<PaintingStyleBean>>() {
            @Override
            public void onSuccess(List<PaintingStyleBean> styleList) {
                styleAdapter = new CartoonTweetStyleAdapter(R.layout.item_cartoom_tweet_style2);
                styleAdapter.setList(styleList);
                materialRecyclerView.setAdapter(styleAdapter);
                styleAdapter.setOnItemClickListener((adapter, view, position) -> {
                    onStyleClick(adapter, view, position);
                });
                layoutManager = new LinearLayoutManager(YearEndVideoGenerationActivity.this, LinearLayoutManager.HORIZONTAL, false);
                materialRecyclerView.setLayoutManager(layoutManager);
                //刷新值
                styleAdapter.setSelectedPosition(0);
            }

            private void onStyleClick(BaseQuickAdapter adapter, View view, int position) {
                styleAdapter.setSelectedPosition(position);
            }

            @Override
            public void onError(String msg) {
                showToast(msg);
            }
        });
    }

    /**
     * Builds the adapter only on the first call, seeding it with the "选择视频" placeholder (id -99).
     * Later calls just reattach it, so a picked video survives switching sources.
     */
    private void initVideoMaterialList() {
        if (localVideoAdapter == null) {
            videoMaterials.clear();
            DBMaterialBean material = new DBMaterialBean();
            material.setId(-99);
            material.setTitle("选择视频");
            videoMaterials.add(material);
            localVideoAdapter = new MontageTweetMaterialAdapter();
            // An index of -1 means no item starts highlighted.
            localVideoAdapter.setSelectedIndex(-1);
            localVideoAdapter.setDeleteMode(1);
            localVideoAdapter.setList(videoMaterials);
            // Child clicks go to onVideoItemRemoveClick and item clicks to onVideoMaterialClick.
            localVideoAdapter.setOnItemChildClickListener((adapter, view, position) -> {
                onVideoItemRemoveClick(adapter, view, position);
            });
            localVideoAdapter.setOnItemClickListener((adapter, view, position) -> {
                onVideoMaterialClick(adapter, view, position);
            });
        }
        materialRecyclerView.setAdapter(localVideoAdapter);
        if (layoutManager == null) {
            layoutManager = new LinearLayoutManager(YearEndVideoGenerationActivity.this, LinearLayoutManager.HORIZONTAL, false);
        }
        materialRecyclerView.setLayoutManager(layoutManager);
    }

    /**
     * Mirrors initVideoMaterialList for images, with the "选择图片" placeholder and the image
     * handlers. Picked images survive switching sources.
     */
    private void initImageMaterialList() {
        if (imageAdapter == null) {
            imageMaterials.clear();
            DBMaterialBean material = new DBMaterialBean();
            material.setId(-99);
            material.setTitle("选择图片");
            imageMaterials.add(material);

            imageAdapter = new MontageTweetMaterialAdapter();
            imageAdapter.setSelectedIndex(-1);
            imageAdapter.setDeleteMode(1);
            imageAdapter.setList(imageMaterials);
            imageAdapter.setOnItemChildClickListener((adapter, view, position) -> {
                onImageItemRemoveClick(adapter, view, position);
            });
            imageAdapter.setOnItemClickListener((adapter, view, position) -> {
                onImageItemClick(adapter, view, position);
            });
        }
        materialRecyclerView.setAdapter(imageAdapter);
        if (layoutManager == null) {
            layoutManager = new LinearLayoutManager(YearEndVideoGenerationActivity.this, LinearLayoutManager.HORIZONTAL, false);
        }
        materialRecyclerView.setLayoutManager(layoutManager);
    }

    /**
     * On the first call it loads from the stored JSON if present, otherwise from
     * MaterialRepository, and both routes end in showCommonVideos. Later calls reattach the
     * existing adapter, keeping the current selection.
     */
    private void loadCommonVideoMaterials() {
        if (commonVideoAdapter == null) {
            List<DBMaterialBean> materials = new ArrayList<>();
            String commonVideoMaterialListStr = SPUtils.get("LIST_OF_COMMONLY_USED_VIDEO_MATERIALS", "");
            if (StringUtil.isEmpty(commonVideoMaterialListStr)) {
                // The repository load is asynchronous, so the list appears only when onSuccess
                // arrives. On error the previous adapter stays on screen.
                MaterialRepository.getInstance().loadMaterials(YearEndVideoGenerationActivity.this, new ResultCallback<List<DBMaterialBean>>() {
                    @Override
                    public void onSuccess(List<DBMaterialBean> result) {
                        materials.addAll(result);
                        showCommonVideos(materials);
                    }

                    @Override
                    public void onError(String msg) {
                        showToast(msg);
                    }
                });
            } else {
                List<DBMaterialBean> commonMaterialList = GsonUtils.jsonToList(commonVideoMaterialListStr, DBMaterialBean.class);
                materials.addAll(commonMaterialList);
                showCommonVideos(materials);
            }
        } else {
            materialRecyclerView.setAdapter(commonVideoAdapter);
            if (layoutManager == null) {
                layoutManager = new LinearLayoutManager(YearEndVideoGenerationActivity.this, LinearLayoutManager.HORIZONTAL, false);
            }
            materialRecyclerView.setLayoutManager(layoutManager);
        }
    }

    /**
     * Rebuilds commonVideoMaterials and a new adapter from the loaded list and saves the trimmed
     * result. A stored list already ends with the placeholder, so marking its last entry again on
     * the next load gives the same entries.
     */
    private void showCommonVideos(List<DBMaterialBean> materials) {
        commonVideoMaterials.clear();
        if (materials.size() < 4) {
            commonVideoMaterials.addAll(materials);
        } else {
            for (int i = 0; i < 4; i++) {
                commonVideoMaterials.add(materials.get(i));
            }
        }
        // The last of the kept entries becomes the "更多视频" entry (id -99), replacing the material
        // that was there. Example: 6 materials keep the first 4 and the fourth turns into "更多视频".
        // An empty list gets only the entry.
        if (commonVideoMaterials.isEmpty()) {
            commonVideoMaterials.add(new DBMaterialBean());
        }
        // The last kept entry becomes the placeholder, and onCommonVideoItemClick opens the
        // material screen for it.
        DBMaterialBean material = commonVideoMaterials.get(commonVideoMaterials.size() - 1);
        material.setId(-99);
        material.setTitle("更多视频");
        commonVideoAdapter = new MontageTweetMaterialAdapter();
        commonVideoAdapter.setList(commonVideoMaterials);
        commonVideoAdapter.setOnItemClickListener((adapter, view, position) -> {
            onCommonVideoItemClick(adapter, view, position);
        });
        materialRecyclerView.setAdapter(commonVideoAdapter);
        if (layoutManager == null) {
            layoutManager = new LinearLayoutManager(YearEndVideoGenerationActivity.this, LinearLayoutManager.HORIZONTAL, false);
        }
        materialRecyclerView.setLayoutManager(layoutManager);
        SPUtils.put("LIST_OF_COMMONLY_USED_VIDEO_MATERIALS", GsonUtils.beanToJson(commonVideoMaterials));
    }

    private void onBgmClick(View view) {
        Intent intent = new Intent(YearEndVideoGenerationActivity.this, SelectBgmActivity.class);
        startActivity(intent);
    }

    private void onVideoSettingClick(View view) {
        Intent intent = new Intent(YearEndVideoGenerationActivity.this, VideoSettingActivity.class);
        startActivity(intent);
    }

    /**
     * Starts the two-step flow: confirmation first, then submission from onFilmConfirmResult.
     */
    private void onGenerateClick(View view) {
        openConfirmation(typeCode);
    }


    private void onExampleItemClick(BaseQuickAdapter adapter, View view, int position) {
        VideoTextExampleBean example = exampleList.get(position);
        getBinding().titleInput.setText(example.getTitle());
        getBinding().contentInput.setText(example.getExample_text());
    }

    private void onClearTextClick(View view) {
        getBinding().contentInput.setText("");
    }

    /**
     * Id 0 reloads styles, 1 shows frequently used videos, 2 the local video and 3 local images.
     * Other ids only move the highlight. The selected id is read again in submitGeneration.
     */
    private void onSourceClick(BaseQuickAdapter adapter, View view, int position) {
        sourceAdapter.setSelectedPosition(position);
        int sourceId = sourceAdapter.getItem(position).id;
        if (sourceId == 0) {
            loadStyleList();
        } else if (sourceId == 1) {
            loadCommonVideoMaterials();
        } else if (sourceId == 2) {
            initVideoMaterialList();
        } else if (sourceId == 3) {
            initImageMaterialList();
        }
    }

    private void onDurationSelect4Click(BaseQuickAdapter adapter, View view, int position) {
        durationAdapter.setSelectedPosition(position);
    }

    /**
     * The placeholder opens the material screen, whose result is handled by localMaterialLauncher.
     * Any other item becomes the selection that submitGeneration sends.
     */
    private void onCommonVideoItemClick(BaseQuickAdapter adapter, View view, int position) {
        AppLogger.log("initMontageTweetBeans");
        DBMaterialBean material = commonVideoAdapter.getItem(position);
        if (material.getId() == -99) {
            Intent intent = new Intent();
            intent.setClass(YearEndVideoGenerationActivity.this, LocalMaterialActivity.class);
            localMaterialLauncher.launch(intent);
        } else {
            commonVideoAdapter.setSelectedIndex(position);
        }
    }

    /**
     * Only the placeholder reacts; tapping the picked video does nothing.
     */
    private void onVideoMaterialClick(BaseQuickAdapter adapter, View view, int position) {
        AppLogger.log("initMaterial2");
        DBMaterialBean material = localVideoAdapter.getItem(position);
        if (material.getId() == -99) {
            pickLocalVideo();
        }
    }

    private void onImageItemClick(BaseQuickAdapter adapter, View view, int position) {
        AppLogger.log("initMaterial3");
        DBMaterialBean material = imageAdapter.getItem(position);
        if (material.getId() == -99) {
            pickLocalImages();
        }
    }

    /**
     * The child listener fires for any clickable child, so only the view with id tv removes the
     * item. Clearing the URL list forces a full re-upload.
     */
    private void onImageItemRemoveClick(BaseQuickAdapter adapter, View view, int position) {
        if (view.getId() == R.id.tv) {
            imageAdapter.removeAt(position);
            uploadedImageUrls = null;
        }
    }

    /**
     * Removing the video clears the cached URL; if it was the only video, item 0 becomes the
     * placeholder and submitGeneration rejects it.
     */
    private void onVideoItemRemoveClick(BaseQuickAdapter adapter, View view, int position) {
        if (view.getId() == R.id.tv) {
            localVideoAdapter.removeAt(position);
            uploadedVideoUrl = null;
        }
    }

    /**
     * Without the storage permission it opens the permission flow and returns, so the user must
     * tap the placeholder again after granting it.
     */
    private void pickLocalVideo() {
        if (!PermissionUtils.checkPermission(this, "android.permission.MANAGE_EXTERNAL_STORAGE")) {
            ArrayList<String> desc = new ArrayList<>();
            desc.add("存储权限用于选择视频素材");
            ArrayList<String> permission = new ArrayList<>();
            permission.add("android.permission.MANAGE_EXTERNAL_STORAGE");
            Utils.goPermission(YearEndVideoGenerationActivity.this, desc, permission);
            return;
        }

        Intent intent = new Intent();
        intent.setClass(this, PickerActivity.class);
        intent.putExtra(PickerConfig.SELECT_MODE, PickerConfig.PICKER_VIDEO);
        intent.putExtra(PickerConfig.MAX_SELECT_COUNT, 1);  //最大选择数量
        pickVideoLauncher.launch(intent);
    }

    private void pickLocalImages() {
        if (!PermissionUtils.checkPermission(this, "android.permission.MANAGE_EXTERNAL_STORAGE")) {
            ArrayList<String> desc = new ArrayList<>();
            desc.add("存储权限用于选择图片素材");
            ArrayList<String> permission = new ArrayList<>();
            permission.add("android.permission.MANAGE_EXTERNAL_STORAGE");
            Utils.goPermission(YearEndVideoGenerationActivity.this, desc, permission);
            return;
        }

        Intent intent = new Intent();
        intent.setClass(this, PickerActivity.class);
        intent.putExtra(PickerConfig.SELECT_MODE, PickerConfig.PICKER_IMAGE);
        // The limit is the configured maximum minus the item count, which includes the
        // placeholder. With a maximum of 9 and three images listed (count 4), the picker allows 5
        // more.
        intent.putExtra(PickerConfig.MAX_SELECT_COUNT, AppConfig.getInstance().getMaxSelectCount() - imageAdapter.getItemCount());  //最大选择数量
        pickImageLauncher.launch(intent);
    }

    /**
     * Takes the current anchor's name, looks the anchor up again with findAnchorByName, and shows
     * that result's name and the anchor speed. Nothing changes when the current anchor or any
     * nested part of it is null.
     */
    private void refreshAnchorInfo() {
        AnchorInfo anchor = AnchorManager.getInstance().getCurrentAnchor();
        if (anchor != null) {
            if (anchor.getDetail() != null) {
                if (anchor.getDetail().getAnchor() != null) {
                    String anchorName = anchor.getDetail().getAnchor().getName();
                    AnchorInfo currentAnchor = AnchorManager.getInstance().findAnchorByName(anchorName);
                    anchorNameText.setText(currentAnchor.getDetail().getAnchor().getName());
                    speedText.setText(AnchorManager.getInstance().getAnchorSpeed() + "");
                }
            }
        }
    }

    private void refreshBgmName() {
        String bgmName = CommonSetting.instance().getBackgroundMusicName();
        boolean isBackgroundMusic = CommonSetting.instance().getIsBackgroundMusic();
        // Shows "无" when no music name is stored or background music is turned off.
        if (StringUtil.isEmpty(bgmName) || !isBackgroundMusic) {
            bgmName = "无";
        }
        bgmNameText.setText(bgmName);
    }

    /**
     * The saved ratio position indexes the resolution list. submitGeneration uses the same index
     * for the "ratio" id, so the label and the request agree.
     */
    private void refreshRatioText() {
        List resolutions = DataManager.getInstance().getResolutions();
        int radioPosition = CommonSetting.instance().getVideoRadioPosition();
        TextBean info = (TextBean) resolutions.get(radioPosition);
        String title = info.title;
        ratioText.setText(title);
    }

    /**
     * content is the text returned by the confirmation screen, not the input field. Upload
     * branches return early and call this method again once URLs are cached, and the second pass
     * goes straight to the request. sourceType ends as 1 for images, 2 for videos or 3 for a
     * style.
     */
    private void submitGeneration(String content) {
        if (content.length() > AppConfig.getInstance().getMaxTextLength()) {
            showToast("字符超限了");
            return;
        }

        boolean isLogined = UserManager.getInstance().isLogin();

        if (!isLogined) {
            Utils.goLogin(YearEndVideoGenerationActivity.this);
            return;
        }

        List<String> videoUrls = new ArrayList<>();
        // Stays 2 for both video sources, types 1 and 2.
        int sourceType = 2;
        // Any selected id other than 1, 2 or 3 falls into the style branch.
        int type = sourceAdapter.getSelectedItem().id;

        if (type == 1) {
            // commonVideoAdapter is null until source 1 has been shown at least once.
            DBMaterialBean material = commonVideoAdapter == null ? null : commonVideoAdapter.getSelectedItem();
            if (material == null) {
                showToast("请选择视频素材");
                return;
            }
            videoUrls.add(material.getVideourl());
        } else if (type == 2) {
            // Item 0 is either the picked video or the placeholder. The placeholder has no local
            // path, so it leads to the toast.
            DBMaterialBean material = localVideoAdapter.getItem(0);
            if (material == null || StringUtil.isEmpty(material.getLocalPath())) {
                showToast("请选择相册视频");
                return;
            }
            String videoPath = material.getLocalPath();
            if (StringUtil.isEmpty(uploadedVideoUrl)) {
                showUploadProgress();
                UUID uuid = UUID.randomUUID();
                // A random UUID names the uploaded file, so each attempt uploads to a new name.
                OssShanghaiUploader.getInstance().uploadFile(videoPath, "generate_video", uuid.toString(), "mp4", null, new UploadCallback() {
                    @Override
                    public void onProgress(float progress) {
                        // Progress is posted to the UI thread before touching the dialog. A
                        // progress of 0.427 shows as 42%.
                        YearEndVideoGenerationActivity.this.runOnUiThread(new Runnable() {
                            @SuppressLint("DefaultLocale")
                            @Override
                            public void run() {
                                if (isFinishing()) return;
                                if (uploadProgressDialog != null) {
                                    uploadProgressDialog.setText("上传中:" + (int) (progress * 100.0F) + "%");
                                }
                            }
                        });
                    }

                    @Override
                    public void onUploadFinish(boolean success, String shortPath, String url) {
                        if (isFinishing()) return;
                        if (uploadProgressDialog != null) {
                            uploadProgressDialog.dismiss();
                            if (!success) {
                                showToast("上传失败，请重试");
                                dismissLoading();
                                return;
                            }
                            // Caching the URL before calling submitGeneration again makes the
                            // second pass skip the upload and reach videoUrls.add.
                            uploadedVideoUrl = url;
                            submitGeneration(content);
                        }
                    }
                });
                return;
            }
            videoUrls.add(uploadedVideoUrl);
        } else if (type == 3) {
            // Minus one for the trailing placeholder; with only the placeholder the count is 0.
            int count = imageAdapter.getItemCount() - 1;
            if (count < 1) {
                showToast("请选择图片");
                return;
            }
            // Uploads again when the batch was invalidated (null) or the number of images no
            // longer matches the cached URLs.
            if (uploadedImageUrls == null || uploadedImageUrls.size() != count) {
                uploadImages(content, count);
                return;
            }
            videoUrls.addAll(uploadedImageUrls);
            sourceType = 1;
        } else {
            // styleAdapter is null when the style list never loaded, so there is no style to send.
            if (styleAdapter == null) {
                showToast("请选择画风");
                return;
            }
            sourceType = 3;
        }

        // Every later callback path calls dismissLoading, whether the check fails, the request
        // fails or it succeeds.
        showLoading("请稍后...");
        // Copied into a variable that is never reassigned, because sourceType is reassigned and so
        // cannot be captured by the anonymous callback.
        int materialType = sourceType;

        // The request is sent only after the text passes the sensitivity check. The boolean tells
        // the check whether the style source is in use.
        SensitivityCheckUtils.tweetSensitivityCheck(YearEndVideoGenerationActivity.this, content, sourceType == 3, new ApiCallback() {
            @Override
            public void onSuccess(String s) {
                // Builds the nested body: synthRequest, with its advance map, holds the speech and
                // music settings, and the top level adds fontParam, style, type, url, ratio,
                // enableSrt and isEffect.
                Map<String, Object> synthRequest = new HashMap<>();
                Map<String, Object> advanceMap = new HashMap<>();
                //字幕字体设置
                Map<String, Object> fontParams = new HashMap<>();

                Map<String, Object> map = new HashMap<>();

                // bgMusic is left out entirely when background music is off.
                if (CommonSetting.instance().getIsBackgroundMusic()) {//是否开启背景音乐
                    //背景音乐
                    synthRequest.put("bgMusic", CommonSetting.instance().getBackgroundMusicPath2());
                }
                // Uses the current anchor's id; this assumes an anchor with its detail is set.
                synthRequest.put("anchor", AnchorManager.getInstance().getCurrentAnchor().getDetail().getAnchor().getId()); //获取当前选择的主播
                synthRequest.put("isEmotion", "0");
                synthRequest.put("degree", "0");
                synthRequest.put("style", "0");
                synthRequest.put("speed", "" + AnchorManager.getInstance().getAnchorSpeed());//主播的语速
                synthRequest.put("isNewText", "1");
                synthRequest.put("anchorVolume", "50");
                synthRequest.put("isSrt", "1");
                synthRequest.put("text", TextEncoder.encodeText(content));
                advanceMap.put("textInterval", "3");
                advanceMap.put("musicStartTime", "0");
                advanceMap.put("musicVolumeRatio", CommonSetting.instance().getBackgroundMusicVolumeBackstage());
                advanceMap.put("textVolumeRatio", "1");
                advanceMap.put("musicEndTime", "-1");
                advanceMap.put("afterTextTime", "0");
                advanceMap.put("beforeTextTime", "2");
                advanceMap.put("loopTime", "1");

                fontParams.put("fontSize", CommonSetting.instance().getSrtSize());
                fontParams.put("fontColor", CommonSetting.instance().getSrtColor());
                fontParams.put("fontName", FontManager.getInstance().getFontName());
                fontParams.put("fontPosition", "25");
                fontParams.put("shadow", "false");
                fontParams.put("box", "true");
                synthRequest.put("advance", advanceMap);
                map.put("synthRequest", synthRequest);

                map.put("fontParam", fontParams);

                // The selected style is sent whenever the style list has loaded, whatever source
                // is chosen.
                map.put("style", styleAdapter == null ? null : styleAdapter.getSelectedItem());

                // The style source sends 3.
                map.put("type", materialType);//素材类型 1：图片，2：视频
                map.put("url", videoUrls);//原视频或者原图列表
                map.put("ratio", DataManager.getInstance().getResolutions().get(CommonSetting.instance().getVideoRadioPosition()).id);//分辨率
                map.put("enableSrt", CommonSetting.instance().getIsSrt());  //是否开启SRT字幕
                map.put("isEffect", Boolean.TRUE);
                // The response is parsed as BaseNetBean<DBWorkInfo>, and only its code and message
                // are used.
                HttpClient.postRequest(YearEndVideoGenerationActivity.this, "1035", map, new ApiCallback() {
                    @Override
                    public void onSuccess(String response) {
                        UmengUtil.useEventMapUserUse(UserManager.UMENG_EVENT_KEY, "成功", pageTitle);
                        Gson gson = GsonUtils.buildGson();
                        TypeToken<BaseNetBean<DBWorkInfo>> tt = new TypeToken<BaseNetBean<DBWorkInfo>>() {
                        };
                        BaseNetBean<DBWorkInfo> bean = gson.fromJson(response, tt.getType());
                        LogUtils.saveDebugLog("年终视频生成 1035:: " + response);
                        dismissLoading();
                        // On code 200 it tells listeners on the "refresh" tag to reload the work
                        // list and opens MainActivity with index 2.
                        if (bean.getCode() == 200) {
                            RxBus.get().post("refresh", new RefreshEvent("REFRESH_WORK_LIST"));
                            Intent intent = new Intent(YearEndVideoGenerationActivity.this, MainActivity.class);
                            intent.putExtra("index", 2);
                            startActivity(intent);
                            showToast("任务创建完成");
                        } else {
                            dismissLoading();
                            showToast(bean.getMessage());
                        }
                    }

                    @Override
                    public void onFailed(String errorMessage) {
                        dismissLoading();
                        showToast(errorMessage);
                        LogUtils.saveDebugLog("年终视频生成 1035 onFailed 注意敏感词:: " + errorMessage);
                        UmengUtil.useEventMapUserUse("-1", UserManager.UMENG_EVENT_KEY, errorMessage, pageTitle);
                    }

                    @Override
                    public void onFailed(String code, List<String> shortPath) {
                        dismissLoading();
                        showToast("注意敏感词：" + shortPath.get(0));
                        LogUtils.saveDebugLog("年终视频生成 1035 onFailed 注意敏感词:: " + shortPath.get(0));
                        UmengUtil.useEventMapUserUse("-1", UserManager.UMENG_EVENT_KEY, "敏感词" + shortPath.get(0), pageTitle);
                    }
                });
            }

            @Override
            public void onFailed(String message, List<String> shortPath) {
                dismissLoading();
                if (shortPath != null && !shortPath.isEmpty()) {
                    try {
                        showToast("敏感词：" + shortPath.get(0));
                        Utils.illegalMessageCode(shortPath, getBinding().contentInput, content);
                        UmengUtil.useEventMapUserUse("-1", UserManager.UMENG_EVENT_KEY, "敏感词" + shortPath.get(0), pageTitle);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        });

    }

    /**
     * Starts a new batch: a list of count nulls lets each upload fill its own index, so URL order
     * matches image order whatever order the uploads finish in. Replacing the list also makes
     * callbacks from older batches stop at the identity check.
     */
    private void uploadImages(String content, int count) {
        showLoading("请稍后...");
        uploadedImageUrls = new ArrayList<>(Collections.nCopies(count, null));
        pendingUploadCount = count;
        // Indices 0 to count - 1 are the images; the placeholder at index count is skipped.
        for (int i = 0; i < count; i++) {
            DBMaterialBean material = imageAdapter.getItem(i);
            uploadMaterialFile(content, material, i);
        }
    }

    /**
     * The random UUID gives each image a new file name with extension "png".
     */
    private void uploadMaterialFile(String content, DBMaterialBean material, int index) {
        UUID uuid = UUID.randomUUID();
        // The batch this upload belongs to; callbacks from an older batch are ignored.
        List<String> batchUrls = uploadedImageUrls;
        OssShanghaiUploader.getInstance().uploadFile(material.getLocalPath(), "generate_video", uuid.toString(), "png", null, new UploadCallback() {
            @Override
            public void onProgress(float progress) {

            }

            @Override
            public void onUploadFinish(boolean success, String shortPath, String url) {
                if (isFinishing()) return;
                if (uploadedImageUrls != batchUrls) return;
                // One failure sets the list to null, so the remaining callbacks of this batch fail
                // the identity check and the next submission restarts every upload.
                if (!success) {
                    showToast("上传失败，请重试");
                    dismissLoading();
                    uploadedImageUrls = null;
                    return;
                }
                // 另一张图片已上传失败，本批次已作废
                if (uploadedImageUrls == null) return;
                uploadedImageUrls.set(index, url);
                // With 3 images the count goes 3, 2, 1, 0. The last success calls
                // submitGeneration, which finds the list size equal to the image count and sends
                // it.
                pendingUploadCount--;
                if (pendingUploadCount <= 0) {
                    submitGeneration(content);
                }
            }
        });
    }

    /**
     * Creates the dialog once and resets its text to 0% for each new video upload.
     */
    private void showUploadProgress() {
        if (uploadProgressDialog == null) {
            uploadProgressDialog = new LoadingDialog3(YearEndVideoGenerationActivity.this);
        }
        uploadProgressDialog.setText("上传中:0%");
    }

    /**
     * Refuses while VideoGenerator reports a running task and requires a topic; the script may be
     * empty. The topic, script and selected duration title go into conditionsMap as parameter1 to
     * parameter3 and are sent with request key "1038" to the confirmation screen.
     */
    private void openConfirmation(String promptId) {
        if (VideoGenerator.getInstance().hasCurrentTask()) {
            ToastUtils.show("已有正在执行的任务");
            return;
        }
        String parameter1 = getBinding().titleInput.getText().toString();
        String parameter2 = getBinding().contentInput.getText().toString();
        if (StringUtil.isEmpty(parameter1)) {
            showToast("请输入主题");
            return;
        }
        // The duration title is read without a null check, so a selected duration is expected.
        TextBean duration = durationAdapter.getSelectedItem();
        ParamsInfos paramsInfos = new ParamsInfos();
        paramsInfos.content = "";
        paramsInfos.promptId = promptId;
        HashMap<String, Object> conditionsMap = new HashMap<>();
        conditionsMap.put("parameter1", parameter1);
        conditionsMap.put("parameter2", parameter2);
        conditionsMap.put("parameter3", duration.title);
        paramsInfos.conditionsMap = conditionsMap;
        Intent intent = new Intent(YearEndVideoGenerationActivity.this, GalleryFilmConfirmationActivity.class);
        intent.putExtra("key", "1038");
        intent.putExtra("key_index", paramsInfos);
        intent.putExtra("key_type", "新年专题");
        filmConfirmLauncher.launch(intent);
    }

    /**
     * Only RESULT_OK with data continues. The returned "key" string is both stored and submitted
     * as the video text.
     */
    private void onFilmConfirmResult(ActivityResult result) {
        if ((result.getResultCode() == Activity.RESULT_OK)) {
            Intent data = result.getData();
            if (data != null) {
                String key = data.getStringExtra("key");
                selectedVideoKey = key;
                submitGeneration(key);
            }
        }
    }

    /**
     * Binds the clear, dubbing, music, settings and generate buttons.
     */
    private void bindClickListeners() {
        getBinding().clearTextButton.setOnClickListener(this::onClearTextClick);
        getBinding().selectDubbingButton.setOnClickListener(this::onSelectDubbingClick);
        getBinding().bgmButton.setOnClickListener(this::onBgmClick);
        getBinding().videoSettingButton.setOnClickListener(this::onVideoSettingClick);
        getBinding().generateButton.setOnClickListener(this::onGenerateClick);
    }

    /**
     * The dubbing screen reports changes back through the "anchor" refresh event handled in
     * onRefresh.
     */
    private void onSelectDubbingClick(View v) {
        Intent intent = new Intent(YearEndVideoGenerationActivity.this, SelectDubbingActivity.class);
        startActivity(intent);
    }

    /**
     * Ends the RxBus registration made in initView so no more events reach this activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(YearEndVideoGenerationActivity.this);
    }

    /**
     * Runs on the main thread for tag "refresh". The "REFRESH_WORK_LIST" event this activity posts
     * itself matches none of these types and is ignored here.
     */
    @Subscribe(thread = EventThread.MAIN_THREAD, tags = {@Tag("refresh")})
    public void onRefresh(RefreshEvent event) {
        String type = event.type;
        if (type.equals("anchor")) {
            refreshAnchorInfo();
        } else if (type.equals("music")) {
            refreshBgmName();
        } else if (type.equals("srt")) {
            refreshRatioText();//刷新分辨率
        } else if (type.equals("textChange")) {
            applyTextChange(event.getText());
        }
    }

    private void applyTextChange(String text) {
    }
}
