/*
 * Builds a multi-panel cover from one picture and exports it as separate PNG pieces. The user
 * picks a layout, and PictureSelectorActivity is opened with imagePath. After it returns,
 * refreshImage decodes the file at imagePath and redraws the corner titles and panel numbers from
 * the current fields. sourceBitmap holds the last render, and saveToAlbum splits it. savedPaths
 * lists the exported files and is cleared on each edit, so the save button can tell whether a
 * fresh export is needed. onDestroy empties the shared image directory.
 */
package com.bl.twd.aiui.activity.tools;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bl.baseutils.image.ImageLoader;
import com.bl.baseutils.util.DateUtils;
import com.bl.baseutils.util.ToastUtil;
import com.bl.baseutils.widget.GradientView;
import com.bl.twd.R;
import com.bl.twd.aiui.activity.BaseActivity;
import com.bl.twd.aiui.dialog.ColorPickerDialog;
import com.bl.twd.aiui.dialog.TipDialog;
import com.bl.twd.aiui.dialog.ThirdFaceDialog;
import com.bl.twd.manager.BackgroundExecutor;
import com.bl.twd.manager.UserManager;
import com.bl.twd.net.callback.ApiCallback;
import com.bl.twd.net.callback.ItemClickListener;
import com.bl.twd.net.callback.UserToolCallback;
import com.bl.twd.network.bean.ImagePiece;
import com.bl.twd.utils.CommonConfig;
import com.bl.twd.utils.FileUtil;
import com.bl.twd.utils.ImageUtil;
import com.bl.twd.utils.StringUtil;
import com.bl.twd.utils.UmengUtil;
import com.bl.twd.utils.Utils;
import com.bl.twd.widget.colorpicker.ColorPickListener;
import com.dmcbig.mediapicker.entity.Media;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 三联封面制作
 */
public class AudioFaceActivity extends BaseActivity {

    @BindView(R.id.m_title_tv)
    TextView mTitleTv;
    @BindView(R.id.m_choice_ll)
    LinearLayout mChoiceLl;
    @BindView(R.id.m_color_tv)
    GradientView mColorTv;
    @BindView(R.id.m_left_color_tv)
    GradientView mLeftColorTv;
    @BindView(R.id.m_left_et)
    EditText mLeftEt;
    @BindView(R.id.m_left_use_tv)
    GradientView mLeftUseTv;
    @BindView(R.id.m_right_color_tv)
    GradientView mRightColorTv;
    @BindView(R.id.m_right_et)
    EditText mRightEt;
    @BindView(R.id.m_right_use_tv)
    GradientView mRightUseTv;
    @BindView(R.id.m_pic_iv)
    ImageView mPicIv;
    @BindView(R.id.m_preview_tv)
    GradientView mPreviewTv;
    @BindView(R.id.m_sequ_tv)
    GradientView mSequTv;
    @BindView(R.id.m_remove_tv)
    GradientView mRemoveTv;
    @BindView(R.id.m_set_ll)
    LinearLayout mSetLl;

    /**
     * Shown as the screen title and sent as the label of the success analytics event.
     */
    private final String toolTitle = "三联封面";

    private ColorPickerDialog colorDialog;
    /**
     * Flips after every picker is opened, and its current value is passed to the ColorPickerDialog
     * constructor.
     */
    private boolean colorPicking;
    protected String imagePath;
    /**
     * Latest rendered image, with titles and numbers baked in; saveToAlbum splits this bitmap, not
     * the file on disk.
     */
    Bitmap sourceBitmap;
    /**
     * Stays -1 until a layout is chosen. Values 0, 1 and 2 select the picker extras and the
     * three-, six- or nine-panel number overlay, and ImageUtil.split receives splitMode + 1 (mode
     * 2 gives 3).
     */
    int splitMode = -1;
    /**
     * All start white in initView. numberTextColor re-renders as soon as it is picked, while the
     * left and right colors only show at the next tap on the matching use button.
     */
    int numberTextColor, leftTextColor, rightTextColor;
    /**
     * Files written by the last export; an empty list means nothing has been exported since the
     * last edit.
     */
    ArrayList<String> savedPaths = new ArrayList<>();
    /**
     * Which color the picker result goes to: 1 is the panel numbers, 2 the right title and 3 the
     * left title. It is set before each picker opens and read in onColorPicked.
     */
    int colorTarget;
    boolean sequenceForward = true;
    /**
     * Panel numbers are drawn only while this is false; the remove button flips it.
     */
    boolean serialNumberEnabled = false;

