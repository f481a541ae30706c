/*
 * Loads a photo from the intent extra "imagePath", shows it in a crop view with corners found by
 * SmartCropper, and lets the user rotate, reset or confirm the crop. Confirming writes the cropped
 * bitmap to CommonConfig.getCropPath(). recognizeText then hands that same file to
 * CameraHelper.recognize on a CameraThreadPool worker. The result callback joins the returned
 * words, stores them in SPUtils under CROP_TXT_KEY, posts a refresh event and closes the screen.
 * sourceBitmap is the shared working image: rotation replaces it, reset decodes it again from the
 * file, and each change is followed by a fresh scan so the crop points match its orientation.
 */
package com.bl.twd.aiui.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bl.baseutils.util.ToastUtil;
import com.bl.twd.R;
import com.bl.twd.aiui.dialog.LoadingDialog3;
import com.bl.twd.camera.CameraHelper;
import com.bl.twd.event.RefreshEvent;
import com.bl.twd.utils.CommonConfig;
import com.bl.twd.utils.SPUtils;
import com.bl.twd.utils.StringUtil;
import com.bl.twd.utils.UmengUtil;
import com.bl.twd.utils.Utils;
import com.hwangjr.rxbus.RxBus;
import com.my.ocr.ui.camera.CameraThreadPool;
import logging.core.util.AppLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import me.jessyan.autosize.internal.CancelAdapt;
import me.pqpo.smartcropperlib.SmartCropper;
import me.pqpo.smartcropperlib.view.CropImageView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing CancelAdapt opts this screen out of AndroidAutoSize's density adaptation.
 */
public class CropActivity extends BaseActivity implements CancelAdapt{
    /**
     * Key under which recognizeText stores the joined recognition result in SPUtils.
     */
    public static final String CROP_TXT_KEY = "crop_txt";

    @BindView(R.id.m_title_tv)
    TextView mTitleTv;
    @BindView(R.id.m_root_ll)
    LinearLayout mRootLl;
    @BindView(R.id.m_crop_iv)
    CropImageView mCropIv;

    /**
     * Working image shown in the crop view. It is replaced by rotateImage and by each reset, and
     * it is the bitmap that cropPoints were last scanned from.
     */
    Bitmap sourceBitmap;
    String imagePath;
    String recognizedText = "";

    Point[] cropPoints;

    Unbinder unbinder;
    LoadingDialog3 recognizeDialog;

    /**
     * 加载图片并进行边缘识别
     */
    private void loadImageAndDetect() {
        // Two-pass decode: the first pass only fills outWidth and outHeight, so the sample size
        // can be chosen before any pixels are allocated.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true; // 仅解码边界
        BitmapFactory.decodeFile(imagePath, options); // 获取图片尺寸

        options.inJustDecodeBounds = false; // 重置为false以真正解码图片
        options.inSampleSize = calculateInSampleSize(options); // 计算采样率
        sourceBitmap = BitmapFactory.decodeFile(imagePath, options); // 加载缩放后的图片

        // 使用 Smart Cropper 进行边缘检测
        cropPoints = SmartCropper.scan(sourceBitmap);
        // The points come from sourceBitmap itself, so they are in the same pixel space as the
        // image handed to the view.
        mCropIv.setCropPoints(cropPoints);
        mCropIv.setImageToCrop(sourceBitmap);
    }

