/*
 * Turns text the user types into a row of picture pages shaped 9:16 and saves those pages as
 * images. initView sets up the preview list and opens the text editor straight away. Its result
 * runs through onTextEditResult into layoutText, which splits the text into pieces, one per page,
 * and refills the shared textBeans list. That list feeds both the preview adapter and the
 * thumbnail strip. The font, text and background dialogs all change one shared currentStyle object
 * and then call refreshPreview. For a custom background, the image picker leads to UCrop, and
 * onActivityResult points the style at the cropped file.
 */
package com.bl.twd.aiui.activity.tools;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bl.twd.R;
import com.bl.twd.aiui.activity.BaseVBActivity;
import com.bl.twd.aiui.adapter.recyclerview.ColorAdapter;
import com.bl.twd.aiui.adapter.recyclerview.GraphicPictureAdapter;
import com.bl.twd.aiui.adapter.recyclerview.GraphicPictureBackdropRVAdapter;
import com.bl.twd.aiui.adapter.recyclerview.IndicatorAdapter;
import com.bl.twd.aiui.dialog.CommonDialog;
import com.bl.twd.aiui.dialog.GraphicFontSettingDialog;
import com.bl.twd.aiui.dialog.TextEditDialog;
import com.bl.twd.binding.GraphicPictureBinding;
import com.bl.twd.manager.BackgroundExecutor;
import com.bl.twd.manager.DataManager;
import com.bl.twd.manager.UserManager;
import com.bl.twd.manager.VipManager;
import com.bl.twd.net.callback.UserToolCallback;
import com.bl.twd.network.bean.TextBean;
import com.bl.twd.utils.CommonConfig;
import com.bl.twd.utils.FileUtil;
import com.bl.twd.utils.GsonUtils;
import com.bl.twd.utils.PermissionUtils;
import com.bl.twd.utils.StringUtil;
import com.bl.twd.utils.UmengUtil;
import com.bl.twd.utils.Utils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.dmcbig.mediapicker.PickerActivity;
import com.dmcbig.mediapicker.PickerConfig;
import com.dmcbig.mediapicker.entity.Media;
import com.yalantis.ucrop.UCrop;
import logging.core.util.AppLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GraphicPictureActivity extends BaseVBActivity<GraphicPictureBinding> {
    /**
     * Full text from the editor. While it is null or empty, layoutText refuses to run.
     * openTextEditor sends it back to the editor under the "key" extra.
     */
    private String text;
    /**
     * Adapter for the preview list. It holds the textBeans list and is handed currentStyle
     * whenever the style changes.
     */
    private GraphicPictureAdapter textAdapter;

    private ActivityResultLauncher<Intent> pickImageLauncher;
    private CommonDialog.CommonDialogBuilder<CommonDialog.CommonDialogBuilder<?>> bgSettingDialog;
    private ActivityResultLauncher<Intent> editTextLauncher;
    private IndicatorAdapter thumbnailAdapter;

    /**
     * Where UCrop writes its output. The same path then becomes the background imgUrl. It is set
     * in initView, before any crop can start.
     */
    private String cropPath;
    /**
     * Page width in pixels, worked out from previewHeight in onTextEditResult. It stays zero until
     * the first text edit returns.
     */
    private int canvasWidth;
    private TextEditDialog.Builder textEditDialog;
    private GraphicFontSettingDialog.Builder fontDialog;
    private LinearLayoutManager previewLayoutManager;
    private final String pageTitle ="图文推文";
    /**
     * The same list object goes to textAdapter through setItems and to the thumbnail adapter.
     * layoutText clears and refills it in place, so both adapters see the new pages.
     */
    List<TextBean> textBeans = new ArrayList<>();
    /**
     * One mutable style for every page. Each dialog writes into its fields, and the adapter gets
     * it through setCurrentBean.
     */
    private TextBean currentStyle = new TextBean();
    /**
     * Used to start UCrop and checked again in onActivityResult. There it must be read as
     * this.requestCode, because the parameter there has the same name.
     */
    private int requestCode = 1000;
    /**
     * Height of the measured preview area, read when a text edit returns. It is both the page
     * height and the base for canvasWidth.
     */
    private int previewHeight = 0;

    /**
     * A backdrop with id -1 is the entry that opens the image picker. Any other entry copies its
     * image id and URL into the style. The preview is then only redrawn and not split again, since
     * a background does not change how the text fits.
     */
    private void onBackdropItemClick(GraphicPictureBackdropRVAdapter backdropAdapter, BaseQuickAdapter<?, ?> adapter, View view, int position) {
        TextBean textBean = backdropAdapter.getItem(position);
        if (textBean.id == -1) {
            openImagePicker();
        } else {
            currentStyle.imgId = textBean.imgId;
            currentStyle.imgUrl = textBean.imgUrl;
            textAdapter.setCurrentBean(currentStyle);
            textAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The dialog is built once and reused later. Changes to the font, spacing, margins or size
     * call refreshPreview(true), because they change how much text fits on a page. A colour change
     * only redraws.
     */
    private void showFontDialog() {
        if (fontDialog == null) {
            fontDialog = new GraphicFontSettingDialog.Builder(this);
            fontDialog.setCancelable(false);
            fontDialog.setCanceledOnTouchOutside(false);
            fontDialog.setListener(new GraphicFontSettingDialog.OnFontSettingListener() {

                @Override
                public void onTextBeanSelected(TextBean textBean) {
                    currentStyle.ttfId = textBean.ttfId;
                    // The font file is expected in the cache directory, named by the bean's title.
                    // Only the path is built here; whether the file exists is not checked.
                    File file = new File(getCacheDir(), textBean.title);
                    currentStyle.fontPath = file.getAbsolutePath();
                    refreshPreview(true);
                }

                @Override
                public void onLineIntervalChanged(int progress) {
                    currentStyle.lineInterval = progress;
                    refreshPreview(true);
                }

                @Override
                public void onMarginChanged(int padding, int marginLeft, int marginRight) {
                    // The dialog's single padding value is stored as the top inset. The left and
                    // right margins are stored on their own.
                    currentStyle.top = padding;
                    currentStyle.left = marginLeft;
                    currentStyle.right = marginRight;
                    refreshPreview(true);
                }

                @Override
                public void onFontIntervalChanged(int progress) {
                    currentStyle.fontInterval = progress;
                    refreshPreview(true);
                }

                @Override
                public void onFontSizeChanged(int progress) {
                    currentStyle.fontSize = progress;
                    refreshPreview(true);
                }

                @Override
                public void onTitleSelected(String title) {
                    AppLogger.d("color = " + title);
                    // The chosen title is stored as the text colour. Colour does not change the
                    // line breaks, so false skips splitting the text again.
                    currentStyle.fontColorStr = title;
                    refreshPreview(false);
                }

                @Override
                public void onColorSelected(int color) {
                }
            });
        }
        fontDialog.show();
    }

    /**
     * Moves the underline drawable and bold style to the colour tab and shows the colour grid
     * instead of the image grid.
     */
    private void showColorTab(TextView colorTab, TextView imgTab, RecyclerView rvImage, RecyclerView rvColor, CommonDialog dialog, View v1) {
        Utils.setBottomDrawable(this, colorTab, R.drawable.rect_black_7, 40, 10);
        imgTab.setCompoundDrawables(null, null, null, null);
        colorTab.setTypeface(null, Typeface.BOLD);
        imgTab.setTypeface(null, Typeface.NORMAL);
        rvImage.setVisibility(View.GONE);
        rvColor.setVisibility(View.VISIBLE);
    }


    /**
     * The mirror of showColorTab: the image tab gets the underline and bold style, and the image
     * grid becomes visible.
     */
    private void showImageTab(TextView imgTab, TextView colorTab, RecyclerView rvImage, RecyclerView rvColor, CommonDialog dialog, View v1) {
        Utils.setBottomDrawable(this, imgTab, R.drawable.rect_black_7, 40, 10);
        colorTab.setCompoundDrawables(null, null, null, null);
        imgTab.setTypeface(null, Typeface.BOLD);
        colorTab.setTypeface(null, Typeface.NORMAL);
        rvImage.setVisibility(View.VISIBLE);
        rvColor.setVisibility(View.GONE);

    }

    /**
     * Only PickerConfig.RESULT_CODE counts as a pick. The picker was opened with a limit of one,
     * so the first media path is turned into a file URI and sent to startCrop.
     */
    private void onPickImageResult(ActivityResult result) {
        if (result.getResultCode() == PickerConfig.RESULT_CODE) {
            Intent data = result.getData();
            ArrayList<Media> select = data.getParcelableArrayListExtra(PickerConfig.EXTRA_RESULT);
            if (select != null && !select.isEmpty()) {
                String path = select.get(0).path;
                Uri uri = Uri.fromFile(new File(path));
                startCrop(uri);
            }
        }
    }

    /**
     * Runs on the main thread, because saveAllImages posts it there. It closes the loading dialog
     * that onSaveClick opened.
     */
    private void onSaveFinished() {
        dismissLoading();
        showToast("保存成功，请到相册查看");
    }

    /**
     * The current text goes out under "key" so the editor can show it. The result comes back
     * through onTextEditResult.
     */
    private void openTextEditor() {
        Intent intent = new Intent(this, EditeTextActivity.class);
        intent.putExtra("key", text);
        editTextLauncher.launch(intent);
    }

    /**
     * Without the storage permission, the user is sent to the permission screen and nothing is
     * saved. Users who are not VIP go to the VIP centre. For VIP users, saving runs on a
     * background thread. The usage event is logged as soon as the save is scheduled, not when it
     * finishes.
     */
    private void onSaveClick(View v) {
        if (!PermissionUtils.checkPermission(this, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
            ArrayList<String> reasons = new ArrayList<>();
            reasons.add("存储权限用于保存下载去水印后的视频!");
            ArrayList<String> permissions = new ArrayList<>();
            permissions.add(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
            Utils.goPermission(this, reasons, permissions);
            return;
        }
        if (VipManager.getInstance().isVip()) {
            showLoading("请稍后...");
            BackgroundExecutor.getInstance().execute(() ->  {
                saveAllImages();
            });

            UmengUtil.useEventMapUserUse(UserManager.EVENT_ID, "成功", pageTitle);
        } else {
            Utils.goVipCenter(this, 0);
        }
    }

    private void onEditTextClick(View view) {
        openTextEditor();
    }


    /**
     * All View型的点击事件统一处理
     */
    private void bindClickListeners() {
          getBinding().titleBar.saveButton.setOnClickListener(this::onSaveClick);
           getBinding().editTextButton.setOnClickListener(this::onEditTextClick);
           getBinding().addTextButton.setOnClickListener(this::onAddTextClick);
           getBinding().backgroundButton.setOnClickListener(this::onBackgroundClick);
           getBinding().fontButton.setOnClickListener(this::onFontClick);
           getBinding().textSettingButton.setOnClickListener(this::onTextSettingClick);
    }

    /**
     * Opens the background dialog, which keeps its state between clicks.
     */
    private void onBackgroundClick(View view) {
        showBackgroundDialog();
    }


    @NonNull
    private GraphicPictureBackdropRVAdapter createBackdropAdapter() {
        GraphicPictureBackdropRVAdapter backdropAdapter = new GraphicPictureBackdropRVAdapter();
        List<TextBean> backDrops = DataManager.getInstance().getBackgroundSettings();
        backdropAdapter.setList(backDrops);
        backdropAdapter.setOnItemClickListener((a, v1, position) -> onBackdropItemClick(backdropAdapter, a, v1, position));
        return backdropAdapter;
    }

    /**
     * The picker opens only once the storage permission check passes, in single-image mode. Its
     * result goes to onPickImageResult.
     */
    private void openImagePicker() {
        // 打开文件选择器
        if (!PermissionUtils.checkPermission(this, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
            ArrayList<String> reasons = new ArrayList<>();
            reasons.add("存储权限用于选择图片素材");
            ArrayList<String> permissions = new ArrayList<>();
            permissions.add(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
            Utils.goPermission(this, reasons, permissions);
            return;
        } else {
            Intent intent = new Intent();
            intent.setClass(this, PickerActivity.class);
            intent.putExtra(PickerConfig.SELECT_MODE, PickerConfig.PICKER_IMAGE);
            intent.putExtra(PickerConfig.MAX_SELECT_COUNT, 1);
            pickImageLauncher.launch(intent);
        }
    }

    /**
     * When the editor returns OK with data, the new text is stored and the page size is worked out
     * from the preview's measured height before laying out. When the editor is cancelled and there
     * is still no text, as on the first launch from initView, the activity closes.
     */
    private void onTextEditResult(ActivityResult result) {
        if (result.getResultCode() == RESULT_OK) {
            Intent data = result.getData();
            if (data != null) {
                text = data.getStringExtra("key");
                AppLogger.d(text);
                previewHeight = getBinding().previewView.getMeasuredHeight();
                AppLogger.d("height = " + previewHeight);
                // Integer division runs before the multiply. For example, 1600 / 16 * 9 = 900, and
                // 1610 / 16 * 9 is also 900, because the remainder is dropped.
                int width = previewHeight / 16 * 9;
                canvasWidth = width;
                textAdapter.setSize(width, previewHeight);
                layoutText();
            }
        } else {
            if (StringUtil.isEmpty(text)) {
                finish();
            }
        }
    }


    /**
     * Built once. Each callback gets the nested TextBean in currentStyle, creating it if it is
     * missing, sets one field and splits the text again. So overlay text settings live apart from
     * the main font settings.
     */
    private void showTextDialog() {
        if (textEditDialog == null) {
            textEditDialog = new TextEditDialog.Builder(this);
            textEditDialog.setCancelable(false);
            textEditDialog.setCanceledOnTouchOutside(false);
            textEditDialog.setListener(new TextEditDialog.OnTextEditListener() {
                @Override public void onTextChanged(String text) {
                    TextBean mTextBean = currentStyle.mTextBean;

                    if (mTextBean == null) {
                        mTextBean = new TextBean();
                    }
                    mTextBean.text = text;
                    currentStyle.mTextBean = mTextBean;
                    refreshPreview(true);
                }

                @Override public void onLineIntervalChanged(int progress) {
                    TextBean mTextBean = currentStyle.mTextBean;

                    if (mTextBean == null) {
                        mTextBean = new TextBean();
                    }
                    mTextBean.lineInterval = progress;
                    currentStyle.mTextBean = mTextBean;

                    refreshPreview(true);
                }

                @Override public void onFontIntervalChanged(int progress) {
                    TextBean mTextBean = currentStyle.mTextBean;

                    if (mTextBean == null) {
                        mTextBean = new TextBean();
                    }
                    mTextBean.fontInterval = progress;
                    currentStyle.mTextBean = mTextBean;
                    refreshPreview(true);
                }

                @Override public void onFontSizeChanged(int progress) {
                    TextBean mTextBean = currentStyle.mTextBean;

                    if (mTextBean == null) {
                        mTextBean = new TextBean();
                    }
                    mTextBean.fontSize = progress;
                    currentStyle.mTextBean = mTextBean;
                    refreshPreview(true);
                }
            });
        }
        textEditDialog.show();
    }

    private void onTextSettingClick(View view) {
        showTextDialog();
    }

    /**
     * The dialog and its views are built only on the first call and are reused after that. Images
     * sit in a grid of 3 columns and colours in a grid of 12. The image tab starts out selected.
     */
    private void showBackgroundDialog() {
        if (bgSettingDialog == null) {
            bgSettingDialog = new CommonDialog.CommonDialogBuilder<>(this);
            bgSettingDialog.setLayout(R.layout.dialog_graphic_picture_background_setting)
                    .setGravity(Gravity.BOTTOM)
                    .setAnimStyle(R.style.BottomAnimStyle)
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(true);

            // The views are looked up through the builder and captured by the listeners below.
            // They stay valid because the builder is kept in a field.
            TextView img_bg_tv = (TextView) bgSettingDialog.findViewById(R.id.img_bg_tv);
            TextView color_bg_tv = (TextView) bgSettingDialog.findViewById(R.id.color_bg_tv);
            RecyclerView rvImage = (RecyclerView) bgSettingDialog.findViewById(R.id.recycler_view);
            RecyclerView rvColor = (RecyclerView) bgSettingDialog.findViewById(R.id.recycler_view_color);
            TextView tv_speed = (TextView) bgSettingDialog.findViewById(R.id.tv_speed);
            SeekBar sb_speed = (SeekBar) bgSettingDialog.findViewById(R.id.sb_speed);
            GraphicPictureBackdropRVAdapter backdropAdapter = createBackdropAdapter();
            ColorAdapter colorAdapter = createColorAdapter();
            rvImage.setAdapter(backdropAdapter);
            rvImage.setLayoutManager(new GridLayoutManager(this, 3));
            rvColor.setAdapter(colorAdapter);
            rvColor.setLayoutManager(new GridLayoutManager(this, 12));
            Utils.setBottomDrawable(this, img_bg_tv, R.drawable.rect_black_7, 40, 10);
            color_bg_tv.setCompoundDrawables(null, null, null, null);
            img_bg_tv.setTypeface(null, Typeface.BOLD);
            color_bg_tv.setTypeface(null, Typeface.NORMAL);

            // While dragging, alpha and the label follow the thumb. The preview is redrawn only
            // when the drag ends, not on every step.
            sb_speed.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Progress becomes a fraction. For example, 50 gives an alpha of 0.5 and 100
                    // gives 1.0.
                    currentStyle.alpha = progress / 100f;
                    tv_speed.setText(String.valueOf(progress));
                }

                @Override public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override public void onStopTrackingTouch(SeekBar seekBar) {
                    refreshPreview(false);
                }
            });
            // The null check guards the callback's dialog before it is closed.
            bgSettingDialog.setOnClickListener(R.id.iv_close, (dialog, v1) -> {
                if (dialog != null) {
                    dialog.dismiss();
                }
            });
                    // The tab clicks swap which grid is visible. OK only closes the dialog,
                    // because the choices were already applied when each one was made.
                    bgSettingDialog.setOnClickListener(R.id.img_bg_tv, (dialog, v1) -> showImageTab(img_bg_tv, color_bg_tv, rvImage, rvColor, dialog, v1))
                    .setOnClickListener(R.id.color_bg_tv, (dialog, v1) -> showColorTab(color_bg_tv, img_bg_tv, rvImage, rvColor, dialog, v1))
                    .setOnClickListener(R.id.tv_ok, (dialog, v1) -> {
                        dialog.dismiss();
                    });
        }
        bgSettingDialog.show();
    }

    /**
     * Opens the font dialog, which is reused after the first build.
     */
    private void onFontClick(View view) {
        showFontDialog();
    }

    /**
     * Always hands the style to the adapter first. With isSplit set to true, layoutText splits the
     * text again and refreshes the list. With false, the existing pages are only rebound.
     */
    private void refreshPreview(boolean isSplit) {

        textAdapter.setCurrentBean(currentStyle);
        if (isSplit) {
            layoutText();
        } else {
            textAdapter.notifyDataSetChanged();
        }

    }

    @NonNull
    private ColorAdapter createColorAdapter() {
        ColorAdapter colorAdapter = new ColorAdapter();
        List<TextBean> backDrops = DataManager.getInstance().getColorPalette();
        colorAdapter.setList(backDrops);
        colorAdapter.setOnItemClickListener((a, v1, position) -> onColorItemClick(colorAdapter, a, v1, position));
        return colorAdapter;
    }

    /**
     * Picking a colour also sets imgId to -1 and clears imgUrl. That way any earlier image
     * background is dropped from the style.
     */
    private void onColorItemClick(ColorAdapter colorAdapter, BaseQuickAdapter<?, ?> a, View v1, int position) {
        currentStyle.colorStr = colorAdapter.getItem(position).title;
        currentStyle.imgId = -1;
        currentStyle.imgUrl = "";
        AppLogger.d(currentStyle.colorStr);
        textAdapter.setCurrentBean(currentStyle);
        textAdapter.notifyDataSetChanged();
    }

    /**
     * Empty text shows a toast and stops. Otherwise the text is split to fit canvasWidth by
     * previewHeight, measured against previewContainer, and the pieces come back through the
     * callback.
     */
    private void layoutText() {
        if (StringUtil.isEmpty(text)) {
            this.showToast("请输入文案");
            return;
        }

        Utils.splitTextForTextViews(canvasWidth, previewHeight, getBinding().previewContainer, text, currentStyle, new UserToolCallback() {
            @Override
            public void onTextSplit(List<String> textPieces) {
                AppLogger.d(GsonUtils.beanToJson(textPieces));
                // The page list is swapped only when the split returns something. An empty result
                // leaves the old pages and buttons as they were.
                if (!textPieces.isEmpty()) {
                    getBinding().editTextButton.setVisibility(View.GONE);
                    getBinding().thumbnailLayout.setVisibility(View.VISIBLE);
                    textBeans.clear();
                    for (int i = 0; i < textPieces.size(); i++) {
                        // Each page keeps its index as its id, along with its piece of text.
                        TextBean textBean = new TextBean(i, textPieces.get(i));
                        textBeans.add(textBean);
                    }
                    textAdapter.notifyDataSetChanged();
                    int heightRV = getBinding().textRecycler.getMeasuredHeight();
                    AppLogger.d("heightRV = " + heightRV);
                }

                // The thumbnail adapter and the scroll listener are set up on the first callback
                // only. This stops listeners from piling up on later splits, which just refresh
                // the list.
                if (thumbnailAdapter == null) {
                    thumbnailAdapter = new IndicatorAdapter(textBeans);
                    thumbnailAdapter.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                            // Tapping a thumbnail scrolls the preview to the matching page through
                            // the stored layout manager.
                            previewLayoutManager.smoothScrollToPosition(getBinding().textRecycler, null, position);

                        }
                    });
                    getBinding().thumbnailRecycler.setLayoutManager(new LinearLayoutManager(GraphicPictureActivity.this, LinearLayoutManager.HORIZONTAL, false));
                    getBinding().thumbnailRecycler.setAdapter(thumbnailAdapter);
                    getBinding().textRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                            super.onScrolled(recyclerView, dx, dy);
                            // 获取当前可见的item位置
                            int first = previewLayoutManager.findFirstVisibleItemPosition();
                            int last = previewLayoutManager.findLastVisibleItemPosition();

                            // The middle of the visible range. For example, with first at 2 and
                            // last at 4 this gives 3.
                            int position = ( first + last ) / 2;
                            AppLogger.d("middlePosition = " + position);

                            // When the last two pages are visible, the average rounds down to the
                            // second-to-last page. For example, with 5 pages, first 3 and last 4,
                            // it gives 3. The bump selects page 4, so the last page can be
                            // highlighted.
                            if (textBeans.size() > 2 && (first == textBeans.size() - 2 && last == textBeans.size() - 1)) {
                                position++;
                            }

                            AppLogger.d("middlePosition = " + position);

                            // 更新 indicatorAdapter 的选中状态
                            thumbnailAdapter.setSelectedIndex(position);

                        }
                    });
                } else {
                    thumbnailAdapter.setList(textBeans);
                    thumbnailAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Runs on the background executor. Each adapter position is drawn to a bitmap from the preview
     * list and written to the gallery. A null bitmap is logged and skipped. When all are done,
     * completion is posted back to the main thread.
     */
    private void saveAllImages() {

        // 循环保存每个 item
        for (int i = 0; i < textAdapter.getItemCount(); i++) {
            Bitmap bitmap = textAdapter.captureItemBitmap(getBinding().textRecycler, i);
            if (bitmap != null) {
                FileUtil.saveImageToGallery(GraphicPictureActivity.this,bitmap);
            } else {
               AppLogger.d("bitmap is null");
            }
        }
        post(()->{
            onSaveFinished();
        });
    }

    private void onAddTextClick(View view) {
        openTextEditor();
    }

    /**
     * Both launchers are registered here, before openTextEditor runs at the end. The editor opens
     * as soon as the page starts, so the first thing the user does is enter text.
     */
    @Override protected void initView() {
        applyImmersionBar(getBinding().titleBar.toolbar);
        getBinding().titleBar.titleText.setText("图文推文");
        getBinding().titleBar.saveButton.setText("保存图片");
        getBinding().titleBar.saveButton .setTextColor(getColor(R.color.white));
        getBinding().titleBar.saveButton .setBackgroundResource(R.drawable.rect_theme_30);
        // 初始化 ActivityResultLauncher
          editTextLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),this::onTextEditResult);
          pickImageLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),this::onPickImageResult);

        // The adapter gets the shared textBeans list before it is attached, so the refills in
        // layoutText show up without handing over a new list.
        textAdapter = new GraphicPictureAdapter(this);

        textAdapter.setItems(textBeans);

        // Only the item at position 0 gets a left offset of 10dp. All other items keep their
        // default offsets.
        getBinding().textRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int spacing = Utils.dip2px(10); // 间距
                int position = parent.getChildAdapterPosition(view);

                if (position == 0) {
                    outRect.set(spacing, 0, 0, 0); // 第一个item设置左间距
                }
            }
        });

        getBinding().textRecycler.setAdapter(textAdapter);
         // Kept in a field because thumbnail clicks and the scroll listener both use it to find or
         // reach positions.
         previewLayoutManager = new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false);
        getBinding(). textRecycler.setLayoutManager(previewLayoutManager);
        bindClickListeners();


        // Read before the editor opens, so it is ready for any crop started later.
        cropPath = CommonConfig.getCropPath();
        openTextEditor();
    }

    /**
     * The UCrop result comes back here, through the request code passed to start, not through a
     * launcher. On success, the background points at the cropped file and imgId is set to -1.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == this.requestCode) {
            if (resultCode == RESULT_OK) {
                currentStyle.imgId=-1;
                currentStyle.imgUrl=cropPath;
                textAdapter.setCurrentBean(currentStyle);
                 textAdapter.notifyDataSetChanged();
            } else if (resultCode == UCrop.RESULT_ERROR) {
                showToast("裁剪失败");
            }
        }
    }

    /**
     * Crops to a fixed 9:16 shape to match the preview pages, capped at 750x1334. The output is
     * saved as JPEG at quality 100 and written to cropPath, replacing any earlier crop.
     */
    public void startCrop(Uri sourceUri) {

        UCrop.Options options = new UCrop.Options();

        options.setToolbarColor(getResources().getColor(R.color.black));
        options.setStatusBarColor(getResources().getColor(R.color.black));
        options.setCompressionFormat(Bitmap.CompressFormat.JPEG);          // 输出格式
        options.setCompressionQuality(100);
        options.setFreeStyleCropEnabled(false);  // 是否允许自由裁剪

        UCrop.of(sourceUri, Uri.fromFile(new File(cropPath)))
                .withAspectRatio(9f, 16f)   // 固定比例（9:16）
                .withMaxResultSize(750, 1334)
                .withOptions(options)
                .start(this,requestCode);
    }
}
