/*
 * Builds the screen where a user writes text, picks one material source and submits a montage
 * video task. The source tabs swap one shared RecyclerView between three cached adapters: saved
 * common videos, one local video, or several local images. Each adapter keeps a -99 tile that
 * opens a picker. submitTweet may first upload local files to OSS, then call itself again from the
 * upload callback once the URLs are cached in uploadedVideoUrl or uploadedImageUrls, and then runs
 * a sensitivity check before sending the request. Voice, music and ratio changes made on other
 * screens arrive as RxBus "refresh" events, so the register in initView is paired with the
 * unregister in onDestroy.
 */
package com.bl.twd.aiui.activity.tools;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;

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
import com.bl.twd.aiui.adapter.recyclerview.MontageTweetMaterialAdapter;
import com.bl.twd.aiui.adapter.recyclerview.VideoDurationAdapter;
import com.bl.twd.aiui.dialog.LoadingDialog3;
import com.bl.twd.anchor.AnchorInfo;
import com.bl.twd.anchor.AnchorManager;
import com.bl.twd.anchor.TextEncoder;
import com.bl.twd.binding.ActivityMontageTweetBinding;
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
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dmcbig.mediapicker.PickerActivity;
import com.dmcbig.mediapicker.PickerConfig;
import com.dmcbig.mediapicker.entity.Media;
import com.google.gson.reflect.TypeToken;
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

public class MontageTweetActivity extends BaseVBActivity<ActivityMontageTweetBinding> {

    /**
     * Page title, also passed as the screen label in each analytics event sent from submitTweet.
     */
    public static final String MONTAGE_TITLE = "素材混剪";
    /**
     * Read from the "key" extra in initView and set to "0" when that extra is missing or empty.
     */
    private String intentKey = null;
    /**
     * Read once when the activity is constructed and used for the input limit and the counter
     * text; submitTweet asks AppConfig again at submit time.
     */
    private final int maxTextLength = AppConfig.getInstance().getMaxTextLength();
    /**
     * Material source tabs from DataManager; the id of the selected entry (1, 2 or 3) chooses the
     * branch in both onTypeClick and submitTweet.
     */
    List<TextBean> typeList = null;
    VideoDurationAdapter typeAdapter;
    MontageTweetMaterialAdapter commonlyUsedAdapter;    //常用视频
    MontageTweetMaterialAdapter videoAdapter;           //本地相册视频
    MontageTweetMaterialAdapter imageAdapter;
    /**
     * Backing list of commonlyUsedAdapter, edited directly by the LocalMaterialActivity result
     * handler. It holds at most four entries, the last being the -99 tile, and is saved to SPUtils
     * as JSON after each change.
     */
    private final List<DBMaterialBean> commonlyUsedList = new ArrayList<>();
    private final List<DBMaterialBean> videoList = new ArrayList<>();
    private final List<DBMaterialBean> imageList = new ArrayList<>();
    private LinearLayoutManager layoutManager;
    private ActivityResultLauncher<Intent> copyLauncher;
    private ActivityResultLauncher<Intent> localMaterialLauncher;
    private ActivityResultLauncher<Intent> videoPickerLauncher;
    private ActivityResultLauncher<Intent> imagePickerLauncher;
    /**
     * Created lazily by showUploadProgress for the local video upload; dismissLoading closes it
     * too.
     */
    LoadingDialog3 progressDialog;

    private String uploadedVideoUrl = null;  // 已上传视频的URL，避免重复上传
    /**
     * Filled by uploadAllImages in the order of the image row. It is set to null when an image is
     * removed or an upload fails, which makes submitTweet upload every image again.
     */
    private List<String> uploadedImageUrls = new ArrayList<>();  // 已上传图片URL列表