    ArrayList<Media> selectedMedia;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_audio_face;
    }

    private void clearSavedPaths() {
        if (savedPaths != null)
            savedPaths.clear();
    }

    /**
     * The export runs only when Utils.userTools calls onReady. The split and the file writes then
     * happen on the BackgroundExecutor thread, and the callback also runs on that thread.
     */
    private synchronized void saveToAlbum(final ApiCallback callback) {

        Utils.userTools(this, new UserToolCallback() {
            @Override
            public void onReady() {
                showLoading("处理中...");

                BackgroundExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        // ==> 子线程中执行的代码
                        List<ImagePiece> imagePieces = ImageUtil.split(sourceBitmap, 3, splitMode + 1);
                        // A fresh list is assigned before writing, so a preview gets only this
                        // export's files.
                        savedPaths = new ArrayList<>();
                        for (int index = 0; index < imagePieces.size(); index++) {
                            final ImagePiece piece = imagePieces.get(index);
                            // Piece 0 is named face_0_ followed by the current Unix time in
                            // seconds and .png. Pieces from one export share that suffix unless
                            // the export crosses a second boundary.
                            String filePath = CommonConfig.getImagePath() + "face_" + index + "_" + System.currentTimeMillis() / 1000 + ".png";

                            // The path is recorded before the bitmap is written.
                            savedPaths.add(filePath);
                            Utils.saveBitmapFile(piece.bitmap, filePath, false);
                        }
                        dismissLoading();
                        showToast("保存成功,请到相册查看!");
                        UmengUtil.useEventMapUserUse(UserManager.EVENT_ID, "成功", toolTitle);
                        // Preview passes a callback that opens PreviewActivity; the plain save
                        // passes null.
                        if (callback != null) {
                            callback.onSuccess("");
                        }
                    }
                });
            }
        });
    }

    /**
     * Rebuilds from the file on disk on each call, so titles and numbers never stack on an earlier
     * render. The left title is drawn first, then the right title, then the numbers.
     */
    private void refreshImage() {

        String leftText = mLeftEt.getText().toString();
        String rightText = mRightEt.getText().toString();
        sourceBitmap = BitmapFactory.decodeFile(imagePath);

        Bitmap targetBitmap = null;
        if (!StringUtil.isEmpty(leftText)) {
            // Passes font size 12, the chosen color and offsets 12 and 8. The right title uses the
            // same values from the opposite corner.
            targetBitmap = ImageUtil.drawTextToLeftTop(this, sourceBitmap, leftText, 12, leftTextColor, 12, 8);
            sourceBitmap = targetBitmap;
        }
        if (!StringUtil.isEmpty(rightText)) {
            targetBitmap = ImageUtil.drawTextToRightTop(this, sourceBitmap, rightText, 12, rightTextColor, 12, 8);
            sourceBitmap = targetBitmap;
        }

        // A layout outside 0 to 2 draws no numbers, and targetBitmap keeps whatever the title
        // steps produced.
        if (!serialNumberEnabled) {
            // The layout mode picks the overlay: 0 draws three numbers, 1 six and 2 nine. The
            // order follows sequenceForward.
            if (splitMode == 0) {
                targetBitmap = ImageUtil.drawTextToThird(this, sourceBitmap, sequenceForward, 12, numberTextColor);
                mPicIv.setImageBitmap(targetBitmap);
            } else if (splitMode == 1) {
                targetBitmap = ImageUtil.drawTextToSix(this, sourceBitmap, sequenceForward, 12, numberTextColor);
                mPicIv.setImageBitmap(targetBitmap);
            } else if (splitMode == 2) {
                targetBitmap = ImageUtil.drawTextToNine(this, sourceBitmap, sequenceForward, 12, numberTextColor);
                mPicIv.setImageBitmap(targetBitmap);
            }

            sourceBitmap = targetBitmap;
        }

        // This runs whatever the branches above did, so the view always ends up showing
        // sourceBitmap.
        mPicIv.setImageBitmap(sourceBitmap);
    }


    private ColorPickListener colorPickListener = new ColorPickListener() {
        @Override
        public void onColorChanging(ColorPickerDialog colorPickerDialog, int i) {
        }

        @Override
        public void onColorPicked(ColorPickerDialog colorPickerDialog, int i) {
            // Any picked color invalidates the last export, even one that is not re-rendered yet.
            clearSavedPaths();
            if (colorTarget == 1) {
                numberTextColor = i;
                refreshImage();
            } else if (colorTarget == 2) {
                rightTextColor = i;
            } else if (colorTarget == 3) {
                leftTextColor = i;
            }
        }

        @Override
        public void onColorCancel(ColorPickerDialog colorPickerDialog) {
        }
    };

    @OnClick({R.id.m_back_iv, R.id.m_choice_ll, R.id.m_color_tv, R.id.m_change_tv, R.id.m_left_color_tv, R.id.m_left_use_tv, R.id.m_right_color_tv, R.id.m_right_use_tv, R.id.m_preview_tv, R.id.m_save_tv, R.id.m_sequ_tv, R.id.m_remove_tv})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.m_back_iv:
                finish();
                break;
            case R.id.m_choice_ll:
            // Both the choice area and the change button reopen the layout dialog and start over
            // with a new picture.
            case R.id.m_change_tv: {
                clearSavedPaths();
                final ThirdFaceDialog dialog = new ThirdFaceDialog(AudioFaceActivity.this);
                dialog.setItemsClickListener(new ItemClickListener() {
                    @Override
                    public void onItemsClick(int itemsId) {
                        // Set before the picker starts, so the refresh in onActivityResult draws
                        // numbers for this layout.
                        splitMode = itemsId;
                        Intent intent = new Intent();
                        intent.setClass(AudioFaceActivity.this, PictureSelectorActivity.class);

                        // Each layout sends its own xaxis and yaxis pair: 0 sends 9 and 4, 1 sends
                        // 9 and 8, and 2 sends 3 and 4.
                        if (splitMode == 0) {
                            intent.putExtra("xaxis", 9);
                            intent.putExtra("yaxis", 4);
                        } else if (splitMode == 1) {
                            intent.putExtra("xaxis", 9);
                            intent.putExtra("yaxis", 8);
                        } else if (splitMode == 2) {
                            intent.putExtra("xaxis", 3);
                            intent.putExtra("yaxis", 4);
                        }

                        intent.putExtra("image_name", imagePath);

                        startActivityForResult(intent, 1008);
                        dialog.dismiss();
                    }
                });
                dialog.show();
                break;
            }
            case R.id.m_color_tv:
                colorTarget = 1;
                // A new dialog is built on every tap; the field keeps only the last one. The
                // number, left and right color buttons differ only in the colorTarget they set.
                colorDialog = new ColorPickerDialog(this, getResources().getColor(R.color.colorPrimary),
                        colorPicking, colorPickListener).build();
                colorPicking = !colorPicking;
                break;
            case R.id.m_left_color_tv:
                colorTarget = 3;
                colorDialog = new ColorPickerDialog(this, getResources().getColor(R.color.colorPrimary),
                        colorPicking, colorPickListener).build();
                colorPicking = !colorPicking;
                break;
            case R.id.m_right_color_tv:
                colorTarget = 2;
                colorDialog = new ColorPickerDialog(this, getResources().getColor(R.color.colorPrimary),
                        colorPicking, colorPickListener).build();
                colorPicking = !colorPicking;
                break;
            case R.id.m_left_use_tv:
                // An empty title shows a hint and skips the redraw, but the saved paths are still
                // cleared.
                if (StringUtil.isEmpty(mLeftEt.getText().toString())) {
                    ToastUtil.showToast(this, "请输入左上角标题");
                } else {
                    refreshImage();
                }
                clearSavedPaths();
                break;
            case R.id.m_right_use_tv:
                if (StringUtil.isEmpty(mRightEt.getText().toString())) {
                    ToastUtil.showToast(this, "请输入右上角标题");
                } else {
                    refreshImage();
                }
                clearSavedPaths();
                break;
            case R.id.m_preview_tv:
                // Preview always exports again, because savedPaths must hold the current pieces
                // before PreviewActivity receives them.
                saveToAlbum(new ApiCallback() {
                    @Override
                    public void onSuccess(String id) {
                        Intent intent = new Intent();
                        intent.setClass(AudioFaceActivity.this, PreviewActivity.class);
                        intent.putStringArrayListExtra("previews", savedPaths);
                        startActivity(intent);
                    }
                });
                break;
            case R.id.m_save_tv:

                // Saving needs a logged-in user. A second save after an unchanged export only
                // shows a toast.
                if (UserManager.getInstance().isLogin()) {
                    if (savedPaths == null || savedPaths.size() == 0) {
                        saveToAlbum(null);
                    } else {
                        showToast("已导出到相册");
                    }
                } else {
                    final TipDialog dialog = new TipDialog(AudioFaceActivity.this, "温馨提示", "您尚未登录，请先登录!", "登录", "取消");
                    dialog.setListener(new TipDialog.TipListener() {
                        @Override
                        public void onCancel() {
                            dialog.dismiss();
                        }

                        @Override
                        public void onConfirm() {
                            Utils.goLogin(AudioFaceActivity.this);
                        }
                    });
                    dialog.show();
                }
                break;
            case R.id.m_sequ_tv:
                clearSavedPaths();
                // The button text is updated to name the order now in use.
                if (sequenceForward) {
                    sequenceForward = false;
                    mSequTv.setText("反序序号");
                } else {
                    sequenceForward = true;
                    mSequTv.setText("正序序号");
                }
                refreshImage();
                break;
            case R.id.m_remove_tv:
                clearSavedPaths();
                // When numbers are turned off, the original file is loaded into mPicIv through
                // ImageLoader, and refreshImage then replaces it with the new render.
                if (serialNumberEnabled) {
                    serialNumberEnabled = false;
                    mRemoveTv.setText("移除序号");
                } else {
                    serialNumberEnabled = true;
                    ImageLoader
                            .with(this)
                            .placeholder(R.drawable.default_image)
                            .load(new File(imagePath))
                            .into(mPicIv);
                    mRemoveTv.setText("添加序号");
                }
                refreshImage();
                break;
            default:
                break;
        }
    }

    @Override
    protected void initView() {
        mTitleTv.setText(toolTitle);
        applyImmersionBarDefault(findViewById(R.id.m_root_ll));

        numberTextColor = Color.parseColor("#ffffff");
        rightTextColor = Color.parseColor("#ffffff");
        leftTextColor = Color.parseColor("#ffffff");
        // Built once per activity from the current time, inside the same directory that onDestroy
        // empties.
        imagePath = CommonConfig.getImagePath() + DateUtils.getNowTime() + ".jpg";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The check is on the result code, not the request code, so the picker has to finish with
        // result code 1008. Only then is the settings panel swapped in.
        if (1008 == resultCode) {
            mChoiceLl.setVisibility(View.GONE);
            mSetLl.setVisibility(View.VISIBLE);
            refreshImage();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The directory holds both imagePath and the exported pieces, so both are handed to
        // FileUtil.delAllFile together.
        FileUtil.delAllFile(CommonConfig.getImagePath());
    }
}