    /**
     * 保存裁切后的图片
     */
    private void saveBitmap(Bitmap bitmap, File file) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Quality 100 keeps the crop as sharp as JPEG allows for the recognition step that
            // reads this file.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
            // Deleting the file on failure makes the caller's exists() check report the crop as
            // failed. Without this, a partial or stale image would be sent to recognition.
            file.delete();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * 开始文字识别
     */
    private void recognizeText() {
        // Skips recognition when the activity is already closing, so no dialog is shown on a
        // finishing activity.
        if(isFinishing()){
            return;
        }
        recognizeDialog.showDialog();
        CameraThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                // Recognition reads the file that the confirm handler saved at the same crop path,
                // so saveBitmap has to complete before this runs.
                CameraHelper.recognize(CropActivity.this, CommonConfig.getCropPath(), new CameraHelper.ResultCallback() {
                    @Override
                    public void onResult(String jsonString) {
                        try {
                            AppLogger.logJson(jsonString);
                            UmengUtil.event(CropActivity.this, "UseCameraRead");
                            // 解析 JSON 字符串
                            JSONObject jsonResponse = new JSONObject(jsonString);
                            JSONArray wordsResult = jsonResponse.getJSONArray("words_result");

                            // 遍历 words_result 获取 words 字段的值
                            recognizedText = "";
                            // Joins each entry's "words" with newlines, adding the separator only
                            // once the text is non-empty. Entries "ab" and "cd" give "ab\ncd", and
                            // a leading empty entry adds no blank line.
                            for (int i = 0; i < wordsResult.length(); i++) {
                                JSONObject wordObject = wordsResult.getJSONObject(i);
                                if(StringUtil.isEmpty(recognizedText)){
                                    recognizedText = recognizedText + wordObject.getString("words");
                                }else{
                                    recognizedText = recognizedText + "\n" + wordObject.getString("words");
                                }
                            }
                            // On success the order is: dismiss the dialog, post the "refresh"
                            // event, persist the text, then finish. A missing "words_result" array
                            // or malformed JSON throws JSONException, which only dismisses the
                            // dialog and leaves the screen open.
                            recognizeDialog.dismissDialog();
                            RxBus.get().post("refresh", new RefreshEvent("camera_sysc"));
                            SPUtils.put(CROP_TXT_KEY, recognizedText);

                            CropActivity.this.finish();

                        } catch (JSONException e) {
                            recognizeDialog.dismissDialog();
                            e.printStackTrace();
                        }
                    }
                });
            }
        });

    }


    /**
     * 计算图片缩放比例
     *
     * @param options 图片解码选项
     * @return 缩放比例
     */
    private int calculateInSampleSize(BitmapFactory.Options options) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // Divides the longer side by 1000 using integer division. A 4000x3000 image gives 4, while
        // 1800x1200 gives 1, so anything up to 1999 px on the longer side decodes at full size.
        // BitmapFactory rounds values that are not powers of two down, so 3 behaves as 2.
        if (height > 1000 || width > 1000) {
            if (height > width) {
                inSampleSize = height / 1000;
            } else {
                inSampleSize = width / 1000;
            }
        }
        return inSampleSize < 1 ? 1 : inSampleSize;
    }

    @Override
    protected void initView() {
        Utils.setStatusBar(this, mRootLl);
        // The path must be read before loadImageAndDetect, which decodes from it.
        imagePath = getIntent().getStringExtra("imagePath");
        mTitleTv.setText("图片裁剪");
        // 加载图片并检测边缘
        loadImageAndDetect();

        // The dialog exists once initView returns, before any confirm click can reach
        // recognizeText.
        recognizeDialog = new LoadingDialog3(this, "正在识别...");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // unbinder is only released if it was set. The dialog is dismissed here so it does not
        // stay attached to a destroyed window.
        if (unbinder != null) {
            unbinder.unbind();
        }
        if(recognizeDialog!=null) {
            recognizeDialog.dismissDialog();
        }
    }

    @OnClick({R.id.m_left_rotate_ll, R.id.m_right_rotate_ll, R.id.m_reset_ll, R.id.m_back_iv, R.id.m_confirm_iv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.m_back_iv:
                finish();
                break;
            case R.id.m_confirm_iv:
                // A null crop and a file that is missing after saving both end in the same failure
                // toast.
                Bitmap croppedBitmap = mCropIv.crop();
                if (croppedBitmap != null) {
                    File croppedImageFile = new File(CommonConfig.getCropPath()); // 裁切图片的保存路径
                    saveBitmap(croppedBitmap, croppedImageFile); // 保存图片
                    if (croppedImageFile.exists()) {
                        recognizeText(); // 开始文字识别
                    } else {
                        ToastUtil.show(this, "裁切失败");
                    }
                } else {
                    ToastUtil.show(this, "裁切失败");
                }
                break;
            case R.id.m_left_rotate_ll:
                // 左旋操作，传入 -90 度
                rotateImage(-90);
                // Rotation invalidates the old corner points, so the rotated bitmap is rescanned
                // and set again on the view. This also replaces the recycled bitmap the view was
                // holding.
                cropPoints = SmartCropper.scan(sourceBitmap); // 进行边缘检测
                mCropIv.setCropPoints(cropPoints); // 设置检测到的裁切点
                mCropIv.setImageToCrop(sourceBitmap); // 设置图片
                break;
            case R.id.m_right_rotate_ll:
                // 右旋操作，传入 90 度
                rotateImage(90);
                cropPoints = SmartCropper.scan(sourceBitmap); // 进行边缘检测
                mCropIv.setCropPoints(cropPoints); // 设置检测到的裁切点
                mCropIv.setImageToCrop(sourceBitmap); // 设置图片
                break;
            case R.id.m_reset_ll:
                // 重置操作，恢复初始状态并重新检测边缘
                loadImageAndDetect();
                break;
        }
    }

    /**
     * 旋转图片
     *
     * @param angle 旋转角度（可以是负数，表示左旋）
     */
    public void rotateImage(int angle) {
        if (sourceBitmap == null) {
            return;
        }

        Matrix matrix = new Matrix();
        // Moves the center to the origin, rotates, then moves it to the center of the canvas with
        // swapped sides. For example, an 800x600 image is shifted by (-400, -300), turned, shifted
        // by (300, 400), and drawn into a 600x800 bitmap. Angles of 90 and -90 fit that canvas
        // exactly.
        matrix.postTranslate(-sourceBitmap.getWidth() / 2, -sourceBitmap.getHeight() / 2);
        matrix.postRotate(angle);
        matrix.postTranslate(sourceBitmap.getHeight() / 2, sourceBitmap.getWidth() / 2);

        // RGB_565 drops alpha and uses 2 bytes per pixel instead of 4.
        Bitmap rotatedBitmap = Bitmap.createBitmap(
                sourceBitmap.getHeight(),  // 交换宽高
                sourceBitmap.getWidth(),
                Bitmap.Config.RGB_565
        );

        Canvas canvas = new Canvas(rotatedBitmap);
        canvas.drawBitmap(sourceBitmap, matrix, null);

        // 释放旧的Bitmap
        sourceBitmap.recycle();
        // The old bitmap is recycled before the view receives the new one. Callers must therefore
        // set the result on mCropIv right afterwards, as the rotate handlers do.
        sourceBitmap = rotatedBitmap;

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_crop;
    }

}
