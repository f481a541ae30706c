/*
 * Builds a creative avatar: the user picks a base photo, layers avatar images and one styled text
 * sticker on a StickerView, and saves the composed bitmap to the gallery. initView wires the tab,
 * text, size and picker handlers, then loads the avatar list and sets up the sticker view. Taps on
 * avatar cells download or reuse a local PNG and place it as a sticker. stickerMap ties each image
 * sticker to a key, so repeat taps replace or remove the right one. Font choice, color, size and
 * input text all go through updateText, which keeps the single text sticker in step with those
 * settings.
 */
package com.bl.twd.aiui.activity.year;

import android.content.Intent;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Layout;
import android.text.TextWatcher;
import android.view.View;
import android.widget.SeekBar;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bl.twd.R;
import com.bl.twd.aiui.activity.BaseVBActivity;
import com.bl.twd.aiui.adapter.recyclerview.CreativeAvatarRVAdapter;
import com.bl.twd.aiui.adapter.recyclerview.FontListAdapter;
import com.bl.twd.aiui.adapter.recyclerview.VideoDurationAdapter;
import com.bl.twd.aiui.dialog.ColorPickerDialog;
import com.bl.twd.aiui.dialog.LoadingDialog3;
import com.bl.twd.binding.CreativeAvatarBinding;
import com.bl.twd.manager.DataManager;
import com.bl.twd.manager.DownloadCallbacks;
import com.bl.twd.manager.FontManager;
import com.bl.twd.net.HttpClient;
import com.bl.twd.net.callback.ApiCallback;
import com.bl.twd.net.callback.ResultCallback;
import com.bl.twd.network.bean.BaseNetBean;
import com.bl.twd.network.bean.BaseNetListBean;
import com.bl.twd.network.bean.DBMaterialBean;
import com.bl.twd.network.bean.FontBean;
import com.bl.twd.network.bean.TextBean;
import com.bl.twd.utils.CommonConfig;
import com.bl.twd.utils.CommonSetting;
import com.bl.twd.utils.DownloadUtil;
import com.bl.twd.utils.FileUtil;
import com.bl.twd.utils.GsonUtils;
import com.bl.twd.utils.PermissionUtils;
import com.bl.twd.utils.StringUtil;
import com.bl.twd.utils.Utils;
import com.bl.twd.widget.colorpicker.ColorPickListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.dmcbig.mediapicker.PickerActivity;
import com.dmcbig.mediapicker.PickerConfig;
import com.dmcbig.mediapicker.entity.Media;
import com.google.gson.reflect.TypeToken;
import com.xiaopo.flying.sticker.BitmapStickerIcon;
import com.xiaopo.flying.sticker.DrawableSticker;
import com.xiaopo.flying.sticker.Sticker;
import com.xiaopo.flying.sticker.StickerView;
import com.xiaopo.flying.sticker.TextSticker;
import com.xiaopo.flying.sticker.ZoomIconEvent;
import com.xiaopo.flying.sticker.FlipHorizontallyEvent;
import logging.core.util.AppLogger;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * 创意头像
 */
public class CreativeAvatarActivity extends BaseVBActivity<CreativeAvatarBinding> {

    /**
     * Filled by loadAvatarList: index 0 is the add cell (id -999), and each later entry holds one
     * server URL with id equal to its index in the response.
     */
    private List<TextBean> imageList = new ArrayList<>();//移动列表图片数据
    private CreativeAvatarRVAdapter avatarAdapter;
    private FontListAdapter fontAdapter;
    RecyclerView fontRecyclerView;
    private ColorPickerDialog colorPickerDialog;

    LoadingDialog3 downloadDialog;
    /**
     * Set by openPicker before launching and read in the picker result: 0 places the pick as the
     * base photo, 1 places it in the add cell's slot.
     */
    private int mediaType = 0; //图片类型 0普通图片，1头像类型
    /**
     * Keyed by slot: -1 is the base photo, 0 the image picked through the add cell, and any other
     * key the adapter position of a downloaded avatar. At most one sticker per key is shown,
     * because addImageSticker removes the old one before adding.
     */
    final HashMap<Integer, Sticker> stickerMap = new HashMap<>();