    @Override
    protected void initView() {
        setupImmersionBar(getBinding().bgIv, false);
        getBinding().includeTitle.titleTv.setText(MONTAGE_TITLE);
        // From here on, onRefresh receives "refresh" events until onDestroy unregisters this
        // activity.
        RxBus.get().register(this);
        getBinding().textNumTv.setText("0/" + maxTextLength);
        getBinding().inputEt.setMaxLength(maxTextLength);
        //接收key
        intentKey = this.getIntent().getStringExtra("key");
        if (StringUtil.isEmpty(intentKey)) {
            intentKey = "0";
        }

        // Launchers are registered once during view setup, because the AndroidX result API rejects
        // registration once the activity is STARTED; clicks later only call launch. With
        // RESULT_OK, the "key" extra replaces the whole input text.
        copyLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult o) {
                if (o.getResultCode() == RESULT_OK) {
                    Intent data = o.getData();
                    // 处理返回的结果数据
                    String key = data.getStringExtra("key");
                    getBinding().inputEt.setText(key);
                }
            }
        });

        localMaterialLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @SuppressLint("NotifyDataSetChanged")
                    @Override
                    public void onActivityResult(ActivityResult o) {
                        if (o.getResultCode() == RESULT_OK) {
                            Intent data = o.getData();
                            // 处理返回的结果数据
                            DBMaterialBean bean = (DBMaterialBean) data.getSerializableExtra("key");
                            if (bean != null) {
                                // Only a material for which selectItem reports -1 is inserted; for
                                // any other position the list is left as it is.
                                int position = commonlyUsedAdapter.selectItem(bean);
                                if (position == -1) {
                                    // Keeps the row length fixed once it has more than two tiles.
                                    // With [A, B, C, more], index 2 (C) is dropped and the new
                                    // item goes to index 0, giving [N, A, B, more]. With [A,
                                    // more], nothing is dropped and the row grows to [N, A, more].
                                    if (commonlyUsedAdapter.getItemCount() > 2) {
                                        commonlyUsedList.remove(commonlyUsedAdapter.getItemCount() - 2);
                                    }
                                    commonlyUsedList.add(0, bean);
                                    commonlyUsedAdapter.setSelectedIndex(0);
                                    commonlyUsedAdapter.notifyDataSetChanged();
                                    // Persisting here means a later loadCommonlyUsed on a fresh
                                    // activity reads this order from SPUtils instead of asking the
                                    // server.
                                    SPUtils.put("LIST_OF_COMMONLY_USED_VIDEO_MATERIALS", GsonUtils.beanToJson(commonlyUsedList));
                                }
                            }

                        }
                    }
                });

        videoPickerLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), o -> {
            // Success is recognized by the picker's PickerConfig.RESULT_CODE, not by RESULT_OK as
            // in the launchers above.
            if (o.getResultCode() == PickerConfig.RESULT_CODE && o.getData() != null) {
                ArrayList<Media> selectList = o.getData().getParcelableArrayListExtra(PickerConfig.EXTRA_RESULT);
                if (selectList != null) {
                    AppLogger.log(GsonUtils.beanToJson(selectList));
                    if (!selectList.isEmpty()) {
                        Media media = selectList.get(0);
                        DBMaterialBean bean = new DBMaterialBean();
                        bean.setVideourl(media.path);
                        bean.setLocalPath(media.path);
                        bean.setTitle(media.name);
                        // The row holds at most one video before the -99 tile. With only the tile
                        // present (count 1), the pick is inserted at 0; otherwise it replaces the
                        // video at index 0.
                        if (videoAdapter.getItemCount() < 2) {
                            videoAdapter.addData(0, bean);
                        } else {
                            videoAdapter.setData(0, bean);
                        }
                        // 重置已上传的视频URL，以便新视频重新上传
                        uploadedVideoUrl = null;
                    }
                }
            }
        });

        imagePickerLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), o -> {
            if (o.getResultCode() == PickerConfig.RESULT_CODE && o.getData() != null) {
                ArrayList<Media> selectList = o.getData().getParcelableArrayListExtra(PickerConfig.EXTRA_RESULT);
                if (selectList != null) {
                    AppLogger.log(GsonUtils.beanToJson(selectList));
                    if (!selectList.isEmpty()) {
                        for (int x = 0; x < selectList.size(); x++) {
                            Media media = selectList.get(x);
                            DBMaterialBean bean = new DBMaterialBean();
                            bean.setCorverurl(media.path);
                            bean.setLocalPath(media.path);
                            bean.setTitle(media.name);
                            // Each pick goes just before the last tile so the -99 tile stays last:
                            // with [P1, add] (count 2), a new image goes to index 1, giving [P1,
                            // P2, add]. uploadedImageUrls is not cleared here; submitTweet notices
                            // the new images because the cached list size no longer equals the
                            // image count.
                            imageAdapter.addData(imageAdapter.getItemCount() - 1, bean);
                        }
                    }
                }
            }
        });

        getBinding().inputEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 更新字符统计显示
                int length = getBinding().inputEt.getText().toString().length();
                getBinding().textNumTv.setText(length + "/" + maxTextLength);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // See onInputTouch: this lets a long text scroll inside the parent scroll view.
        getBinding().inputEt.setOnTouchListener((v, event) -> onInputTouch(v, event));
        // The selected item of typeAdapter decides which material list submitTweet reads when the
        // task is sent.
        typeList = DataManager.getInstance().getMaterialSources();
        typeAdapter = new VideoDurationAdapter();
        typeAdapter.setList(typeList);
        typeAdapter.setOnItemClickListener((adapter, view, position) -> onTypeClick(adapter, view, position));
        getBinding().materialTabRv.setAdapter(typeAdapter);
        getBinding().materialTabRv.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));

        // 初始化时默认加载“常用视频”
        loadCommonlyUsed();
        bindClickListeners();
        // 初始化数字人
        refreshAnchorName();
        // 设置画幅显示
        refreshRatioText();
        // 初始化音频
        refreshBgmName();
    }

    /**
     * An item with id -99 is the last tile built in setupCommonlyUsed. Tapping it opens
     * LocalMaterialActivity, whose result localMaterialLauncher handles; any other item simply
     * becomes the selected material sent on submit.
     */
    private void onCommonlyUsedClick(BaseQuickAdapter adapter, View view, int position) {
        AppLogger.log("initMontageTweetBeans");
        if (commonlyUsedAdapter.getItem(position).getId() == -99) {
            Intent intent = new Intent();
            intent.setClass(this, LocalMaterialActivity.class);
            localMaterialLauncher.launch(intent);
        } else {
            commonlyUsedAdapter.setSelectedIndex(position);
        }
    }

    /**
     * Only child clicks on the delete view R.id.tv remove the video; other child views of the item
     * are ignored.
     */
    private void onVideoRemoveClick(BaseQuickAdapter adapter, View view, int position) {
        if (view.getId() == R.id.tv) {
            videoAdapter.removeAt(position);
        }
    }

    /**
     * Only the -99 tile reacts to a plain item click; tapping the chosen video does nothing.
     */
    private void onVideoAddClick(BaseQuickAdapter adapter, View view, int position) {
        AppLogger.log("initMaterial2");
        if (videoAdapter.getItem(position).getId() == -99) {
            pickVideos();
        }
    }

    /**
     * Setting the cache to null, rather than clearing it, is what the null check in submitTweet
     * looks for before uploading every remaining image again.
     */
    private void onImageRemoveClick(BaseQuickAdapter adapter, View view, int position) {
        if (view.getId() == R.id.tv) {
            imageAdapter.removeAt(position);
            // 图片变动后需重新上传
            uploadedImageUrls = null;
        }
    }

    private void onImageAddClick(BaseQuickAdapter adapter, View view, int position) {
        AppLogger.log("initMaterial3");
        if (imageAdapter.getItem(position).getId() == -99) {
            pickImages();
        }
    }

    private void clearInput(View view) {
        getBinding().inputEt.setText("");
    }

    /**
     * Only when Utils.canVerticalScroll reports true does this stop the parent from intercepting
     * the gesture, and ACTION_UP hands control back. Returning false leaves the event to the
     * EditText, so cursor placement and its own scrolling still work.
     */
    private boolean onInputTouch(View v, MotionEvent event) {
        if (Utils.canVerticalScroll(getBinding().inputEt)) {
            //禁止父 ScrollView 拦截 EditText 的触摸事件
            v.getParent().requestDisallowInterceptTouchEvent(true);
            //允许ScrollView截取事件
            if (event.getAction() == MotionEvent.ACTION_UP) {
                v.getParent().requestDisallowInterceptTouchEvent(false);
            }
        }
        return false;
    }

    /**
     * Each case only swaps which cached adapter the shared materialRv shows, so the adapters and
     * their items survive switching tabs. Ids outside 1 to 3 change the highlighted tab only.
     */
    private void onTypeClick(BaseQuickAdapter adapter, View view, int position) {
        // 更新选中状态
        typeAdapter.setSelectedPosition(position);

        // 根据选中的类型加载对应素材
        switch (typeAdapter.getItem(position).id) {
            case 1:
                // 常用视频
                loadCommonlyUsed();
                break;
            case 2:
                // 本地相册(视频)
                setupVideoAdapter();
                break;
            case 3:
                // 本地相册(图片)
                setupImageAdapter();
                break;
            default:
                break;
        }
    }

    /**
     * The generated text comes back through copyLauncher and replaces the input.
     */
    private void openCopyGeneration(View view) {
        Intent intent = new Intent(this, AICopyGenerationActivity.class);
        copyLauncher.launch(intent);
    }

    //随机填入文案
    private void fillRandomCopy(View view) {
        getBinding().inputEt.setText(ClipboardHelper.getInstance().getRandomCopy());
    }

    /**
     * Builds the common-materials adapter once, from the JSON cached in SPUtils when present,
     * otherwise from MaterialRepository, whose result arrives later through the callback. After
     * that, each call only reattaches the existing adapter. If the server call fails, nothing is
     * set up, the adapter stays null, and the next call tries again.
     */
    private void loadCommonlyUsed() {
        if (commonlyUsedAdapter == null) {
            List<DBMaterialBean> materials = new ArrayList<>();
            String json = SPUtils.get("LIST_OF_COMMONLY_USED_VIDEO_MATERIALS", "");
            if (StringUtil.isEmpty(json)) {
                // 本地无缓存时从服务器获取
                MaterialRepository.getInstance().fetchCommonMaterials(this, new ResultCallback<List<DBMaterialBean>>() {
                    @Override
                    public void onSuccess(List<DBMaterialBean> list) {
                        // materials is effectively final, so the anonymous callback can add to it;
                        // setupCommonlyUsed then keeps at most four of its items.
                        materials.addAll(list);
                        setupCommonlyUsed(materials);
                    }

                    @Override
                    public void onError(String message) {

                    }
                });
            } else {
                materials.addAll(GsonUtils.jsonToList(json, DBMaterialBean.class));
                setupCommonlyUsed(materials);
            }
        } else {
            getBinding().materialRv.setAdapter(commonlyUsedAdapter);
            if (layoutManager == null) {
                layoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
            }
            getBinding().materialRv.setLayoutManager(layoutManager);
        }
    }

    /**
     * Takes the first four items or fewer, then turns the last one into the -99 "more" tile
     * instead of appending a new one. For example, [A, B, C, D, E] becomes [A, B, C, D(-99)],
     * which shows three materials plus the tile. An empty input gets a blank bean first, so the
     * tile always exists.
     */
    private void setupCommonlyUsed(List<DBMaterialBean> list) {
        commonlyUsedList.clear();
        if (list.size() < 4) {
            commonlyUsedList.addAll(list);
        } else {
            for (int x = 0; x < 4; x++) {
                commonlyUsedList.add(list.get(x));
            }
        }
        if (commonlyUsedList.isEmpty()) {
            commonlyUsedList.add(new DBMaterialBean());
        }
        //添加按钮（占位）
        DBMaterialBean bean = commonlyUsedList.get(commonlyUsedList.size() - 1);
        bean.setId(-99);
        bean.setTitle("更多视频");

        commonlyUsedAdapter = new MontageTweetMaterialAdapter();
        // The adapter keeps this very list (setList would copy it): the library result edits it in place.
        commonlyUsedAdapter.setNewInstance(commonlyUsedList);
        commonlyUsedAdapter.setOnItemClickListener((adapter, view, position) -> onCommonlyUsedClick(adapter, view, position));
        getBinding().materialRv.setAdapter(commonlyUsedAdapter);
        if (layoutManager == null) {
            layoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        }
        getBinding().materialRv.setLayoutManager(layoutManager);
        // Saving the trimmed list, tile included, lets a later load skip the server. Running this
        // method again on that saved list keeps the tile last with the same id.
        SPUtils.put("LIST_OF_COMMONLY_USED_VIDEO_MATERIALS", GsonUtils.beanToJson(commonlyUsedList));
    }

    /**
     * Creates the video adapter on first use holding only the -99 tile. Later calls reuse it, so a
     * picked video stays after switching tabs. Item clicks on the tile open the picker, and child
     * clicks delete.
     */
    private void setupVideoAdapter() {
        if (videoAdapter == null) {
            videoList.clear();
            // 为视频初始化加号
            DBMaterialBean videoAddBean = new DBMaterialBean();
            videoAddBean.setId(-99);
            videoAddBean.setTitle("选择视频");
            videoList.add(videoAddBean);

            videoAdapter = new MontageTweetMaterialAdapter();
            videoAdapter.setSelectedIndex(-1);
            videoAdapter.setDeleteMode(1);
            videoAdapter.setList(videoList);
            videoAdapter.setOnItemChildClickListener((adapter, view, position) -> onVideoRemoveClick(adapter, view, position));
            videoAdapter.setOnItemClickListener((adapter, view, position) -> onVideoAddClick(adapter, view, position));
        }
        getBinding().materialRv.setAdapter(videoAdapter);
        if (layoutManager == null) {
            layoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        }
        getBinding().materialRv.setLayoutManager(layoutManager);
    }

    /**
     * Same pattern as setupVideoAdapter, but the image row can hold several images before its -99
     * tile.
     */
    private void setupImageAdapter() {
        if (imageAdapter == null) {
            imageList.clear();
            // 为图片初始化加号
            DBMaterialBean imageAddBean = new DBMaterialBean();
            imageAddBean.setId(-99);
            imageAddBean.setTitle("选择图片");
            imageList.add(imageAddBean);

            imageAdapter = new MontageTweetMaterialAdapter();
            imageAdapter.setSelectedIndex(-1);
            imageAdapter.setDeleteMode(1);
            imageAdapter.setList(imageList);
            imageAdapter.setOnItemChildClickListener((adapter, view, position) -> onImageRemoveClick(adapter, view, position));
            imageAdapter.setOnItemClickListener((adapter, view, position) -> onImageAddClick(adapter, view, position));
        }
        getBinding().materialRv.setAdapter(imageAdapter);
        if (layoutManager == null) {
            layoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        }
        getBinding().materialRv.setLayoutManager(layoutManager);
    }

    /**
     * Without MANAGE_EXTERNAL_STORAGE, this hands over to Utils.goPermission with the reason text
     * and returns. Nothing here reopens the picker afterwards, so the tile must be tapped again.
     */
    private void pickVideos() {
        if (!PermissionUtils.checkPermission(this, "android.permission.MANAGE_EXTERNAL_STORAGE")) {
            ArrayList<String> reasons = new ArrayList<>();
            reasons.add("存储权限用于选择视频素材");
            ArrayList<String> permissions = new ArrayList<>();
            permissions.add("android.permission.MANAGE_EXTERNAL_STORAGE");
            Utils.goPermission(this, reasons, permissions);
            return;
        }
        Intent intent = new Intent();
        intent.setClass(this, PickerActivity.class);
        intent.putExtra(PickerConfig.SELECT_MODE, PickerConfig.PICKER_VIDEO);
        // One video at a time, matching the single video slot in the row.
        intent.putExtra(PickerConfig.MAX_SELECT_COUNT, 1);
        videoPickerLauncher.launch(intent);
    }

    private void pickImages() {
        if (!PermissionUtils.checkPermission(this, "android.permission.MANAGE_EXTERNAL_STORAGE")) {
            ArrayList<String> reasons = new ArrayList<>();
            reasons.add("存储权限用于选择图片素材");
            ArrayList<String> permissions = new ArrayList<>();
            permissions.add("android.permission.MANAGE_EXTERNAL_STORAGE");
            Utils.goPermission(this, reasons, permissions);
            return;
        }
        Intent intent = new Intent();
        intent.setClass(this, PickerActivity.class);
        intent.putExtra(PickerConfig.SELECT_MODE, PickerConfig.PICKER_IMAGE);
        // Asks only for the slots still free: with a limit of 9 and three images plus the tile
        // (count 4), the picker allows 9 - 3 = 6 more.
        intent.putExtra(PickerConfig.MAX_SELECT_COUNT,
                AppConfig.getInstance().getMaxImageCount() - (imageAdapter.getItemCount() - 1));
        imagePickerLauncher.launch(intent);
    }

    // 选择配音
    private void openDubbingList(View view) {
        // Both dubbing entries open the same screen; the chosen voice comes back only as an
        // "anchor" refresh event.
        startActivity(new Intent(this, SelectDubbingActivity.class));
    }

    // 选择配音
    private void openDubbingPicker(View view) {
        startActivity(new Intent(this, SelectDubbingActivity.class));
    }

    //选择背景音乐
    private void openBgmSelect(View view) {
        startActivity(new Intent(this, SelectBgmActivity.class));
    }

    //视频设置
    private void openVideoSettings(View view) {
        startActivity(new Intent(this, VideoSettingActivity.class));
    }

    /**
     * Only an empty text is rejected here; the login, length and material checks happen in
     * submitTweet.
     */
    private void onSubmitClick(View view) {
        String text = getBinding().inputEt.getText().toString();
        if (StringUtil.isEmpty(text)) {
            showToast("请输入文案");
            return;
        }
        // 检查并最终提交
        submitTweet(text);
    }

    /**
     * Pre-sizes the cache with requiredCount nulls, so each upload stores its URL at its own index
     * whatever order the callbacks arrive in. The counter is set before any upload starts. Row
     * items 0 to requiredCount-1 are the images, since the -99 tile is kept last.
     */
    private void uploadAllImages(String text, int requiredCount) {
        showLoading("请稍后...");
        uploadedImageUrls = new ArrayList<>(Collections.nCopies(requiredCount, null));
        pendingUploadCount = requiredCount;

        for (int x = 0; x < requiredCount; x++) {
            DBMaterialBean b = imageAdapter.getItem(x);
            uploadImageMaterial(text, b, x);
        }
    }

    /**
     * Number of image uploads still outstanding in the current batch; set in uploadAllImages and
     * counted down by each successful callback.
     */
    int pendingUploadCount = 0;

    /**
     * Uploads under a random UUID name with the png extension into generate_video. Example: with
     * three images whose callbacks arrive as 2, 0, 1, the slots fill in that order while the
     * counter goes 3, 2, 1, 0. Only the last callback calls submitTweet, which then finds a full
     * list and reuses it.
     */
    private void uploadImageMaterial(String text, DBMaterialBean b, int index) {

        // 上传图片
        // 生成随机文件名
        UUID uuid = UUID.randomUUID();

        OssShanghaiUploader.getInstance().uploadFile(b.getLocalPath(), "generate_video", uuid.toString(), "png", null, new UploadCallback() {
            @Override
            public void onProgress(float progress) {

            }

            @Override
            public void onUploadFinish(boolean isSuccess, String fileName, String url) {
                // Results that arrive after the activity starts finishing are dropped.
                if (isFinishing()) return;

                // A failure nulls the cache, so later callbacks of the same batch stop at the null
                // check below and never call submitTweet; the next submit uploads all images
                // again.
                if (!isSuccess) {
                    showToast("上传失败，请重试");
                    dismissLoading();
                    uploadedImageUrls = null;
                    return;
                }

                // 其他图片上传失败后列表已清空
                if (uploadedImageUrls == null) return;

                // 记录上传的图片 URL（按照索引存储）
                uploadedImageUrls.set(index, url);
                pendingUploadCount--;

                // 所有图片上传完成后，调用提交任务
                if (pendingUploadCount <= 0) {
                    submitTweet(text);
                }
            }
        });
    }

    /**
     * 实际提交任务到服务器
     */
    private void submitTweet(String text) {
        // submitTweet is entered both from the button and again from the upload callbacks, so
        // every check here runs on each re-entry.
        if (!UserManager.getInstance().isLogin()) {
            Utils.goLogin(this);
            return;
        }
        // Re-reads the limit from AppConfig instead of using the maxTextLength field.
        if (text.length() > AppConfig.getInstance().getMaxTextLength()) {
            showToast("字符超限了");
            return;
        }

        List<String> urls = new ArrayList<>();
        //type
        int type = 3;
        TextBean b = typeAdapter.getSelectedItem();
        // Common video: its stored URL is sent as is, and nothing is uploaded.
        if (b.id == 1) {
            DBMaterialBean ib = commonlyUsedAdapter == null ? null : commonlyUsedAdapter.getSelectedItem();
            if (ib == null) {
                showToast("请选择视频素材");
                return;
            }
            type = 2;
            urls.add(ib.getVideourl());
        } else if (b.id == 2) {
            // Item 0 is the picked video, or the -99 tile when none was picked; the tile has no
            // local path set, so it is rejected here.
            DBMaterialBean ib = videoAdapter.getItem(0);
            if (ib == null || StringUtil.isEmpty(ib.getLocalPath())) {
                showToast("请选择相册视频");
                return;
            }
            String videoPath = ib.getLocalPath();

            // 检查是否已经上传过该视频
            if (StringUtil.isEmpty(uploadedVideoUrl)) {
                showUploadProgress();
                // 上传视频
                UUID uuid = UUID.randomUUID();

                OssShanghaiUploader.getInstance().uploadFile(videoPath, "generate_video", uuid.toString(), "mp4", null, new UploadCallback() {
                    @Override
                    public void onProgress(float progress) {
                        // 更新UI显示上传进度
                        runOnUiThread(new Runnable() {
                            @Override
                            @SuppressLint("DefaultLocale")
                            public void run() {
                                if (!isFinishing() && progressDialog != null) {
                                    // Progress is treated as a fraction: 0.37 shows as 37%.
                                    int percent = (int) (progress * 100);
                                    progressDialog.setMessage("上传中:" + percent + "%");
                                }
                            }
                        });
                    }

                    @Override
                    public void onUploadFinish(boolean isSuccess, String fileName, String url) {
                        // Stops when the activity is finishing; showUploadProgress created
                        // progressDialog before this upload began.
                        if (isFinishing() || progressDialog == null) return;

                        if (!isSuccess) {
                            showToast("上传失败，请重试");
                            dismissLoading();
                            return;
                        }

                        uploadedVideoUrl = url;
                        // 上传成功后继续提交任务
                        submitTweet(text);
                    }
                });
                return; // 上传中，等待回调继续提交
            } else {
                type = 2;  // 确保type正确
                urls.add(uploadedVideoUrl);
            }

        } else if (b.id == 3) {
            // Minus one for the -99 tile: [P1, P2, add] gives 2.
            int requiredCount = imageAdapter.getItemCount() - 1;
            if (requiredCount < 1) {
                showToast("请选择图片");
                return;
            }

            type = 1;

            // 如果有未上传的图片，先上传所有图片
            if (uploadedImageUrls == null || uploadedImageUrls.size() != requiredCount) {
                uploadAllImages(text, requiredCount);
                return; // 上传中，等待回调继续提交
            }

            // 如果所有图片已上传，复用 URL 列表
            urls.addAll(uploadedImageUrls);

        }

        // Loading stays up through the sensitivity check and the request; the check's failure
        // callback and both request outcomes dismiss it.
        showLoading("请稍后...");
        // True only when the selected tab id is 0, a value none of the branches above handle.
        boolean hasUrlForType0 = b.id == 0;
        // Copied into a new local because type is reassigned above and so cannot be captured by
        // the anonymous callback; urls and text are never reassigned and are used directly.
        int requestType = type;
        SensitivityCheckUtils.tweetSensitivityCheck(this, text, hasUrlForType0, new ApiCallback() {
            @Override
            public void onFailed(String message, List<String> list) {
                dismissLoading();
                // The first flagged word is shown, and the list goes to Utils.illegalMessageCode
                // together with the input view and the text. Any exception from this is printed
                // and not rethrown.
                try {
                    if (list != null && !list.isEmpty()) {
                        showToast("敏感词：" + list.get(0));
                        Utils.illegalMessageCode(list, getBinding().inputEt, text);
                        UmengUtil.useEventMapUserUse("-1", UserManager.EVENT_KEY, "敏感词" + list.get(0), MONTAGE_TITLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSuccess(String message) {
                // The request body nests maps: advance sits inside synthRequest, and synthRequest
                // and fontParam sit at the top level beside type, url, ratio and the two flags.
                Map<String, Object> parmas = new HashMap<>();
                Map<String, Object> synthRequest = new HashMap<>();
                Map<String, Object> advance = new HashMap<>();
                Map<String, Object> fontParam = new HashMap<>();

                //音频
                if (CommonSetting.instance().getIsBackgroundMusic()) {
                    synthRequest.put("bgMusic", CommonSetting.instance().getBackgroundMusicPath2());
                }
                //合成参数
                synthRequest.put("anchor", AnchorManager.getInstance().getCurrentAnchor().getDetail().getAnchor().getId());
                synthRequest.put("isEmotion", "0");
                synthRequest.put("degree", "0");
                synthRequest.put("style", "0");
                synthRequest.put("speed", "" + AnchorManager.getInstance().getAnchorSpeed());
                synthRequest.put("isNewText", "1");
                synthRequest.put("anchorVolume", "50");
                synthRequest.put("isSrt", "1");
                //文案
                synthRequest.put("text", TextEncoder.encode(text));
                //高级参数
                advance.put("textInterval", "3");
                advance.put("musicStartTime", "0");
                advance.put("musicVolumeRatio", CommonSetting.instance().getBackgroundMusicVolumeBackstage());
                advance.put("textVolumeRatio", "1");
                advance.put("musicEndTime", "-1");
                advance.put("afterTextTime", "0");
                advance.put("beforeTextTime", "2");
                advance.put("loopTime", "1");
                //字体参数
                fontParam.put("fontSize", CommonSetting.instance().getSrtSize());
                fontParam.put("fontColor", CommonSetting.instance().getSrtColor());
                fontParam.put("fontName", FontManager.getInstance().getDefaultFontName());
                fontParam.put("fontPosition", "25");
                fontParam.put("shadow", "false");
                fontParam.put("box", "true");

                synthRequest.put("advance", advance);
                parmas.put("synthRequest", synthRequest);
                parmas.put("fontParam", fontParam);

                // 1 是图片, 2 是视频
                parmas.put("type", requestType);
                parmas.put("url", urls);
                // Reads the same resolution entry that refreshRatioText displays, so the label and
                // the sent ratio come from one saved position.
                TextBean tb = DataManager.getInstance().getResolutions().get(CommonSetting.instance().getVideoRadioPosition());
                parmas.put("ratio", tb.id);
                // 是否生成字幕srt文件
                parmas.put("enableSrt", CommonSetting.instance().getIsSrt());
                // 混剪音效
                parmas.put("isEffect", true);
                HttpClient.request(MontageTweetActivity.this, "1035", parmas, new ApiCallback() {
                    @Override
                    public void onSuccess(String message) {
                        UmengUtil.useEventMapUserUse(UserManager.EVENT_KEY, "成功", MONTAGE_TITLE);
                        dismissLoading();
                        // The TypeToken subclass keeps the generic BaseNetBean<DBWorkInfo> type,
                        // so Gson can fill the nested data.
                        BaseNetBean<DBWorkInfo> bean = GsonUtils.buildGson().fromJson(message, new TypeToken<BaseNetBean<DBWorkInfo>>() {
                        }.getType());
                        LogUtils.saveDebugLog("1035:: " + message);
                        if (bean.getCode() == 200) {
                            // On code 200, a "refresh" event of type REFRESH_WORK_LIST is posted
                            // and MainActivity opens with index 2; other codes show the server
                            // message and stay on this screen.
                            RxBus.get().post("refresh", new RefreshEvent("REFRESH_WORK_LIST"));
                            Intent intent = new Intent(MontageTweetActivity.this, MainActivity.class);
                            intent.putExtra("index", 2);
                            startActivity(intent);
                            showToast("任务创建完成");
                        } else {
                            showToast(bean.getMessage());
                        }
                    }

                    @Override
                    public void onFailed(String message) {
                        dismissLoading();
                        showToast(message);
                        LogUtils.saveDebugLog("1306 onFailed 注意敏感词:: " + message);
                        UmengUtil.useEventMapUserUse("-1", UserManager.EVENT_KEY, message, MONTAGE_TITLE);
                    }

                    @Override
                    public void onFailed(String message, List<String> list) {
                        dismissLoading();
                        showToast("注意敏感词：" + list.get(0));
                        LogUtils.saveDebugLog("1306 onFailed 注意敏感词:: " + list.get(0));
                        UmengUtil.useEventMapUserUse("-1", UserManager.EVENT_KEY, "敏感词" + list.get(0), MONTAGE_TITLE);
                    }
                });

            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register in initView; without it, the bus would keep delivering refresh
        // events to this destroyed activity.
        RxBus.get().unregister(this);
    }

    @Override
    public void dismissLoading() {
        super.dismissLoading();
        if (!isActivityDestroyed()) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * 显示上传进度对话框
     */
    private void showUploadProgress() {
        // Reuses one dialog across uploads and resets its text to 0% each time.
        if (progressDialog == null) {
            progressDialog = new LoadingDialog3(this);
        }
        progressDialog.setMessage("上传中:0%");
    }

    @Subscribe(thread = EventThread.MAIN_THREAD, tags = {
            @Tag("refresh")})
    public void onRefresh(RefreshEvent event) {
        String type = event.type;
        if (type.equals("anchor")) {
            refreshAnchorName();
        } else if (type.equals("music")) {
            refreshBgmName();
        } else if (type.equals("srt")) {
            refreshRatioText();
        } else if (type.equals("textChange")) {
            setInputText(event.getText());
        }
    }

    private void setInputText(String text) {
        getBinding().inputEt.setText(text);
    }

    @SuppressLint("SetTextI18n")
    private void refreshAnchorName() {
        AnchorInfo anchorInfo = AnchorManager.getInstance().getCurrentAnchor();
        if (anchorInfo != null && anchorInfo.getDetail() != null && anchorInfo.getDetail().getAnchor() != null) {
            String name = anchorInfo.getDetail().getAnchor().getName();
            AnchorInfo info = AnchorManager.getInstance().findAnchorByName(name);
            getBinding().paceTv.setText(info.getDetail().getAnchor().getName());
        }
    }

    /**
     * The dubbing, music and video-setting screens are started without a result callback; their
     * changes reach this screen only as refresh events handled in onRefresh.
     */
    private void bindClickListeners() {
        // 随机文案
        getBinding().pasteTv.setOnClickListener(view -> {
            fillRandomCopy(view);
        });

        // 删除文案
        getBinding().delTv.setOnClickListener(view -> {
            clearInput(view);
        });

        // 智能拓写
        getBinding().aiGenerateTv.setOnClickListener(view -> {
            openCopyGeneration(view);
        });

        // 选择配音
        getBinding().iconDubbingSetting.setOnClickListener(view -> {
            openDubbingList(view);
        });
        // 选择配音
        getBinding().dubbingPaceLl.setOnClickListener(view -> {
            openDubbingPicker(view);
        });
        // 选择背景音乐
        getBinding().audioLl.setOnClickListener(view -> {
            openBgmSelect(view);
        });

        // 选择画幅配置
        getBinding().videoLl.setOnClickListener(view -> {
            openVideoSettings(view);
        });

        // 提交、开始生成视频
        getBinding().tvApply.setOnClickListener(view -> {
            onSubmitClick(view);
        });
    }

    private void refreshRatioText() {
        // Indexes the resolution list with the saved position; the same lookup feeds ratio in
        // submitTweet.
        TextBean textItem = DataManager.getInstance().getResolutions().get(CommonSetting.instance().getVideoRadioPosition());
        getBinding().videoTv.setText(textItem.title);
    }

    private void refreshBgmName() {
        String name = CommonSetting.instance().getBackgroundMusicName();
        // Shows 无 when no name is stored or background music is off, which matches submitTweet
        // sending bgMusic only while it is on.
        if (StringUtil.isEmpty(name) || !CommonSetting.instance().getIsBackgroundMusic()) {
            name = "无";
        }
        getBinding().audioTv.setText(name);
    }

}
