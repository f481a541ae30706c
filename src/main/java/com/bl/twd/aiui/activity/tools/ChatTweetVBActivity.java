/*
 * Lets the user build a chat-style list of messages, style a 16:9 preview behind it, and save the
 * result as a work record. Typed text becomes a StreamInfo tagged "assistant" or "user" through
 * sendMessage and is added to chatAdapter. The background and mode dialogs, the crop result and
 * the alpha slider all write to backgroundBean and redraw backgroundIv. Image picking runs in a
 * fixed order: pickImage stores cropType, the picker returns to onPickResult, startCrop launches
 * UCrop with requestCode, and onActivityResult uses cropType to send the cropped file at cropPath
 * to the background or to the avatar preview. Generating checks its preconditions, then
 * saveVideoWork on BackgroundExecutor writes screenshots and inserts a DBWorkInfo.
 */
package com.bl.twd.aiui.activity.tools;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bl.twd.contract.BackClickHandler;
import com.bl.twd.databinding.ActivityChatTweetBinding;
import com.bl.twd.R;
import com.bl.twd.aiui.activity.BaseVBActivity;
import com.bl.twd.aiui.activity.MainActivity;
import com.bl.twd.aiui.activity.SelectBgmActivity;
import com.bl.twd.aiui.adapter.recyclerview.ChatAdapter;
import com.bl.twd.aiui.adapter.recyclerview.BaseClickAdapter;
import com.bl.twd.aiui.adapter.recyclerview.ColorAdapter;
import com.bl.twd.aiui.adapter.recyclerview.GraphicPictureBackdropRVAdapter;
import com.bl.twd.aiui.dialog.CommonDialog;
import com.bl.twd.aiui.dialog.ConfirmCallback;
import com.bl.twd.aiui.dialog.ConfirmDialog;
import com.bl.twd.db.DBManager;
import com.bl.twd.manager.BackgroundExecutor;
import com.bl.twd.manager.DataManager;
import com.bl.twd.manager.FontManager;
import com.bl.twd.manager.UserManager;
import com.bl.twd.manager.VideoGenerator;
import com.bl.twd.manager.VipManager;
import com.bl.twd.network.bean.DBWorkInfo;
import com.bl.twd.network.bean.StreamInfo;
import com.bl.twd.network.bean.TextBean;
import com.bl.twd.utils.CommonConfig;
import com.bl.twd.utils.CommonSetting;
import com.bl.twd.utils.FileUtil;
import com.bl.twd.utils.GsonUtils;
import com.bl.twd.utils.PermissionUtils;
import com.bl.twd.utils.RecyclerViewScreenshotHelper;
import com.bl.twd.utils.StringUtil;
import com.bl.twd.utils.UmengUtil;
import com.bl.twd.utils.Utils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dmcbig.mediapicker.PickerActivity;
import com.dmcbig.mediapicker.PickerConfig;
import com.dmcbig.mediapicker.entity.Media;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.toast.ToastUtils;
import com.yalantis.ucrop.UCrop;
import logging.core.util.AppLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ChatTweetVBActivity extends BaseVBActivity<ActivityChatTweetBinding> implements BackClickHandler {
    /**
     * Passed to setTitleText in initView.
     */
    private final String titleText = "聊天推文";
    /**
     * Built on first show and reused afterwards, so its adapters, listeners and slider position
     * stay in place between openings.
     */
    private CommonDialog.CommonDialogBuilder<CommonDialog.CommonDialogBuilder<?>> backgroundDialog;
    private CommonDialog.CommonDialogBuilder<CommonDialog.CommonDialogBuilder<?>> modeDialog;
    private ChatAdapter chatAdapter;
    /**
     * Initial list handed to chatAdapter; later adds and removes go through chatAdapter.getItems()
     * and addItem.
     */
    private List<StreamInfo> streamList = new ArrayList<>();
    /**
     * Used only for the UCrop activity, which is started with startActivityForResult semantics and
     * answered in onActivityResult; the media picker goes through intentLauncher instead.
     */
    private final int requestCode = 1000;
    /**
     * Set only when a crop result arrives for an avatar (cropType not 0), and reset each time the
     * role dialog opens, so its OK button needs an image picked during that opening.
     */
    private boolean hasSelectedImage = false;
    /**
     * Current background state: imgId is a resource id or -1, imgUrl a file path or empty,
     * colorStr a palette color string, alpha the slider value; shared by both dialogs, the crop
     * result and updateBackgroundPreview.
     */
    private TextBean backgroundBean = new TextBean();
    /**
     * Stays -1 until adjustPreviewHeight measures the preview; startCrop falls back to 1280x720
     * while either value is still -1.
     */
    private int videoWidth = -1;
    private int videoHeight = -1;
    /**
     * Delivers the media picker's result to onPickResult.
     */
    private ActivityResultLauncher<Intent> intentLauncher;
    /**
     * 0 means background, 1 the assistant avatar and 2 the user avatar; written by pickImage, read
     * by startCrop for the aspect ratio and by onActivityResult for where the result goes, where 1
     * and 2 are treated alike.
     */
    private int cropType;
    /**
     * One shared output file for every crop, so each crop overwrites the previous one; this is why
     * Glide loads of it bypass both caches.
     */
    private String cropPath;
    /**
     * The dialog itself is built once, but its click listeners are set again on every
     * showRoleDialog call so they act on the message that was tapped.
     */
    private CommonDialog.CommonDialogBuilder<CommonDialog.CommonDialogBuilder<?>> imageSelectDialog;
    /**
     * Avatar preview inside the role dialog; looked up on each showRoleDialog call and used as the
     * target for avatar crop results.
     */
    private ImageView roleImageView;

    @SuppressLint("NonConstantResourceId")
    @Override
    protected void initView() {
        // The keyboard listener hides the bottom toolbar while the soft keyboard is visible and
        // shows it again when it closes.
        ImmersionBar.with(this).titleBar(getBinding().titleBar.titleLayout).statusBarDarkFont(true).keyboardEnable(true).navigationBarDarkIcon(true).keyboardMode(16).setOnKeyboardListener((visible, navigationBarHeight) -> {
            setBottomBarVisible(visible, navigationBarHeight);
        }).init();

        setTitleText(titleText);
        getBinding().titleBar.rightTv.setText("生成视频");
        getBinding().titleBar.rightTv.setTextColor(getColor(R.color.white));
        getBinding().titleBar.rightTv.setBackgroundResource(R.drawable.rect_theme_30);

        // Registered here so the picker launched from pickImage can return to onPickResult.
        intentLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            onPickResult(result);
        });

        // Posted so it runs after layout, when previewLayout has a measured width; measuring
        // earlier would give a zero height.
        getBinding().previewLayout.post(this::adjustPreviewHeight);

        getBinding().roleCb.setOnCheckedChangeListener((button, checked) -> {
            onRoleCheckedChanged(button, checked);
        });

        getBinding().sendTv.setOnClickListener(view -> {
            onSendClick(view);
        });

        getBinding().inputEt.setOnEditorActionListener((view, actionId, event) -> {
           return onEditorAction(view, actionId, event);
        });

        chatAdapter = new ChatAdapter(this);
        chatAdapter.setItems(streamList);
        // The delete button removes the message at once with no confirmation, unlike the
        // long-press path through confirmDelete.
        chatAdapter.setOnChildClickListener(R.id.del_tv, new BaseClickAdapter.ChildClickListener() {
            @Override
            public void onChildClick(RecyclerView rvParent, View childView, int position) {
                chatAdapter.getItems().remove(position);
                chatAdapter.notifyItemRemoved(position);
            }
        });

        // Tapping an avatar opens the role dialog for that message, which decides from isAssistant
        // whether the left or right avatar changes.
        chatAdapter.setOnChildClickListener(R.id.head_iv, new BaseClickAdapter.ChildClickListener() {
            @Override
            public void onChildClick(RecyclerView rvParent, View childView, int position) {
                AppLogger.d("head_iv");
                StreamInfo streamInfo = chatAdapter.getItems().get(position);
                showRoleDialog(streamInfo);
            }
        });

        chatAdapter.setOnItemLongClickListener((view, view1, i) -> {
            return confirmDelete(view, view1, i);
        });
        getBinding().chatRv.setLayoutManager(new LinearLayoutManager(this));
        getBinding().chatRv.setAdapter(chatAdapter);

        bindListeners();

        // Read once; the same path serves as UCrop output, as the source copied into the avatar
        // files and in the existence check in the role dialog.
        cropPath = CommonConfig.getCropPath();
    }

    /**
     * Marks the image tab as active by underline drawable and bold text, and shows only the image
     * grid; switchToColorTab does the mirror image.
     */
    private void switchToImageTab(TextView imgTab, TextView colorTab, RecyclerView rvImage, RecyclerView rvColor, CommonDialog commonDialog, View view1) {
        Utils.setBottomDrawable(this, imgTab, R.drawable.rect_black_7, 40, 10);
        colorTab.setCompoundDrawables(null, null, null, null);
        imgTab.setTypeface(null, Typeface.BOLD);
        colorTab.setTypeface(null, Typeface.NORMAL);
        rvImage.setVisibility(View.VISIBLE);
        rvColor.setVisibility(View.GONE);
    }

    private void switchToColorTab(TextView colorTab, TextView imgTab, RecyclerView rvImage, RecyclerView rvColor, CommonDialog commonDialog, View view1) {
        Utils.setBottomDrawable(this, colorTab, R.drawable.rect_black_7, 40, 10);
        imgTab.setCompoundDrawables(null, null, null, null);
        colorTab.setTypeface(null, Typeface.BOLD);
        imgTab.setTypeface(null, Typeface.NORMAL);
        rvImage.setVisibility(View.GONE);
        rvColor.setVisibility(View.VISIBLE);
    }

    private void showBackgroundDialog() {
        // Created only once, so the adapters below load their lists from DataManager a single
        // time.
        if (backgroundDialog == null) {
            backgroundDialog = new CommonDialog.CommonDialogBuilder<>(this);
            backgroundDialog.setContentView(R.layout.dialog_graphic_picture_background_setting)
                    .setGravity(Gravity.BOTTOM)
                    .setAnimStyle(R.style.BottomAnimStyle)
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(true);

            TextView imgTabTextView = backgroundDialog.findViewById(R.id.img_bg_tv);
            TextView colorTabTextView = backgroundDialog.findViewById(R.id.color_bg_tv);

            RecyclerView imgRecyclerView = backgroundDialog.findViewById(R.id.recycler_view);
            RecyclerView colorRecyclerView = backgroundDialog.findViewById(R.id.recycler_view_color);

            TextView speedTextView = backgroundDialog.findViewById(R.id.tv_speed);
            SeekBar speedSeekbar = backgroundDialog.findViewById(R.id.sb_speed);

            GraphicPictureBackdropRVAdapter backdropRVAdapter = createBackdropAdapter();
            ColorAdapter colorAdapter = createColorAdapter();
            imgRecyclerView.setAdapter(backdropRVAdapter);
            // Built-in images show three per row, palette colors twelve per row.
            imgRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));

            colorRecyclerView.setAdapter(colorAdapter);
            colorRecyclerView.setLayoutManager(new GridLayoutManager(this, 12));

            // Starts on the image tab, matching the state switchToImageTab sets.
            Utils.setBottomDrawable(this, imgTabTextView, R.drawable.rect_black_7, 40, 10);
            colorTabTextView.setCompoundDrawables(null, null, null, null);
            imgTabTextView.setTypeface(null, Typeface.BOLD);
            colorTabTextView.setTypeface(null, Typeface.NORMAL);

            speedSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Maps slider progress to view alpha, for example progress 40 gives alpha
                    // 0.4f; the label shows the raw progress.
                    backgroundBean.alpha = progress / 100.0f;
                    speedTextView.setText(String.valueOf(progress));
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // Applied only when the finger lifts, so the background image is not reloaded
                    // on every step of a drag.
                    updateBackgroundPreview(false);
                }
            });

            backgroundDialog.setOnClickListener(R.id.iv_close, (dialog, view1) -> {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }).setOnClickListener(R.id.img_bg_tv, (dialog, view1) -> {
                switchToImageTab(imgTabTextView, colorTabTextView, imgRecyclerView, colorRecyclerView, dialog, view1);
            }).setOnClickListener(R.id.color_bg_tv, (dialog, view1) -> {
                switchToColorTab(colorTabTextView, imgTabTextView, imgRecyclerView, colorRecyclerView, dialog, view1);
            }).setOnClickListener(R.id.tv_ok, (dialog, view1) -> {
                dialog.dismiss();
            });
        }
        backgroundDialog.show();
    }

    @NonNull
    private GraphicPictureBackdropRVAdapter createBackdropAdapter() {
        // Entries come from DataManager; an entry whose id is -1 opens the gallery instead of
        // applying an image (see onBackgroundItemClick).
        GraphicPictureBackdropRVAdapter backdropRVAdapter = new GraphicPictureBackdropRVAdapter();
        List<TextBean> backgrounds = DataManager.getInstance().getBackgroundSettings();
        backdropRVAdapter.setList(backgrounds);
        backdropRVAdapter.setOnItemClickListener((adapter, view, position) -> {
            onBackgroundItemClick(backdropRVAdapter, adapter, view, position);
        });

        return backdropRVAdapter;
    }

    @NonNull
    private ColorAdapter createColorAdapter() {
        ColorAdapter colorAdapter = new ColorAdapter();
        // Each palette entry carries its color string in title, which later reaches
        // Color.parseColor.
        List<TextBean> colors = DataManager.getInstance().getColorPalette();
        colorAdapter.setList(colors);
        colorAdapter.setOnItemClickListener((adapter, view, position) -> {
            onColorItemClick(colorAdapter, adapter, view, position);
        });
        return colorAdapter;
    }

    /**
     * 点击了背景处理
     */
    private void onBackgroundClick(View view) {
        showBackgroundDialog();
    }

    private void onModeClick(View view) {
        showModeDialog();
    }

    /**
     * 显示模式对话框
     */
    private void showModeDialog() {
        // Built once; the white and black buttons leave the dialog open, while only the close
        // button dismisses it.
        if (modeDialog == null) {
            modeDialog = new CommonDialog.CommonDialogBuilder<>(this);
            modeDialog.setContentView(R.layout.dialog_interface_mode).setGravity(Gravity.BOTTOM).setAnimStyle(R.style.BottomAnimStyle)
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(true)
                    .setOnClickListener(R.id.close_iv, new CommonDialog.OnClickListener<View>() {
                        @Override
                        public void onClick(CommonDialog builder, View view) {
                            builder.dismiss();
                        }
                    })
                    .setOnClickListener(R.id.white_tv, new CommonDialog.OnClickListener<View>() {
                        @Override
                        public void onClick(CommonDialog builder, View view) {
                            // Sets the background to a plain color resource and clears imgUrl, so
                            // a later updateBackgroundPreview shows this resource through Glide's
                            // error fallback.
                            getBinding().backgroundIv.setImageResource(R.color.white);
                            backgroundBean.imgId = R.color.white;
                            backgroundBean.imgUrl = "";
                            // Hint text switches to a color that stays readable on the new
                            // background.
                            getBinding().hintTv.setTextColor(getColor(R.color.title_color));
                        }
                    })
                    .setOnClickListener(R.id.black_tv, new CommonDialog.OnClickListener<View>() {
                        @Override
                        public void onClick(CommonDialog builder, View view) {
                            getBinding().backgroundIv.setImageResource(R.color.black);
                            backgroundBean.imgId = R.color.black;
                            backgroundBean.imgUrl = "";
                            getBinding().hintTv.setTextColor(getColor(R.color.white));
                        }
                    });
        }
        modeDialog.show();
    }

    /**
     * 选择背景音乐处理
     */
    private void onBgmClick(View view) {
        // Only opens the music picker; its choice is read later from CommonSetting in
        // saveVideoWork.
        Intent intent = new Intent(this, SelectBgmActivity.class);
        startActivity(intent);
    }

    /**
     * 点击生成视频处理
     */
    private void onGenerateClick(View view) {
        // The checks run in order — content, running task, storage permission, VIP — and each
        // stops with a prompt or a redirect, so nothing is saved unless all pass.
        List<StreamInfo> infos = chatAdapter.getItems();
        if (infos == null || infos.isEmpty()) {
            showToast("生成失败，请输入内容");
            return;
        }

        if (VideoGenerator.getInstance().hasCurrentTask()) {
            ToastUtils.show("已有正在执行的任务");
            return;
        }

        if (!PermissionUtils.checkPermission(this, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
            ArrayList<String> permissionContents = new ArrayList<>();
            permissionContents.add("存储权限用于保存生成的视频!");
            ArrayList<String> permissions = new ArrayList<>();
            permissions.add(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
            Utils.goPermission(this, permissionContents, permissions);
            return;
        }

        boolean isVip = VipManager.getInstance().isVip();
        if (!isVip) {
            Utils.goVipCenter(this, 0);
            return;
        }

        // The loading indicator is dismissed by onScreenshotSaved, which saveVideoWork posts after
        // writing both images.
        showLoading("请稍后...");

        // The screenshots, file writes and database insert run on BackgroundExecutor rather than
        // on the click.
        BackgroundExecutor.getInstance().execute(() -> saveVideoWork());

        // Recorded as soon as the save is scheduled, before saveVideoWork has run.
        UmengUtil.useEventMapUserUse(UserManager.userId, "成功", "聊天推文");
    }

    /**
     * 保存视频作品
     */
    private void saveVideoWork() {
        // Renders the chat list into one bitmap and writes it as PNG to the chat-tweet image path,
        // which is stored below as imagesUrl.
        Bitmap bitmap = RecyclerViewScreenshotHelper.createLongScreenshot(getBinding().chatRv);
        if (bitmap != null) {
            FileUtil.saveBitmapToFile(bitmap, Bitmap.CompressFormat.PNG, CommonConfig.getChatTweetImagePath());
        }else{
            AppLogger.d("bitmap is null");
        }

        // The background view is captured separately through its drawing cache and written to its
        // own path, so the chat image and the background are kept as two files.
        ImageView imageView = getBinding().backgroundIv;
        imageView.setDrawingCacheEnabled(true);
        imageView.buildDrawingCache();
        Bitmap bitmapBg = Bitmap.createBitmap(imageView.getDrawingCache());
        if (bitmapBg != null) {
            FileUtil.saveBitmapToFile(bitmapBg, Bitmap.CompressFormat.PNG, CommonConfig.getChatTweetImageBgPath());
        }else{
            AppLogger.d("bitmap is null");
        }


        // Posted back so the loading indicator is dismissed once both images have been written.
        post(this::onScreenshotSaved);

        // 保存作品
        showToast("任务创建完成");

        DBWorkInfo workInfo = new DBWorkInfo();
        // Messages are stored as JSON; title is set again below once the empty case has been
        // handled.
        workInfo.txt = GsonUtils.beanToJson(chatAdapter.getItems());
        workInfo.title = getBinding().titleEt.getText().toString();
        workInfo.userId = UserManager.userId;
        workInfo.status = "5";
        String title = getBinding().titleEt.getText().toString();
        // An empty title falls back to the first message's text; the list cannot be empty here
        // because onGenerateClick stopped on an empty list.
        if (StringUtil.isEmpty(title)) {
            workInfo.title = chatAdapter.getItems().get(0).getContent();
        } else {
            workInfo.title = title;
        }

        boolean isBg = CommonSetting.instance().getIsBackgroundMusic();
        if (isBg) {
            String bgm = CommonSetting.instance().getBackgroundMusicPath();
            // The stored music setting is a ";"-separated string and only its second field is used
            // as the file path, for example "a;b" yields "b"; music and volume are recorded only
            // when that file exists.
            String[] strs = bgm.split(";");
            if (strs != null && strs.length > 1) {
                bgm = strs[1];
                boolean isExists = FileUtil.isExist(bgm);
                if (isExists) {
                    workInfo.bgmPath = bgm;
                    workInfo.bgmVolume = "" + CommonSetting.instance().getBackgroundMusicVolume();
                }
            }
        }

        List<TextBean> resolutions = DataManager.getInstance().getResolutions();
        // The saved position indexes into DataManager's resolution list, and both the ratio and
        // the resolution come from that entry.
        TextBean textBean = resolutions.get(CommonSetting.instance().getVideoRadioPosition());
        workInfo.videoRatio = textBean.radio;
        workInfo.resolution = textBean.resolution;

        boolean isSrt = CommonSetting.instance().getIsSrt();
        // Subtitle font, color and size are recorded only when subtitles are enabled; otherwise
        // those fields keep their defaults.
        if (isSrt) {
            workInfo.videoSubtitle = FontManager.getInstance().getFontName(); // 字体名称
            workInfo.videoSubtitlePosition = "";     // 字幕位置
            workInfo.videoSubtitleColor = "" + CommonSetting.instance().getSrtColor(); // 字体颜色
            workInfo.videoSubtitleSize = "" + CommonSetting.instance().getSrtSize(); // 字体大小
        }

        workInfo.imagesUrl = CommonConfig.getChatTweetImagePath();
        workInfo.type = 4;
        DBManager.getInstance().insertWork(workInfo);

        // After the work is saved, MainActivity opens with index 2.
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("index", 2);
        startActivity(intent);
    }

    /**
     * 软键盘弹出时隐藏底部栏
     */
    private void setBottomBarVisible(boolean isInputMethod, int keyboardHeight) {
        if (isInputMethod) {
            getBinding().bottomLayout.setVisibility(View.GONE);
        } else {
            getBinding().bottomLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful UCrop result with this activity's request code is handled; a cancelled
        // crop leaves the background and avatar as they were.
        if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK) {
            if (this.cropType == 0) {
                // imgId -1 leaves no resource fallback, and the non-empty imgUrl means
                // updateBackgroundPreview will reload this file when alpha changes.
                backgroundBean.imgId = -1;
                backgroundBean.imgUrl = cropPath;
                // Both caches are skipped because cropPath is the same file on every crop, and a
                // cached copy would show the previous image.
                Glide.with(this).load(backgroundBean.imgUrl).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).error(backgroundBean.imgId).into(getBinding().backgroundIv);
            } else {
                // Enables the role dialog's OK button; the image at cropPath is copied only when
                // that button is pressed.
                hasSelectedImage = true;
                Glide.with(this).load(cropPath).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).error(R.mipmap.ic_role_def).into(roleImageView);
            }
        }
    }

    private void onBackgroundItemClick(GraphicPictureBackdropRVAdapter backdropRVAdapter, BaseQuickAdapter adapter, View view, int position) {
        TextBean peopleBgBean = backdropRVAdapter.getItem(position);
        // The id -1 entry opens the gallery for a custom background (cropType 0); any other entry
        // applies its resource directly.
        if (peopleBgBean.id == -1) {
            pickImage(0);
        } else {
            backgroundBean.imgId = peopleBgBean.imgId;
            backgroundBean.imgUrl = peopleBgBean.imgUrl;

            AppLogger.d(GsonUtils.beanToJson(peopleBgBean));
            // The resource is set without Glide; the view keeps the alpha set earlier because
            // setAlpha acts on the view, not the drawable.
            getBinding().backgroundIv.setImageResource(peopleBgBean.imgId);
        }
    }

    private void onColorItemClick(ColorAdapter colorAdapter, BaseQuickAdapter adapter, View view, int position) {
        TextBean colorBean = colorAdapter.getItem(position);
        // Clearing imgId and imgUrl makes updateBackgroundPreview skip the Glide reload, so a
        // later alpha change keeps this color layer.
        backgroundBean.colorStr = colorBean.title;
        backgroundBean.imgId = -1;
        backgroundBean.imgUrl = "";
        AppLogger.d(backgroundBean.colorStr);
        setPreviewColor(backgroundBean.colorStr);
    }

    private void pickImage(int cropType) {
        // Stored before the permission check, so after permission is granted the next pick still
        // has to be started again by the user.
        this.cropType = cropType;

        if (!PermissionUtils.checkPermission(this, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
            ArrayList<String> permissionContents = new ArrayList<>();
            permissionContents.add("存储权限用于选择图片素材");
            ArrayList<String> permissions = new ArrayList<>();
            permissions.add(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
            Utils.goPermission(this, permissionContents, permissions);
            return;
        }

        Intent intent = new Intent();
        intent.setClass(this, PickerActivity.class);
        // The picker is limited to one image, and onPickResult only reads the first entry.
        intent.putExtra(PickerConfig.SELECT_MODE, PickerConfig.PICKER_IMAGE);
        intent.putExtra(PickerConfig.MAX_SELECT_COUNT, 1);
        intentLauncher.launch(intent);
    }

    private void onScreenshotSaved() {
        // Ends the loading indicator shown in onGenerateClick.
        dismissLoading();
    }

    private void showRoleDialog(StreamInfo streamInfo) {
        AppLogger.d(GsonUtils.beanToJson(streamInfo));
        if (streamInfo == null) {
            return;
        }

        // Reset on each opening so a crop left from an earlier opening or from a background pick
        // cannot be accepted by OK.
        hasSelectedImage = false;
        if (imageSelectDialog == null) {
            imageSelectDialog = new CommonDialog.CommonDialogBuilder<>(this);
            imageSelectDialog.setContentView(R.layout.dialog_image_select)
                    .setGravity(Gravity.CENTER)
                    .setAnimStyle(R.style.IOSAnimStyle)
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(true);

        }

        // Tapping the preview and the select button both start a pick, with cropType 1 for an
        // assistant message and 2 for a user message.
        imageSelectDialog.setOnClickListener(R.id.head_iv, new CommonDialog.OnClickListener<View>() {
                    @Override
                    public void onClick(CommonDialog builder, View view) {
                        if (streamInfo.isAssistant()) {
                            pickImage(1);
                        } else {
                            pickImage(2);
                        }
                    }
                }).setOnClickListener(R.id.cancel_tv, new CommonDialog.OnClickListener<View>() {
                    @Override
                    public void onClick(CommonDialog builder, View view) {
                        builder.dismiss();
                    }
                }).setOnClickListener(R.id.ok_tv, new CommonDialog.OnClickListener<View>() {
                    @Override
                    public void onClick(CommonDialog builder, View view) {
                        AppLogger.d(GsonUtils.beanToJson(streamInfo));
                        // Both checks are needed: cropPath can still hold an older crop, so only
                        // hasSelectedImage proves a new avatar was picked in this opening.
                        boolean flag = FileUtil.isExist(cropPath);
                        if (!flag) {
                            showToast("图片不存在");
                            return;
                        }
                        if (!hasSelectedImage) {
                            showToast("请选择图片");
                            return;
                        }
                        // The crop is copied to a fixed per-side path so later crops, which
                        // overwrite cropPath, do not change the avatar; the adapter then uses that
                        // path for every message on that side.
                        if (streamInfo.isAssistant()) {
                            FileUtil.copyFile(cropPath, CommonConfig.getRoleLeftImagePath());
                            chatAdapter.setLeftAvatarUrl(CommonConfig.getRoleLeftImagePath());
                        } else {
                            FileUtil.copyFile(cropPath, CommonConfig.getRoleRightImagePath());
                            chatAdapter.setRightAvatarUrl(CommonConfig.getRoleRightImagePath());
                        }
                        builder.dismiss();
                    }
                })
                .setOnClickListener(R.id.select_tv, new CommonDialog.OnClickListener<View>() {
                    @Override
                    public void onClick(CommonDialog builder, View view) {
                        if (streamInfo.isAssistant()) {
                            pickImage(1);
                        } else {
                            pickImage(2);
                        }
                    }
                });

        roleImageView = imageSelectDialog.findViewById(R.id.head_iv);

        // The preview is reset to the default avatar on every opening, whatever avatar is in use.
        Glide.with(this).load(R.mipmap.ic_role_def).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(roleImageView);

        imageSelectDialog.show();
    }


    public void startCrop(Uri uri) {
        UCrop.Options options = new UCrop.Options();
        options.setToolbarColor(getResources().getColor(R.color.black));
        options.setStatusBarColor(getResources().getColor(R.color.black));
        options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
        options.setCompressionQuality(100);
        options.setFreeStyleCropEnabled(false);

        // A background crop is 16:9 and capped at the preview's measured size; for example a
        // 1080-pixel-wide preview gives a 1080x607 cap.
        if (this.cropType == 0) {
            if (videoWidth == -1 || videoHeight == -1) {
                videoWidth = 1280;
                videoHeight = 720;
            }
            // UCrop writes to cropPath and returns through onActivityResult with requestCode, not
            // through intentLauncher.
            UCrop.of(uri, Uri.fromFile(new File(cropPath)))
                    .withAspectRatio(16, 9)
                    .withMaxResultSize(videoWidth, videoHeight)
                    .withOptions(options)
                    .start(this, this.requestCode);
        } else {
            // 角色头像按1:1裁剪，最大120x120
            UCrop.of(uri, Uri.fromFile(new File(cropPath)))
                    .withAspectRatio(1, 1)
                    .withMaxResultSize(120, 120)
                    .withOptions(options)
                    .start(this, this.requestCode);
        }
    }

    private void onPickResult(ActivityResult result) {
        // The picker answers with its own RESULT_CODE, not RESULT_OK, so any other result,
        // including a cancel, is ignored.
        if (result.getResultCode() == PickerConfig.RESULT_CODE) {
            Intent intent = result.getData();
            ArrayList<Media> resultList = intent.getParcelableArrayListExtra(PickerConfig.EXTRA_RESULT);
            AppLogger.d(GsonUtils.beanToJson(resultList));
            if (resultList != null && !resultList.isEmpty()) {
                // Only the first selected item is cropped; an empty or missing list does nothing.
                Uri uri = Uri.fromFile(new File(resultList.get(0).path));
                startCrop(uri);
            }
        }
    }

    private void updateBackgroundPreview(boolean isInit) {
        ImageView preview = getBinding().backgroundIv;
        // imgId serves as the placeholder while imgUrl loads, and the alpha is reapplied after
        // every reload.
        // A color background has neither an image id nor a URL, so it is kept as drawn.
        if (backgroundBean.imgId > 0 || !StringUtil.isEmpty(backgroundBean.imgUrl)) {
            // imgId is passed as Glide's error drawable, so it is what shows when imgUrl is empty
            // or fails to load.
            Glide.with(this).load(backgroundBean.imgUrl).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).error(backgroundBean.imgId).into(preview);
        }
        // Alpha is applied in every case, including when no reload happened.
        preview.setAlpha(backgroundBean.alpha);
    }

    // 按16:9固定预览区域的高度
    private void adjustPreviewHeight() {
        ViewGroup.LayoutParams layoutParams = getBinding().previewLayout.getLayoutParams();
        AppLogger.d("layoutParams.width = " + layoutParams.width + ";" + "layoutParams.height = " + layoutParams.height);
        videoWidth = getBinding().previewLayout.getMeasuredWidth();
        // Integer math truncates, for example a width of 1080 gives 607; both values are kept as
        // startCrop's maximum output size.
        layoutParams.height = videoWidth * 9 / 16;
        videoHeight = layoutParams.height;

        AppLogger.d("layoutParams.width = " + layoutParams.width + ";" + "layoutParams.height = " + layoutParams.height);
        getBinding().previewLayout.setLayoutParams(layoutParams);
    }

    private void onRoleCheckedChanged(CompoundButton button, boolean checked) {

        // Switching the speaker keeps the keyboard up so the next message can be typed at once.
        showKeyboard(getBinding().inputEt);
    }

    private void onSendClick(View view) {
        sendMessage();
    }

    private boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        // Only a key event for Enter press-down is handled; editor actions that arrive without a
        // KeyEvent return false and are left to the default handling.
        if (event != null) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                    && event.getAction() == KeyEvent.ACTION_DOWN) {
                if (sendMessage()) {
                    // 发送消息错误
                }
                // Enter is consumed whether or not the message was sent, so it never adds a
                // newline.
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true when nothing was sent because the input was empty, and false after a message is
     * added.
     */
    private boolean sendMessage() {
        String content = getBinding().inputEt.getText().toString();
        if (StringUtil.isEmpty(content)) {
            showToast("请输入文案");
            return true;
        }
        boolean checked = getBinding().roleCb.isChecked();
        AppLogger.d("onEditorAction checked = " + checked);
        StreamInfo streamInfo;
        // A checked box makes the message an assistant message, otherwise it is a user message;
        // this also selects which avatar side it uses.
        if (checked) {
            streamInfo = new StreamInfo("assistant");
        } else {
            streamInfo = new StreamInfo("user");
        }
        streamInfo.setContent(content);

        chatAdapter.addItem(streamInfo);

        getBinding().scrollView.setVisibility(View.VISIBLE);
        getBinding().hintTv.setVisibility(View.GONE);
        getBinding().inputEt.setText("");
        // 130 is View.FOCUS_DOWN, which scrolls to the bottom so the new message is visible.
        getBinding().scrollView.fullScroll(130);
        return false;
    }

    private void bindListeners() {
        // Wires the bottom toolbar buttons and the title bar's generate button.
        getBinding().backgroundTv.setOnClickListener(view -> {
            onBackgroundClick(view);
        });
        getBinding().modeTv.setOnClickListener(view -> {
            onModeClick(view);
        });
        getBinding().bgmTv.setOnClickListener(view -> {
            onBgmClick(view);
        });
        getBinding().titleBar.rightTv.setOnClickListener(view -> {
            onGenerateClick(view);
        });
    }

    private boolean confirmDelete(RecyclerView rvParent, View childView, int position) {
        // 显示确认删除弹窗
        ConfirmDialog.show(this, "温馨提示", "是否要删除？", "删除", "取消", new ConfirmCallback.DialogCallback() {
            @Override
            public void onCancel() {
                showToast("取消删除");
            }

            @Override
            public void onConfirm() {
                // Removes the item at the position captured when the long press happened.
                chatAdapter.getItems().remove(position);
                chatAdapter.notifyItemRemoved(position);
                showToast("删除成功");
            }
        });
        return false;
    }

    private void setPreviewColor(String colorStr) {
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, such as
        // an empty one.
        Drawable color = new ColorDrawable(Color.parseColor(colorStr));
        Drawable[] array = new Drawable[2];
        // The color is layered above the current drawable, so an opaque color covers it fully and
        // a translucent one tints it.
        array[0] = getBinding().backgroundIv.getDrawable();
        array[1] = color;
        LayerDrawable layerDrawable = new LayerDrawable(array);
        getBinding().backgroundIv.setImageDrawable(layerDrawable);
    }

}