    /**
     * Starts at -1, which as an ARGB int is opaque white. The separate flag below is what tells
     * "nothing picked yet" apart from a real pick of white.
     */
    private int textColor = -1;
    private boolean textColorPicked = false;
    /**
     * Used as both the max and min text size of the sticker, so resizing cannot change it; the
     * seek bar overwrites it.
     */
    private int textSize = 15;
    /**
     * The one text sticker; null whenever the input is empty, so the next non-empty text creates a
     * fresh one.
     */
    private TextSticker textSticker;
    private StickerView stickerView;

    private List<TextBean> tabList;
    private VideoDurationAdapter tabAdapter;

    private ActivityResultLauncher<Intent> pickerLauncher;

    /**
     * 生成统一的png图片名称
     */
    @NonNull
    private static String toPngFileName(String fontFileName) {
        // The PNG name derives from the URL alone, so loadImageSticker's existence check and the
        // download target resolve to the same file for the same URL.
        String fileNameWithoutExtension = FileUtil.extractFileNameByPath(fontFileName);
        return fileNameWithoutExtension + ".png";
    }

    /**
     * 更新文字
     *
     * @param text
     */
    private void updateText(final String text) {
        // Stays null when the font list has not loaded yet, and the typeface step below is then
        // skipped.
        String fontPath = null;
        if (fontAdapter != null) {
            fontPath = CommonConfig.getFontPath() + fontAdapter.getSelectedFileName();
            AppLogger.log(fontAdapter.getSelectedFontName());
            AppLogger.log(fontPath);
            AppLogger.log(!FileUtil.isExist(fontPath));
            // A selected font that is not yet on disk is downloaded first. On success this method
            // calls itself again with the same text; the file then exists, so the second pass
            // skips this branch and draws the text.
            if (!StringUtil.isEmpty(fontAdapter.getSelectedFontName()) && !FileUtil.isExist(fontPath)) {
                showLoading("请稍后...");
                FontManager.getInstance().downloadFont(fontAdapter.getSelectedFullUrl(), fontAdapter.getSelectedCode(), new DownloadCallbacks.DownloadResultCallback() {
                    @Override
                    public void onError(String message) {
                        dismissLoading();
                        showToast(message);
                    }

                    @Override
                    public void onSuccess(String path) {
                        dismissLoading();
                        updateText(text);
                    }
                });
                // Return so nothing is drawn with the old typeface while the download runs; on
                // error the sticker keeps its previous state.
                return;
            }
        }

        if (StringUtil.isNotEmpty(text)) {
            if (textSticker == null) {
                textSticker = new TextSticker(this);
                stickerView.addSticker(textSticker);
            }
            if (StringUtil.isNotEmpty(fontPath) && FileUtil.isExist(fontPath)) {
                Typeface tf = Typeface.createFromFile(fontPath);
                textSticker.setTypeface(tf);
            }
            textSticker.setText(text);

            // Setting max and min to the same value pins the size, so resizeText keeps textSize
            // instead of fitting the box.
            textSticker.setMaxTextSize(textSize);
            textSticker.setMinTextSize(textSize);
            // Until a color has been picked, the theme color is used.
            if (textColorPicked) {
                textSticker.setTextColor(textColor);
            } else {
                textSticker.setTextColor(getColor(R.color.theme_color));
            }
            textSticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
            textSticker.resizeText();
            stickerView.invalidate();
        } else if (textSticker != null) {
            stickerView.remove(textSticker);
            textSticker = null;
        }
    }

