/*
 * Lets the user write text, style it over a portrait background and queue a scrolling-tweet video
 * job. initView registers two result launchers, sizes the preview frames to 9:16 once layout has
 * run, and opens the text editor at once; the editor's result fills the preview or closes the
 * screen. The text-style, background and frame-rate dialogs all write into the shared textStyle
 * bean, and applyStyle repaints the preview from it. Generating checks its guards, snapshots the
 * text and the preview into bitmaps on the main thread, then a background task saves them as PNGs,
 * stores a DBWorkInfo record and opens MainActivity. RxBus "refresh" events with type "music"
 * refresh the music label in the frame-rate dialog.
 */
package com.bl.twd.aiui.activity.tools;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bl.baseutils.image.ImageLoader;
import com.bl.twd.R;
import com.bl.twd.aiui.activity.BaseVBActivity;
import com.bl.twd.aiui.activity.MainActivity;
import com.bl.twd.aiui.adapter.recyclerview.ColorAdapter;
import com.bl.twd.aiui.adapter.recyclerview.GraphicPictureBackdropRVAdapter;
import com.bl.twd.aiui.dialog.FrameRateDialog;
import com.bl.twd.aiui.dialog.GraphicFontSettingDialog;
import com.bl.twd.aiui.dialog.CommonDialog;
import com.bl.twd.binding.ScrollingTweetsBinding;
import com.bl.twd.db.DBManager;
import com.bl.twd.event.RefreshEvent;
import com.bl.twd.manager.BackgroundExecutor;
import com.bl.twd.manager.DataManager;
import com.bl.twd.manager.FontManager;
import com.bl.twd.manager.UserManager;
import com.bl.twd.manager.VideoGenerator;
import com.bl.twd.manager.VipManager;
import com.bl.twd.network.bean.DBWorkInfo;
import com.bl.twd.network.bean.TextBean;
import com.bl.twd.utils.CommonConfig;
import com.bl.twd.utils.CommonSetting;
import com.bl.twd.utils.FileUtil;
import com.bl.twd.utils.PermissionUtils;
import com.bl.twd.utils.StringUtil;
import com.bl.twd.utils.UmengUtil;
import com.bl.twd.utils.Utils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dmcbig.mediapicker.PickerActivity;
import com.dmcbig.mediapicker.PickerConfig;
import com.dmcbig.mediapicker.entity.Media;
import com.hjq.toast.ToastUtils;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.yalantis.ucrop.UCrop;
import logging.core.util.AppLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ScrollingTweetsActivity extends BaseVBActivity<ScrollingTweetsBinding> {
    private final String toolTitle = "滚动推文";
    /**
     * Style state shared by every dialog callback and read by applyStyle. Its frameRate is also
     * copied into the saved work record. An imgId of -1 or 0 means no bundled background drawable
     * is chosen.
     */
    private TextBean textStyle = new TextBean();
    /**
     * The three dialog builders are created lazily on first show and then reused, so controls keep
     * their state between openings.
     */
    private GraphicFontSettingDialog.Builder textSettingDialog;
    private CommonDialog.CommonDialogBuilder<CommonDialog.CommonDialogBuilder<?>> backgroundDialog;
    private FrameRateDialog.Builder frameRateDialog;
    /**
     * Last text returned by the editor. It is sent back to the editor under "key" so editing
     * resumes from it. While it is empty, cancelling the editor closes this screen.
     */
    private String editedText;
    /**
     * Request code given to UCrop and matched again in onActivityResult.
     */
    private int cropRequestCode = 1000;
    /**
     * Destination file for the cropped background, read in initView. It must be set before
     * startCrop runs.
     */
    private String cropPath;
    /**
     * Snapshots taken on the main thread in onGenerateClick and then read by createTweetTask on
     * the background thread.
     */
    private Bitmap textCapture;
    private Bitmap bgCapture;

    private ActivityResultLauncher<Intent> editTextLauncher;
    private ActivityResultLauncher<Intent> pickImageLauncher;

    /**
     * A RESULT_OK with data swaps the empty placeholder for the content layout and shows the text.
     * Any other result closes the screen only if no text was ever accepted. Example: initView
     * opens the editor at once; if the user backs out, editedText is still null and the activity
     * finishes; backing out of a later edit keeps the old text.
     */
    private void onEditTextResult(androidx.activity.result.ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK) {
            Intent data = result.getData();
            if (data != null) {
                editedText = data.getStringExtra("key");
                AppLogger.d(editedText);
                getBinding().emptyLayout.setVisibility(View.GONE);
                getBinding().contentLayout.setVisibility(View.VISIBLE);
                getBinding().contentText.setText(editedText);
            }
        } else if (StringUtil.isEmpty(editedText)) {
            finish();
        }
    }

    private void updatePreview(boolean refresh) {
        applyStyle();
    }

    /**
     * Cancel and outside-touch are disabled, so the dialog closes only through its own controls.
     * Each callback writes one textStyle field and repaints.
     */
    private void showTextSettingDialog() {
        if (textSettingDialog == null) {
            textSettingDialog = new GraphicFontSettingDialog.Builder(this);
            textSettingDialog.setCancelable(false);
            textSettingDialog.setCanceledOnTouchOutside(false);
            textSettingDialog.setListener(new GraphicFontSettingDialog.OnFontSettingListener() {

                @Override
                public void onTextBeanSelected(TextBean textBeans) {
                    textStyle.ttfId = textBeans.ttfId;
                    // The font file is expected in the cache directory under the bean's title.
                    // applyStyle uses it only if that file exists, so a missing font leaves the
                    // current typeface unchanged.
                    textStyle.fontPath = new File(getCacheDir(), textBeans.title).getAbsolutePath();
                    updatePreview(true);
                }

                @Override
                public void onLineIntervalChanged(int progress) {
                    textStyle.lineInterval = progress;
                    updatePreview(true);
                }

                @Override
                public void onMarginChanged(int top, int left, int right) {
                    textStyle.top = top;
                    textStyle.left = left;
                    textStyle.right = right;
                    updatePreview(true);
                }

                @Override
                public void onFontIntervalChanged(int progress) {
                    textStyle.fontInterval = progress;
                    updatePreview(true);
                }

                @Override
                public void onFontSizeChanged(int progress) {
                    textStyle.fontSize = progress;
                    updatePreview(true);
                }

                @Override
                public void onColorSelected(int color) {

                }

                @Override
                public void onTitleSelected(String color) {
                    AppLogger.d("color = " + color);
                    // Despite its name, this callback carries the text colour string, which
                    // applyStyle passes to Color.parseColor.
                    textStyle.fontColorStr = color;
                    updatePreview(false);
                }
            });
        }
        textSettingDialog.show();
    }

    /**
     * Called through post, so the frame has been measured. Width becomes height * 9 / 16, e.g.
     * 1600 px tall gives 900 px wide; the height is left as it is.
     */
    private void adjustBgWidth() {
        int height = getBinding().editFrame.getMeasuredHeight();
        int width = (int) (height / 16f * 9);
        AppLogger.d(height + "--" + width);
        ViewGroup.LayoutParams layoutParams = getBinding().editFrame.getLayoutParams();
        layoutParams.width = width;
        getBinding().editFrame.setLayoutParams(layoutParams);
    }

    private void adjustPreviewSize() {
        int height = getBinding().previewLayout.getMeasuredHeight();
        int width1 = getBinding().previewLayout.getMeasuredWidth();
        // Example: a measured height of 1280 gives 1280 / 16f * 9 = 720.
        int width = (int) (height / 16f * 9);
        // 9:16 portrait width

        AppLogger.d(height + "--" + "width = " + width + "--" + "measuredWidth = " + width1);
        ViewGroup.LayoutParams layoutParams = getBinding().previewLayout.getLayoutParams();
        layoutParams.width = width;
        // Writes the measured height back as an exact size, so both sides of the box are fixed.
        layoutParams.height = height;
        getBinding().previewLayout.setLayoutParams(layoutParams);

        // setLayoutParams only requests a new layout, so these values still come from the previous
        // pass.
        AppLogger.d(getBinding().previewLayout.getMeasuredHeight() + "--" + getBinding().previewLayout.getMeasuredWidth());

    }

    @NonNull
    private ColorAdapter createColorAdapter() {
        ColorAdapter adapter = new ColorAdapter();
        List<TextBean> colors = DataManager.getInstance().getColorPalette();

        adapter.setList(colors);
        adapter.setOnItemClickListener((quickAdapter, view, pos) -> {
            onColorItemClick(adapter, quickAdapter, view, pos);

        });
        return adapter;
    }

    private void onBackgroundClick(View view) {
        showBackgroundDialog();
    }

    private void onTextSettingClick(View view) {
        showTextSettingDialog();
    }

    /**
     * Without storage permission it hands off to the permission flow and returns, so the user has
     * to tap again after granting it. The picker allows one image, and its result arrives in
     * onPickerResult.
     */
    private void openImagePicker() {
        if (!PermissionUtils.checkPermission(this, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
            ArrayList<String> permissionHints = new ArrayList<>();
            permissionHints.add("存储权限用于选择图片素材");
            ArrayList<String> permissionCodes = new ArrayList<>();
            permissionCodes.add(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
            Utils.goPermission(this, permissionHints, permissionCodes);
            return;
        }
        Intent intent = new Intent();
        intent.setClass(this, PickerActivity.class);
        intent.putExtra(PickerConfig.SELECT_MODE, PickerConfig.PICKER_IMAGE);
        intent.putExtra(PickerConfig.MAX_SELECT_COUNT, 1);
        pickImageLauncher.launch(intent);
    }

    /**
     * Marks the image tab as active with an underline drawable and bold text, and shows the image
     * grid instead of the colour grid. It mirrors selectColorTab.
     */
    private void selectImageTab(TextView imgTextView, TextView colorTextView, RecyclerView recyclerView, RecyclerView colorRecyclerView, CommonDialog dialog, View view) {
        Utils.setBottomDrawable(this, imgTextView, R.drawable.rect_black_7, 40, 10);
        colorTextView.setCompoundDrawables(null, null, null, null);
        imgTextView.setTypeface(null, Typeface.BOLD);
        colorTextView.setTypeface(null, Typeface.NORMAL);
        recyclerView.setVisibility(View.VISIBLE);
        colorRecyclerView.setVisibility(View.GONE);
    }

    /**
     * Posted from the background task to close the loading dialog opened in onGenerateClick.
     */
    private void onPostLayout() {
        dismissLoading();
    }

    /**
     * Clears imgId to -1 and imgUrl to empty, so applyStyle skips both image branches and reaches
     * colorStr. Without this, a previously chosen image would keep priority over the colour.
     */
    private void onColorItemClick(ColorAdapter colorAdapter, BaseQuickAdapter adapter, View view, int position) {
        TextBean textBean = colorAdapter.getItem(position);
        textStyle.colorStr = textBean.title;
        textStyle.imgId = -1;
        textStyle.imgUrl = "";
        AppLogger.d(textStyle.colorStr);
        applyStyle();
    }

    @NonNull
    private GraphicPictureBackdropRVAdapter createImageAdapter() {
        GraphicPictureBackdropRVAdapter imageAdapter = new GraphicPictureBackdropRVAdapter();
        List<TextBean> images = DataManager.getInstance().getBackgroundSettings();
        imageAdapter.setList(images);
        imageAdapter.setOnItemClickListener((quickAdapter, view, position1) -> {
            onImageItemClick(imageAdapter, quickAdapter, view, position1);

        });

        return imageAdapter;
    }

    /**
     * Only PickerConfig.RESULT_CODE is handled. The first selected media path is turned into a
     * file Uri and sent to the cropper.
     */
    private void onPickerResult(androidx.activity.result.ActivityResult result) {
        if (result.getResultCode() == PickerConfig.RESULT_CODE) {
            Intent data = result.getData();
            ArrayList<Media> images = data.getParcelableArrayListExtra(PickerConfig.EXTRA_RESULT);
            if (images != null && !images.isEmpty()) {
                startCrop(Uri.fromFile(new File(images.get(0).path)));
            }
        }
    }

    private void bindClickListeners() {
        getBinding().titleBar.actionText.setOnClickListener(this::onGenerateClick);

        // The edit frame and the edit button both reopen the editor with the current text.
        getBinding().editFrame.setOnClickListener(this::onEditTextClick);

        getBinding().editButton.setOnClickListener(this::onPreviewClick);
        getBinding().backgroundButton.setOnClickListener(this::onBackgroundClick);
        getBinding().textSettingButton.setOnClickListener(this::onTextSettingClick);
        getBinding().frameRateButton.setOnClickListener(this::onFrameRateClick);
    }

    /**
     * Guards run in this order: storage permission, non-empty text, no VideoGenerator task already
     * running, VIP status. Each failure returns before the loading dialog appears.
     */
    private void onGenerateClick(View v) {
        if (!PermissionUtils.checkPermission(this, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
            ArrayList<String> permissionHints = new ArrayList<>();
            permissionHints.add("存储权限用于保存生成的视频!");
            ArrayList<String> permissionCodes = new ArrayList<>();
            permissionCodes.add(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
            Utils.goPermission(this, permissionHints, permissionCodes);
            return;
        }
        String text = getBinding().contentText.getText().toString();
        if (StringUtil.isEmpty(text)) {
            showToast("生成失败，请输入内容");
            return;
        }
        if (VideoGenerator.getInstance().hasCurrentTask()) {
            ToastUtils.show("已有正在执行的任务");
            return;
        }

        if (!VipManager.getInstance().isVip()) {
            Utils.goVipCenter(this, 0);
            return;
        }
        showLoading("请稍后...");
        // Snapshots are drawn here because view drawing belongs on the UI thread; only the saved
        // bitmaps cross to the background task.
        textCapture = captureViewBitmap(getBinding().contentText);
        bgCapture = captureViewBitmap(getBinding().previewLayout);
        BackgroundExecutor.getInstance().execute(() -> {
            createTweetTask(text);
        });
        // Logged once the task is handed off, not after it completes.
        UmengUtil.useEventMapUserUse(UserManager.userId, "成功", "滚动推文");

    }

    @NonNull
    private Bitmap captureViewBitmap(View view) {
        AppLogger.d(getBinding().previewLayout.getMeasuredHeight() + "--" + getBinding().previewLayout.getMeasuredWidth());
        AppLogger.d("width2=" + view.getWidth() + ",height2=" + view.getHeight());
        // 获取视图宽高
        int width2 = view.getMeasuredWidth();
        int height2 = view.getMeasuredHeight();

        AppLogger.d("width2=" + width2 + ",height2=" + height2);
        // 创建位图并绑定到Canvas
        Bitmap bitmap = Bitmap.createBitmap(width2, height2, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        // 绘制视图
        view.draw(canvas);
        return bitmap;
    }

    private void selectColorTab(TextView colorTextView, TextView imgTextView, RecyclerView recyclerView, RecyclerView colorRecyclerView, CommonDialog dialog, View view) {
        Utils.setBottomDrawable(this, colorTextView, R.drawable.rect_black_7, 40, 10);
        imgTextView.setCompoundDrawables(null, null, null, null);
        colorTextView.setTypeface(null, Typeface.BOLD);
        imgTextView.setTypeface(null, Typeface.NORMAL);
        recyclerView.setVisibility(View.GONE);
        colorRecyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * Runs on the BackgroundExecutor thread. Both snapshots are written as PNGs to fixed paths, so
     * each run replaces the files of the previous one. A null bitmap is only logged.
     */
    private void createTweetTask(String text) {
        Bitmap bitmap = textCapture;
        if (bitmap != null) {
            FileUtil.saveBitmapToFile(bitmap, Bitmap.CompressFormat.PNG, CommonConfig.getChatTweetImagePath());
        } else {
            AppLogger.d("bitmap is null");
        }
        Bitmap bitmapBg = bgCapture;
        if (bitmapBg != null) {
            FileUtil.saveBitmapToFile(bitmapBg, Bitmap.CompressFormat.PNG, CommonConfig.getChatTweetImageBgPath());
        } else {
            AppLogger.d("bitmap is null");
        }
        // Hands onPostLayout to post so the loading dialog is dismissed.
        post(() -> onPostLayout());

        showToast("任务创建完成");

        // 存入数据库
        DBWorkInfo info = new DBWorkInfo();
        info.txt = text;
        info.userId = UserManager.userId;
        // This screen always records status "5" and type 5.
        info.status = "5";
        info.frameRate = textStyle.frameRate;
        if (CommonSetting.instance().getIsBackgroundMusic()) {
            String music = CommonSetting.instance().getBackgroundMusicPath();
            // The stored music setting holds the path after a ';'. Example: "name;music/a.mp3"
            // splits into two parts and uses "music/a.mp3". The music and its volume are attached
            // only when that file exists.
            String[] split = music.split(";");
            if (split != null && split.length > 1) {
                music = split[1];
                if (FileUtil.isExist(music)) {
                    info.bgmPath = music;
                    info.bgmVolume = CommonSetting.instance().getBackgroundMusicVolume() + "";
                }
            }
        }
        List<TextBean> resolutions = DataManager.getInstance().getResolutions();
        int currentResolution = CommonSetting.instance().getVideoRadioPosition();

        // The saved position indexes the resolution list directly, so it must lie inside the
        // list's bounds.
        TextBean ratios = resolutions.get(currentResolution);
        info.videoRatio = ratios.radio;
        info.resolution = ratios.resolution;

        // Subtitle text, colour and size are copied only when subtitles are enabled; the position
        // is left empty.
        if (CommonSetting.instance().getIsSrt()) {
            String srt = FontManager.getInstance().getSubtitle();
            info.videoSubtitle = srt;
            info.videoSubtitlePosition = "";
            info.videoSubtitleColor = CommonSetting.instance().getSrtColor() + "";
            info.videoSubtitleSize = CommonSetting.instance().getSrtSize() + "";
        }

        // Only the text snapshot path goes into the record; the background snapshot stays at
        // CommonConfig.getChatTweetImageBgPath().
        info.imagesUrl = CommonConfig.getChatTweetImagePath();
        info.type = 5;
        DBManager.getInstance().insertWorkInfo(info);

        Intent intent = new Intent(this, MainActivity.class);
        // Opens MainActivity with index 2 once the record is inserted.
        intent.putExtra("index", 2);
        startActivity(intent);

    }

    /**
     * Passes the current text to the editor, which is null on the first launch; the result returns
     * through onEditTextResult.
     */
    private void launchEditText() {
        Intent intent = new Intent(this, EditeTextActivity.class);
        intent.putExtra("key", editedText);
        editTextLauncher.launch(intent);
    }

    /**
     * Background priority: a bundled drawable (imgId not -1 or 0) comes first, then imgUrl loaded
     * through ImageLoader, then colorStr. If none is set, the background is left untouched. Alpha,
     * size, colour, typeface, spacing and padding are then applied to the text.
     */
    private void applyStyle() {
        AppLogger.d(getBinding().previewLayout.getMeasuredHeight() + "--" + getBinding().previewLayout.getMeasuredWidth());


        if (textStyle.imgId != -1 && textStyle.imgId != 0) {
            getBinding().bgView.setImageDrawable(null);
            getBinding().bgView.setBackgroundResource(textStyle.imgId);
        } else {
            if (StringUtil.isNotBlank(textStyle.imgUrl)) {
                ImageLoader.with(this).placeholder(textStyle.imgId).load(textStyle.imgUrl).into(getBinding().bgView);
            } else if (StringUtil.isNotBlank(textStyle.colorStr)) {
                getBinding().bgView.setImageDrawable(null);
                getBinding().bgView.setBackgroundColor(Color.parseColor(textStyle.colorStr));
            }
        }
        getBinding().bgView.setAlpha(textStyle.alpha);
        // fontSize is treated as sp and converted to pixels, so the text follows the user's font
        // scale.
        getBinding().contentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.sp2px(textStyle.fontSize));
        if (StringUtil.isNotEmpty(textStyle.fontColorStr)) {
            getBinding().contentText.setTextColor(Color.parseColor(textStyle.fontColorStr));
        }

        if (StringUtil.isNotEmpty(textStyle.fontPath) && new File(textStyle.fontPath).exists()) {
            getBinding().contentText.setTypeface(Typeface.createFromFile(textStyle.fontPath));
        }

        if (textStyle.fontInterval != -1) {
            // Letter spacing is in ems: a fontInterval of 25 gives 25 / 50f = 0.5 em; -1 keeps the
            // current spacing.
            getBinding().contentText.setLetterSpacing(textStyle.fontInterval / 50f);
        }

        if (textStyle.lineInterval != -1) {
            // lineInterval is added as extra pixels per line, with the multiplier kept at 1.
            getBinding().contentText.setLineSpacing(textStyle.lineInterval,1);
        }

        // Margins are in dp; the bottom padding is always 0.
        getBinding().contentText.setPadding(Utils.dip2px(textStyle.left), Utils.dip2px(textStyle.top), Utils.dip2px(textStyle.right), 0);

    }

    /**
     * Built once with the image tab selected. Images use a 3-column grid and colours a 12-column
     * grid. Taps on items take effect immediately, so OK and close simply dismiss the dialog.
     */
    private void showBackgroundDialog() {
        if (backgroundDialog == null) {
            backgroundDialog = new CommonDialog.CommonDialogBuilder<>(this);
            backgroundDialog.setContentView(R.layout.dialog_graphic_picture_background_setting).setGravity(Gravity.BOTTOM)
                    .setAnimStyle(R.style.BottomAnimStyle).setCancelable(true).setCanceledOnTouchOutside(true);
            TextView imgTextView = backgroundDialog.findViewById(R.id.img_bg_tv);
            TextView colorTextView = backgroundDialog.findViewById(R.id.color_bg_tv);

            RecyclerView recyclerView = backgroundDialog.findViewById(R.id.recycler_view);
            RecyclerView colorRecyclerView = backgroundDialog.findViewById(R.id.recycler_view_color);
            TextView tv_speed = backgroundDialog.findViewById(R.id.tv_speed);
            SeekBar sb_speed = backgroundDialog.findViewById(R.id.sb_speed);



            GraphicPictureBackdropRVAdapter imageAdapter = createImageAdapter();
            ColorAdapter colorAdapter = createColorAdapter();

            recyclerView.setAdapter(imageAdapter);
            recyclerView.setLayoutManager(new GridLayoutManager(this, 3));

            colorRecyclerView.setAdapter(colorAdapter);
            colorRecyclerView.setLayoutManager(new GridLayoutManager(this, 12));
            Utils.setBottomDrawable(this, imgTextView, R.drawable.rect_black_7, 40, 10);
            colorTextView.setCompoundDrawables(null, null, null, null);
            imgTextView.setTypeface(null, Typeface.BOLD);
            colorTextView.setTypeface(null, Typeface.NORMAL);

            sb_speed.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Progress 0 to 100 maps to alpha 0 to 1, e.g. 40 gives 0.4. The value is
                    // stored on every move, but the preview is repainted only when the touch ends.
                    textStyle.alpha = progress / 100f;
                    tv_speed.setText(String.valueOf(progress));
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    updatePreview(false);
                }
            });
            backgroundDialog.setOnClickListener(R.id.iv_close, (dialog, v) -> {
                        if (dialog != null) dialog.dismiss();
                    })
                    .setOnClickListener(R.id.img_bg_tv, (dialog, v) -> {
                        selectImageTab(imgTextView, colorTextView, recyclerView, colorRecyclerView, dialog, v);
                    })
                    .setOnClickListener(R.id.color_bg_tv, (dialog, v) -> {
                        selectColorTab(colorTextView, imgTextView, recyclerView, colorRecyclerView, dialog, v);
                    })
                    .setOnClickListener(R.id.tv_ok, (dialog, v) -> {
                        dialog.dismiss();
                    });
        }

        backgroundDialog.show();
    }

    private void onEditTextClick(View view) {
        launchEditText();
    }

    private void onImageItemClick(GraphicPictureBackdropRVAdapter imageAdapter, BaseQuickAdapter adapter, View view, int position) {
        // Item id -1 opens the gallery picker and leaves the style unchanged. Any other item
        // copies its drawable id and URL, which applyStyle then checks in priority order.
        TextBean textBean = imageAdapter.getItem(position);
        if (textBean.id == -1) {
            openImagePicker();
        } else {
            textStyle.imgId = textBean.imgId;
            textStyle.imgUrl = textBean.imgUrl;
            applyStyle();
        }
    }

    private void onPreviewClick(View view) {
        launchEditText();
    }

    private void logPreviewSize() {
        // 在布局完成后再获取高度
        AppLogger.d("measuredHeight = " + getBinding().contentLayout.getMeasuredHeight() + ";measuredWidth = " + getBinding().contentLayout.getMeasuredWidth());
    }

    /**
     * Does nothing until the frame-rate dialog exists. It shows "无" when the name is empty or
     * background music is off. Example: name "Rain", volume 50 gives "Rain | 音量：50".
     */
    private void updateMusicLabel() {
        if (frameRateDialog == null) {
            return;
        }
        String name = CommonSetting.instance().getBackgroundMusicName();
        if (StringUtil.isEmpty(name) || !CommonSetting.instance().getIsBackgroundMusic()) {
            name = "无";
        }

        frameRateDialog.setMusicText(String.format("%s | 音量：%s", name, CommonSetting.instance().getBackgroundMusicVolume()));
    }

    private void onFrameRateClick(View view) {
        showFrameRateDialog();
    }

    /**
     * The music label is filled only when the dialog is created; later changes arrive through
     * onRefresh. A new frame rate is stored in textStyle for the saved record.
     */
    private void showFrameRateDialog() {
        if (frameRateDialog == null) {
            frameRateDialog = new FrameRateDialog.Builder(this);
            frameRateDialog.setListener(new FrameRateDialog.FrameRateListener() {
                @Override
                public void onFrameRateChanged(int frameRate) {
                    textStyle.frameRate = frameRate;
                    updatePreview(false);
                }
            });

            updateMusicLabel();
        }
        frameRateDialog.show();
    }

    @Override
    protected void initView() {
        applyImmersionBar(getBinding().titleBar.barLayout);
        RxBus.get().register(this);
        getBinding().titleBar.titleText.setText(toolTitle);
        getBinding().titleBar.actionText.setText("生成视频");
        getBinding().titleBar.actionText.setTextColor(getColor(R.color.white));
        getBinding().titleBar.actionText.setBackgroundResource(R.drawable.rect_theme_30);
        editTextLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> onEditTextResult(result)
        );

        pickImageLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> onPickerResult(result)
        );
        getBinding().editFrame.post(() -> adjustBgWidth());
        getBinding().previewLayout.post(() -> adjustPreviewSize());

        getBinding().contentLayout.post(() -> logPreviewSize());

        bindClickListeners();
        cropPath = CommonConfig.getCropPath();
        // Opens the editor at once; cancelling it with no text finishes the screen.
        launchEditText();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == cropRequestCode && resultCode == Activity.RESULT_OK) {
            textStyle.imgId = -1;
            textStyle.imgUrl = cropPath;
            applyStyle();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initView so the bus stops delivering to this activity.
        RxBus.get().unregister(this);
    }

    @Subscribe(thread = EventThread.MAIN_THREAD, tags = {@Tag("refresh")})
    public void onRefresh(RefreshEvent refreshEvent) {
        if (refreshEvent.type.equals("music")) {
            updateMusicLabel();
        }
    }

    /**
     * Crops to a fixed 9:16 ratio with free-style cropping off. The result is capped at 750x1334
     * and saved as JPEG at quality 100 to cropPath, replacing the previous crop. It returns
     * through onActivityResult with cropRequestCode.
     */
    public void startCrop(Uri uri) {

        UCrop.Options option = new UCrop.Options();

        option.setToolbarColor(getResources().getColor(R.color.black));
        option.setStatusBarColor(getResources().getColor(R.color.black));

        option.setCompressionFormat(Bitmap.CompressFormat.JPEG);
        option.setCompressionQuality(100);
        option.setFreeStyleCropEnabled(false);

        UCrop.of(uri, Uri.fromFile(new File(cropPath)))
                .withAspectRatio(9, 16)
                .withMaxResultSize(750, 1334)
                .withOptions(option)
                .start(this, cropRequestCode);
    }

}
