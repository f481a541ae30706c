/*
 * Shows a live camera preview with a focus overlay, lets the user take a still or pick one image
 * from the album, and passes the chosen image path to CropActivity. The camera is opened once in
 * onResume and released in onDestroy. One Handler drives both the repeating auto-focus (message
 * 100) and the 3-second focus timeout. A shot stops the preview and swaps the light and album
 * buttons for cancel and confirm. Confirm compares the VIP flag and a stored free-use count with
 * the configured limit before writing the JPEG.
 */
package com.bl.twd.aiui.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bl.baseutils.util.ToastUtil;
import com.bl.twd.net.callback.UserToolCallback;
import com.bl.twd.net.callback.ItemClickListener;
import com.bl.twd.R;
import com.bl.twd.aiui.dialog.FreeLimitDialog;
import com.bl.twd.camera.CameraPreview;
import com.bl.twd.camera.ImageUtils;
import com.bl.twd.camera.OverCameraView;
import com.bl.twd.manager.VipManager;
import com.bl.twd.manager.AppConfig;
import com.bl.twd.utils.CommonConfig;
import com.bl.twd.utils.CommonSetting;
import com.bl.twd.utils.PermissionUtils;
import com.bl.twd.utils.Utils;
import com.dmcbig.mediapicker.PickerActivity;
import com.dmcbig.mediapicker.PickerConfig;
import com.dmcbig.mediapicker.entity.Media;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class CameraActivity2 extends BaseActivity {
    @BindView(R.id.camera_preview_layout)
    FrameLayout mPreviewLayout;
    @BindView(R.id.light_button)
    ImageView mLightIv;
    @BindView(R.id.album_button)
    ImageView mAlbumIv;
    @BindView(R.id.m_cancle_iv)
    ImageView mCancleIv;
    @BindView(R.id.m_sure_iv)
    ImageView mSureIv;
    @BindView(R.id.take_photo_button)
    ImageView mTakePhotoIv;

    /**
     * Created in onResume together with the camera, so it is null until the first resume.
     */
    OverCameraView overCameraView;
    ArrayList<Media> selectedMedia;
    String selectedImagePath;
    Unbinder unbinder;
    /**
     * Torch state flipped by the light button; it picks both the icon and the flash mode.
     */
    private boolean flashOn;
    private Camera camera;
    /**
     * Guard against overlapping focus requests: set in focusAt and cleared by the auto-focus
     * callback, the overlay's completion callback, the timeout, or a touch.
     */
    private boolean focusing;
    /**
     * Latest timeout posted by focusAt, kept so a finished focus or onDestroy can remove it before
     * it shows the toast.
     */
    private Runnable focusTimeoutTask;
    /**
     * Set when the shutter is pressed; while it is true, focusAt starts no new focus. Cancel or
     * the overlay's completion callback clears it.
     */
    private boolean photoPending;
    private byte[] pictureData; // 拍摄的图片数据
    /**
     * Any message focuses at a fixed point in the preview; only message 100 is ever sent, from
     * onResume and from each focus completion.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            focusAt(528.0F, 1408.0F);
            return false;
        }
    });
    /**
     * Clears the focus state and cancels the pending timeout, so a focus that finishes within 3 s
     * never shows the timeout toast.
     */
    private Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, Camera c) {
            focusing = false;
            overCameraView.setFoucuing(false);
            overCameraView.resetFocusView();
            handler.removeCallbacks(focusTimeoutTask);
        }
    };

    @Override
    protected void initView() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_camera;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (camera != null) {
            camera.release();
        }

        handler.removeCallbacks(focusTimeoutTask);
        // Also drops any queued message 100, so focusAt cannot run against the released camera.
        handler.removeCallbacksAndMessages(null);
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The camera is held until onDestroy, so later resumes reuse it and its preview views.
        if (camera != null) {
            return;
        }
        camera = Camera.open(0); // 尝试打开摄像头
        CameraPreview cameraPreview = new CameraPreview(this, camera);
        overCameraView = new OverCameraView(this);
        // The overlay is added after the preview, so FrameLayout draws it on top.
        mPreviewLayout.addView(cameraPreview);
        mPreviewLayout.addView(overCameraView);
        // First automatic focus one second after the preview appears; later ones are chained from
        // the completion callback in focusAt.
        handler.sendEmptyMessageDelayed(100, 1000);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            float x = event.getX();
            float y = event.getY();
            // The guard is cleared first, so a tap always starts a new focus even while another is
            // in progress.
            focusing = false;
            focusAt(x, y);
        }
        return super.onTouchEvent(event);
    }

    /**
     * Runs only when no focus is in progress. Every accepted call replaces the previous timeout
     * with a fresh 3-second one, so at most one timeout is pending.
     */
    private void focusAt(float x, float y) {
        if (!focusing) {
            focusing = true;
            if (camera != null && !photoPending) {
                overCameraView.startFocus(camera, autoFocusCallback, x, y, new UserToolCallback() {
                    @Override
                    public void onComplete() {
                        focusing = false;
                        photoPending = false;
                        // Schedules the next focus 500 ms later, which keeps auto-focus repeating
                        // while the preview runs.
                        handler.sendEmptyMessageDelayed(100, 500L);
                    }
                });
            }
            // 聚焦超时处理
            handler.removeCallbacks(focusTimeoutTask);
            focusTimeoutTask = () -> onFocusTimeout();
            handler.postDelayed(focusTimeoutTask, 3000L);
        }
    }

    /**
     * Resets the same state as the auto-focus callback, so the next tap or scheduled message can
     * focus again.
     */
    private void onFocusTimeout() {
        Toast.makeText(this,"自动聚焦超时,请调整合适的位置拍摄！",Toast.LENGTH_SHORT).show();
        focusing = false;
        overCameraView.setFoucuing(false);
        overCameraView.resetFocusView();
    }

    @OnClick({R.id.album_button, R.id.m_cancle_iv, R.id.light_button,R.id.m_sure_iv, R.id.take_photo_button})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.light_button:
                flashOn = !flashOn;
                // The icon changes before the parameters are applied, so it reflects the toggle
                // even when the device rejects the flash mode.
                mLightIv.setImageResource(flashOn ? R.drawable.bd_ocr_light_on : R.drawable.bd_ocr_light_off);
                try {
                    Camera.Parameters parameters = camera.getParameters();
                    parameters.setFlashMode(flashOn ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
                    camera.setParameters(parameters);
                }catch (Exception e) {
                    Toast.makeText(this,"该设备不支持闪光灯",Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.album_button:
                String[] sPermissionStorage = {
                        Manifest.permission.MANAGE_EXTERNAL_STORAGE
                };
                // Without the permission, the rationale text and permission name go to
                // Utils.goPermission and the picker is not opened; the user must tap again after
                // granting.
                if (!PermissionUtils.checkPermission(this, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
                    ArrayList<String> strings = new ArrayList<>();
                    strings.add("存储权限用于获取图片及存储临时照片等，请同意授予权限!");

                    ArrayList<String> strings1 = new ArrayList<>();
                    strings1.add(sPermissionStorage[0]);
                    Utils.goPermission(this, strings,strings1);
                } else {
                    pickFromAlbum();
                }
                break;
            case R.id.take_photo_button:
                Utils.initSDCard();
                photoPending = true;
                // A second press within 1000 ms returns before takePicture, but photoPending has
                // already been set.
                if (Utils.isFastDoubleClick(1000)) {
                    return;
                }
                // Only the JPEG callback is supplied; its bytes go to onPictureTaken.
                camera.takePicture(null, null, null, (data, c) -> onPictureTaken(data, c));
                break;
            // Returns to capture mode: restores the buttons, restarts the preview stopped in
            // onPictureTaken and discards the captured bytes.
            case R.id.m_cancle_iv:
                mLightIv.setVisibility(View.VISIBLE);
                mCancleIv.setVisibility(View.GONE);
                mAlbumIv.setVisibility(View.VISIBLE);
                mSureIv.setVisibility(View.GONE);
                mTakePhotoIv.setClickable(true);
                camera.startPreview();
                pictureData=null;
                photoPending=false;
                break;
            case R.id.m_sure_iv:
                boolean hasVip = VipManager.getInstance().isVip();
                int freeNums = CommonSetting.instance().getCameraFreeNums();
                int ocrFreeLimit = AppConfig.getInstance().getFreeLimit();
                // Example: with a limit of 3 and a stored count of 3, a non-VIP user sees
                // FreeLimitDialog, and clicking any of its items saves anyway. With a count of 2
                // the photo is saved at once. Either way the count becomes count + 1.
                if (!hasVip && freeNums >= ocrFreeLimit) {
                    FreeLimitDialog freeLimitDialog = new FreeLimitDialog(this);
                    freeLimitDialog.setItemClickListener(new ItemClickListener() {
                        @Override
                        public void onItemsClick(int position) {
                            savePhoto(freeNums);
                        }
                    });
                    freeLimitDialog.show();
                } else {
                    savePhoto(freeNums);
                }
                break;
        }
    }

    /**
     * Writes to a fixed file name, so each save overwrites the previous Camera.jpg. The free-use
     * count is incremented before the write, whatever the write's outcome.
     */
    private void savePhoto( int freeNums) {
        // 保存照片到文件
        String imagePath = CommonConfig.getImagePath() + "Camera" + ".jpg";
        CommonSetting.instance().setCameraFreeNums(freeNums + 1);
        File imageFile = new File(imagePath);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(imageFile);
            fos.write(pictureData);
        } catch (Exception e) {
            e.printStackTrace();
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {
                }
                fos = null;
            }
            setResult(1);
        } finally {
            // Decoding, the UI reset and navigation run only if the bytes were written. A failed
            // close sets result 1 and stays on this screen.
            if (fos != null) {
                try {
                    fos.close();

                    // The written file is decoded, passed through ImageUtils.transformBitmap and
                    // saved back to the same path, so CropActivity reads the transformed image.
                    Bitmap bit = BitmapFactory.decodeFile(imagePath);
                    Bitmap corner = ImageUtils.transformBitmap(0,bit);
                    ImageUtils.saveBitmap(corner,imagePath);

                    mLightIv.setVisibility(View.VISIBLE);
                    mCancleIv.setVisibility(View.GONE);
                    mAlbumIv.setVisibility(View.VISIBLE);
                    mSureIv.setVisibility(View.GONE);
                    mTakePhotoIv.setClickable(true);

                    Intent intent = new Intent();
                    intent.setClass(this, CropActivity.class);
                    intent.putExtra("imagePath", imagePath);
                    startActivity(intent);

                    finish();
                } catch (IOException e) {
                    setResult(1);
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Switches to review mode: confirm and cancel become visible and the shutter stops taking
     * clicks. The field this.camera is used because the parameter shadows it.
     */
    private void onPictureTaken(byte[] data, Camera camera) {
        mLightIv.setVisibility(View.GONE);
        mCancleIv.setVisibility(View.VISIBLE);
        mAlbumIv.setVisibility(View.GONE);
        mSureIv.setVisibility(View.VISIBLE);
        mTakePhotoIv.setClickable(false);
        pictureData = data;
        // Stopping the preview leaves the captured frame on screen while the user decides.
        this.camera.stopPreview();
    }

    /**
     * Applies the same VIP and free-limit check as the confirm button before the picker opens.
     */
    private void pickFromAlbum() {
        boolean hasVip = VipManager.getInstance().isVip();
        int freeNums = CommonSetting.instance().getCameraFreeNums();
        int ocrFreeLimit = AppConfig.getInstance().getFreeLimit();
        if (!hasVip && freeNums >= ocrFreeLimit) {
            FreeLimitDialog freeLimitDialog = new FreeLimitDialog(this);
            int finalFreeNums = freeNums;
            freeLimitDialog.setItemClickListener(new ItemClickListener() {
                @Override
                public void onItemsClick(int position) {
                    launchPicker(finalFreeNums);
                }
            });
            freeLimitDialog.show();
        } else {
            launchPicker(freeNums);
        }
    }
    /**
     * Opens the media picker for one image under request code 66. The free-use count rises when
     * the picker launches, not when an image comes back.
     */
    private void launchPicker(int freeNums) {
        Intent intent = new Intent();
        intent.setClass(this, PickerActivity.class);
        intent.putExtra(PickerConfig.SELECT_MODE, PickerConfig.PICKER_IMAGE);
        intent.putExtra(PickerConfig.MAX_SELECT_COUNT, 1);
        startActivityForResult(intent, 66);
        CommonSetting.instance().setCameraFreeNums(freeNums + 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The first selected path goes to CropActivity and this screen finishes. An empty
        // selection keeps it open; null data shows a toast.
        if (requestCode == 66) {
            if (data != null) {
                selectedMedia = data.getParcelableArrayListExtra(PickerConfig.EXTRA_RESULT);
                if (selectedMedia.size() > 0) {
                    selectedImagePath = selectedMedia.get(0).path;
                    Intent intent = new Intent();
                    intent.setClass(this, CropActivity.class);
                    intent.putExtra("imagePath",selectedImagePath);
                    startActivity(intent);
                    finish();
                }
            } else {
                ToastUtil.show(this,"视频文件出错，请重新选择文件！");
            }
        }
    }
}