    /**
     * 打开图片选择页
     */
    private void openPicker(int type) {
        // Recorded before the permission check, so when permission is missing the mode is kept but
        // no picker opens.
        mediaType = type;
        if (!PermissionUtils.checkPermission(this, "android.permission.MANAGE_EXTERNAL_STORAGE")) {
            ArrayList<String> desc = new ArrayList<>();
            desc.add("存储权限用于选择图片素材");
            ArrayList<String> requestList = new ArrayList<>();
            requestList.add("android.permission.MANAGE_EXTERNAL_STORAGE");
            Utils.goPermission(this, desc, requestList);
            return;
        }

        Intent intent = new Intent();
        intent.setClass(this, PickerActivity.class);
        intent.putExtra(PickerConfig.SELECT_MODE, PickerConfig.PICKER_IMAGE);
        // One image per pick, so the result loop normally handles a single Media.
        intent.putExtra(PickerConfig.MAX_SELECT_COUNT, 1);

        pickerLauncher.launch(intent);
    }

    /**
     * 获取本地图片路径
     *
     * @param fileName
     * @return
     */
    private String getLocalImagePath(String fileName) {
        String outFileName = toPngFileName(fileName);
        return CommonConfig.getImagePath() + outFileName;
    }

    /**
     * Replaces any sticker already held under this key. If the file cannot be decoded into a
     * Drawable, the old sticker is still removed and the map entry keeps pointing at it.
     */
    private void addImageSticker(String filePath, int position) {
        Sticker sticker = stickerMap.get(position);
        if (sticker != null) {
            stickerView.remove(sticker);
        }
        Drawable drawable = Drawable.createFromPath(filePath);
        if (drawable != null) {
            AppLogger.log("stickerWidth = " + stickerView.getWidth() + ";stickerHeight = " + stickerView.getHeight());
            DrawableSticker _sticker = new DrawableSticker(drawable);
            stickerView.addSticker(_sticker);
            stickerMap.put(position, _sticker);
        }
    }

    /**
     * 上传按钮点击
     */
    private void onUploadClick(View v) {
        // Mode 0: the pick becomes the base photo under key -1.
        openPicker(0);
    }

    /**
     * 头像更换按钮点击
     */
    private void onGalleryClick(View v) {
        openPicker(0);
    }

    /**
     * 绑定按钮监听器
     */
    private void bindClickListeners() {
        // 绑定上传按钮点击监听
        getBinding().addImgeTv.setOnClickListener(this::onUploadClick);

        // 绑定下方头像更换的按钮
        getBinding().changePictureTv.setOnClickListener(v -> onGalleryClick(v));

        // 绑定颜色编辑按钮
        getBinding().captionColorLl.setOnClickListener(this::showColorPicker);

        // 完成按钮
        getBinding().tvApply.setOnClickListener(this::onSaveClick);
    }


    /**
     * 保存图片
     *
     * @param v
     */
    private void onSaveClick(View v) {
        // Without the storage permission, the user is sent to the permission flow and nothing is
        // saved.
        if (!PermissionUtils.checkPermission(this, "android.permission.MANAGE_EXTERNAL_STORAGE")) {
            ArrayList<String> desc = new ArrayList<>();
            desc.add("存储权限用于存储照片，请同意授予权限!");
            ArrayList<String> requestList = new ArrayList<>();
            requestList.add("android.permission.MANAGE_EXTERNAL_STORAGE");
            Utils.goPermission(this, desc, requestList);
            return;
        }
        // The view is locked only for the snapshot and unlocked right after, so editing resumes.
        // The success toast follows unconditionally.
        stickerView.setLocked(true);
        FileUtil.saveImageToGallery(this, stickerView.createBitmap());
        stickerView.setLocked(false);
        showToast("成功保存到相册");
    }

    /**
     * 初始化贴纸视图
     */
    private void initStickerView() {
        stickerView = getBinding().stickerView;

        // 创建贴纸操作
        BitmapStickerIcon delete = new BitmapStickerIcon(ContextCompat.getDrawable(this, R.drawable.sticker_ic_scale_white_18dp), 3);
        // Despite the variable name, this icon carries a ZoomIconEvent, so it scales the sticker
        // rather than deleting it.
        delete.setIconEvent(new ZoomIconEvent()); //缩放

        BitmapStickerIcon flip = new BitmapStickerIcon(ContextCompat.getDrawable(this, R.drawable.sticker_ic_flip_white_18dp), 1);
        // The second icon flips the touched sticker horizontally.
        flip.setIconEvent(new FlipHorizontallyEvent());

        //添加操作到StickerView
        stickerView.setIcons(Arrays.asList(delete, flip));

        // 设置贴纸视图的默认配置
        stickerView.setBackgroundColor(getColor(R.color.transparent));

        stickerView.setLocked(false);

        stickerView.setConstrained(true);

        // 设置贴纸操作的监听
        stickerView.setOnStickerOperationListener(new StickerView.OnStickerOperationListener() {
            // Each operation callback below only writes a log line; none changes stickerMap or
            // textSticker.
            @Override
            public void onStickerDoubleTapped(@NonNull Sticker sticker) {
                AppLogger.log("onDoubleTapped: double tap will be with two click");
            }

            @Override
            public void onStickerDragFinished(@NonNull Sticker sticker) {
                AppLogger.log("onStickerDragFinished");
            }

            @Override
            public void onStickerFlipped(@NonNull Sticker sticker) {
                AppLogger.log("onStickerFlipped");
            }

            @Override
            public void onStickerDeleted(@NonNull Sticker sticker) {
                AppLogger.log("onStickerDeleted");
            }

            @Override
            public void onStickerTouchedDown(@NonNull Sticker sticker) {
                AppLogger.log("onStickerTouchedDown");
            }

            @Override
            public void onStickerClicked(@NonNull Sticker sticker) {
                AppLogger.log("onStickerClicked");
            }

            @Override
            public void onStickerAdded(@NonNull Sticker sticker) {
                AppLogger.log("onStickerAdded");
            }

            @Override
            public void onStickerZoomFinished(@NonNull Sticker sticker) {
                AppLogger.log("onStickerZoomFinished");
            }
        });
    }


    /**
     * 下载头像 用于展示
     */
    private void loadImageSticker(String fileUrl, int position) {
        // Rejects a null or empty URL and negative keys; the base photo's key -1 never comes
        // through here.
        if (fileUrl == null || fileUrl.isEmpty() || position < 0) {
            showToast("无效的输入参数");
            return;
        }

        // Reuses the cached PNG when it exists. Example: tapping the same avatar twice after a
        // successful download adds it from disk without a network call.
        String outFileName = getLocalImagePath(fileUrl); //转换后的文件名png
        if (FileUtil.isExist(outFileName)) {
            addImageSticker(outFileName, position);
            return;
        }

        try {
            // The dialog is created once and reused across downloads; dismissLoading closes it.
            if (downloadDialog == null) {
                synchronized (this) {
                    if (downloadDialog == null) {
                        downloadDialog = new LoadingDialog3(this);
                    }
                }
            }
            downloadDialog.updateMessage("下载中:0%");
            // The saved file lands at CommonConfig.getImagePath() plus toPngFileName(fileUrl),
            // which is exactly outFileName.
            DownloadUtil.get().download(new URL(fileUrl), CommonConfig.getImagePath(), toPngFileName(fileUrl), new DownloadUtil.OnDownloadListener() {

                @Override
                public void onDownloadSuccess(File file) {
                    // Download callbacks are posted to the UI thread, because they touch the
                    // sticker view, the dialog and toasts.
                    runOnUiThread(() -> handleSuccess(file, outFileName, position));
                }

                @Override
                public void onDownloading(int i) {
                    runOnUiThread(() -> handleProgress(i));
                }

                @Override
                public void onDownloadFailed(Exception e) {
                    runOnUiThread(() -> handleFailure(e));
                }

                private void handleSuccess(File file, String filePath, int position) {
                    addImageSticker(filePath, position);
                    dismissLoading();
                }

                private void handleProgress(int progress) {
                    // Progress is ignored once the activity is finishing, so the dialog is not
                    // updated on a closing screen.
                    if (!isFinishing() && downloadDialog != null) {
                        downloadDialog.updateMessage("下载中:" + progress + "%");
                    }
                }

                private void handleFailure(Exception e) {
                    dismissLoading();
                    showToast("下载失败");
                    AppLogger.logError(e.getMessage());
                }
            });
        } catch (Exception e) {
            // Reached for a malformed URL or a failure starting the request; no sticker changes in
            // that case.
            AppLogger.log(e.getMessage());
            showToast("下载请求失败");
        }
    }

    /**
     * 加载头像、图片
     */
    private void loadAvatarList() {
        // A response whose code is not 200, or whose list is null or empty, leaves imageList and
        // the grid as they were.
        HttpClient.request(this, "1086", "", new ApiCallback() {
            @Override
            public void onSuccess(String result) {
                BaseNetBean<List<String>> listBaseNetBean = GsonUtils.buildGson().fromJson(result, new TypeToken<BaseNetBean<List<String>>>() {
                }.getType());
                if (listBaseNetBean.getCode() != 200)
                    return;

                List<String> data = listBaseNetBean.getData();
                if (data == null || data.isEmpty())
                    return;

                // Example: data ["u0","u1"] gives [add(-999), id 0 → u0, id 1 → u1] at positions
                // 0, 1, 2, so an avatar's position is its id plus one.
                imageList.clear();
                TextBean addBeam = new TextBean();
                addBeam.imgId = R.mipmap.ic_add_image3;
                addBeam.id = -999; //添加按钮
                imageList.add(addBeam);
                for (int i = 0; i < data.size(); i++) {
                    TextBean item = new TextBean();
                    item.imgUrl = data.get(i);
                    item.id = i;
                    imageList.add(item);
                }
                // The adapter and 4-column grid are set up only on the first successful response;
                // it holds this same imageList.
                if (avatarAdapter == null) {
                    avatarAdapter = new CreativeAvatarRVAdapter();
                    avatarAdapter.setList(imageList);
                    avatarAdapter.setOnItemClickListener((adapter, view, position) -> onItemClick(adapter, view, position));
                    getBinding().decorationRv.setAdapter(avatarAdapter);
                    getBinding().decorationRv.setLayoutManager(new GridLayoutManager(CreativeAvatarActivity.this, 4));
                }
            }
        });
    }

    /**
     * Takes the sticker off the view but leaves its map entry. The map therefore stays non-empty,
     * and a later addImageSticker on the same key removes it again without side effects.
     */
    private void removeSticker(int position) {
        Sticker sticker = stickerMap.get(position);
        if (sticker != null) {
            stickerView.remove(sticker);
        }
    }

    /**
     * 头像点击监听
     *
     * @param adapter
     * @param view
     * @param position
     */
    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // An avatar can only be layered once some image sticker exists. Otherwise the base photo
        // picker opens instead and the tap changes no selection.
        if (stickerMap.isEmpty()) {
            openPicker(0);
            showToast("请先选择头像图片");
            return;
        }
        // Selection is toggled first, and the new state decides the branch: selected adds,
        // deselected removes.
        avatarAdapter.toggleSelected(position);
        TextBean bean = avatarAdapter.getItem(position);
        if (bean.selected) {
            // Example: tapping position 2 (id 1) downloads or reuses that avatar and stores it
            // under key 2; tapping again removes it.
            if (bean.id != -999) {
                loadImageSticker(avatarAdapter.getItem(position).getImgUrl(), position);
            } else {
                // Selecting the add cell opens the picker in mode 1, and the result lands under
                // key 0.
                openPicker(1);
            }
        } else {
            // Deselecting the add cell restores its add icon and removes the custom image under
            // key 0.
            if (bean.id == -999) {
                bean.imgId = R.mipmap.ic_add_image3;
                avatarAdapter.notifyItemChanged(position);
            }
            removeSticker(position);
        }
    }

    /*
     * 上方标签按钮事件
     */
    private void onTabItemClick(BaseQuickAdapter adapter, View view, int position) {
        tabAdapter.setSelectedPosition(position); //更新标签Item
        switchTab(position); //切换标签
    }

    /**
     * 标签切换
     *
     * @param tab 0 头像列表 1 文字编辑
     */
    private void switchTab(int tab) {
        // Any tab other than 0 or 1 changes nothing.
        switch (tab) {
            case 0:
                getBinding().decorationRv.setVisibility(View.VISIBLE);
                getBinding().typefaceLl.setVisibility(View.GONE);
                break;
            case 1:
                getBinding().decorationRv.setVisibility(View.GONE);
                getBinding().typefaceLl.setVisibility(View.VISIBLE);
                // Called every time tab 1 opens, but loadFonts only fetches while fontAdapter is
                // still null.
                loadFonts();
                break;
        }
    }

    /**
     * 加载字体文件列表
     */
    private void loadFonts() {
        // Once fontAdapter exists, later calls do nothing. If a fetch fails or returns a non-200
        // code, fontAdapter stays null and the next switch to tab 1 tries again.
        if (fontAdapter == null) {
            FontManager.getInstance().fetchFonts(this, new ResultCallback<BaseNetListBean<FontBean>>() {
                @Override
                public void onSuccess(BaseNetListBean<FontBean> result) {
                    // The response is dropped when the activity is finishing or the code is not
                    // 200, so no adapter is attached to a closing screen.
                    if (fontRecyclerView == null || isFinishing() || result == null || result.getCode() != 200)
                        return;

                    fontAdapter = new FontListAdapter();
                    fontAdapter.setBaseUrl(result.getData().getPrefixUrl());
                    fontAdapter.setList(result.getData().getRecord());
                    fontAdapter.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                            AppLogger.log(GsonUtils.beanToJson(fontAdapter.getItem(position)));
                            // Choosing a font re-renders the current input text, which may first
                            // download the font file through updateText.
                            fontAdapter.setSelectedIndex(position);
                            updateText(getBinding().inputEt.getText().toString());
                        }
                    });
                    fontRecyclerView.setAdapter(fontAdapter);
                    fontRecyclerView.setLayoutManager(new GridLayoutManager(CreativeAvatarActivity.this, 4));
                    fontRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                        @Override
                        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                            super.getItemOffsets(outRect, view, parent, state);
                            // 10dp gap on the left and top of each cell only, so the grid's right
                            // and bottom edges get no extra space.
                            int space = Utils.dip2px(CreativeAvatarActivity.this, 10);

                            // Add space to the left and top of each item
                            outRect.left = space;
                            outRect.top = space;
                            outRect.right = 0;
                            outRect.bottom = 0;
                        }
                    });
                    // The preselected font comes from the stored setting rather than a fixed
                    // index.
                    fontAdapter.setSelectedIndex(CommonSetting.instance().getSrtPosition());
                }
            });
        }
    }

    /**
     * 颜色编辑
     */
    private ColorPickListener colorPickListener = new ColorPickListener() {
        // Only onColorPicked acts; live changes and cancel leave the text color as it was.
        @Override
        public void onColorChanged(ColorPickerDialog dialog, int color) {

        }

        @Override
        public void onCancel(ColorPickerDialog dialog) {

        }

        @Override
        public void onColorPicked(ColorPickerDialog dialog, int color) {
            AppLogger.log(colorPickerDialog.getSelectedColor());
            textColor = color;
            // From here on, updateText uses textColor instead of the theme color; the swatch view
            // shows the same color.
            textColorPicked = true;
            getBinding().fontColorIv.setBackgroundColor(textColor);
            updateText(getBinding().inputEt.getText().toString());
        }
    };

    /**
     * 显示颜色编辑器
     *
     * @param v
     */
    private void showColorPicker(View v) {
        // Code to open the color picker dialog
        if (colorPickerDialog == null) {
            // The dialog is built once with colorPrimary as its starting color and then reused, so
            // it reopens on the last state.
            colorPickerDialog = new ColorPickerDialog(this, getResources().getColor(R.color.colorPrimary), false, colorPickListener).show();
        } else {
            colorPickerDialog.show();
        }
    }


    @Override
    public void dismissLoading() {
        // Also closes the download progress dialog, which the base loading indicator does not
        // cover, unless the activity is finishing.
        super.dismissLoading();
        if (!isFinishing() && downloadDialog != null) {
            downloadDialog.dismiss();
        }
    }

    @Override
    protected void initView() {
        applyImmersionBar(getBinding().includeTitle.backIv);

        getBinding().includeTitle.titleTv.setText("创意头像");
        fontRecyclerView = getBinding().fontRv;
        tabList = DataManager.getInstance().getEditModes();
        tabAdapter = new VideoDurationAdapter(R.layout.item_creative_avatar_tab);
        tabAdapter.setList(tabList);
        tabAdapter.setOnItemClickListener((adapter, view, position) -> onTabItemClick(adapter, view, position));
        getBinding().tabRv.setAdapter(tabAdapter);

        // One column per tab puts all tabs on a single row; tabList must not be empty, since
        // GridLayoutManager rejects a span count below 1.
        getBinding().tabRv.setLayoutManager(new GridLayoutManager(this, tabList.size()));

        // The launcher is registered here, and openPicker depends on it being set before any click
        // handler can run.
        pickerLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult o) {
                // Anything other than the picker's own result code, or a result without data, is
                // ignored.
                if (o.getResultCode() == PickerConfig.RESULT_CODE && o.getData() != null) {
                    ArrayList<Media> selected = o.getData().getParcelableArrayListExtra(PickerConfig.EXTRA_RESULT);
                    if (selected == null)
                        return;

                    AppLogger.log(GsonUtils.beanToJson(selected));
                    if (!selected.isEmpty()) {
                        for (int i = 0; i < selected.size(); i++) {
                            Media path = selected.get(i);
                            DBMaterialBean dbMaterialBean = new DBMaterialBean();
                            dbMaterialBean.setCorverurl(path.path);
                            dbMaterialBean.setLocalPath(path.path);
                            dbMaterialBean.setTitle(path.name);

                            // Mode 0 makes the pick the base photo under key -1 and hides the
                            // upload prompt.
                            if (mediaType == 0) {
                                addImageSticker(path.path, -1);
                                getBinding().addImgeTv.setVisibility(View.GONE);
                            } else if (mediaType == 1) {
                                addImageSticker(path.path, 0);
                                TextBean o1 = avatarAdapter.getItem(0);
                                o1.imgUrl = path.path;
                                o1.imgId = 0;
                                avatarAdapter.notifyItemChanged(0);
                            }
                        }
                    }
                }
            }
        });

        // Caps the caption at 50 characters; every edit redraws the text sticker through
        // afterTextChanged.
        getBinding().inputEt.setMaxLength(50);
        getBinding().inputEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                AppLogger.log("onTextChanged ::" + s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
                // 在这里处理用户输入完成后的逻辑
                AppLogger.log("afterTextChanged ::" + s.toString());
                updateText(s.toString());
            }
        });

        getBinding().captionSizeSb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The bar's progress is used directly as the text size. Example: progress 20 gives
                // textSize 20, shown in the label and applied at once.
                textSize = progress;
                getBinding().captionSizeTv.setText(textSize+"");
                updateText(getBinding().inputEt.getText().toString());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // 滑块开始拖动时的回调
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // 滑块停止拖动时的回调
                CommonSetting.instance().setSrtSize(textSize);
            }
        });
        // Sets the bar to the starting size of 15. This relies on the input being empty here,
        // because stickerView is only assigned by initStickerView two lines below.
        getBinding().captionSizeSb.setProgress(textSize);
        loadAvatarList();
        initStickerView();
        // Click listeners are bound last, after stickerView exists, since upload, save and color
        // actions all depend on it.
        bindClickListeners();
    }
}
