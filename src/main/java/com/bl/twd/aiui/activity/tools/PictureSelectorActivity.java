package com.bl.twd.aiui.activity.tools;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.bl.twd.R;
import com.bl.twd.aiui.activity.BaseActivity;
import com.bl.twd.utils.FileUtil;
import com.bl.twd.utils.PermissionUtils;
import com.bl.twd.utils.StringUtil;
import com.bl.twd.utils.Utils;
import com.dmcbig.mediapicker.PickerActivity;
import com.dmcbig.mediapicker.entity.Media;

import java.util.ArrayList;

/**
 * 选一张图片，按 "xaxis":"yaxis" 的比例从中间裁剪，保存到 "image_name" 给出的路径，
 * 以结果码 1008 返回。
 */
public class PictureSelectorActivity extends BaseActivity {

    /**
     * 打开者按这个结果码判断图片已保存。
     */
    private static final int RESULT_PICTURE = 1008;

    private ActivityResultLauncher<Intent> pickerLauncher;
    private ImageView mPictureIv;
    private Bitmap croppedBitmap;
    private int xAxis;
    private int yAxis;
    private String imageName;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_picture_selector;
    }

    @Override
    protected void initView() {
        setTitleText("选择图片");
        xAxis = getIntent().getIntExtra("xaxis", 1);
        yAxis = getIntent().getIntExtra("yaxis", 1);
        imageName = getIntent().getStringExtra("image_name");
        mPictureIv = findViewById(R.id.m_picture_iv);
        pickerLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onPickResult);
        findViewById(R.id.m_select_tv).setOnClickListener(v -> launchPicker());
        findViewById(R.id.m_confirm_tv).setOnClickListener(this::onConfirmClick);
        launchPicker();
    }

    private void launchPicker() {
        if (!PermissionUtils.checkPermission(this, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
            ArrayList<String> instructions = new ArrayList<>();
            instructions.add("存储权限用于选择图片");
            ArrayList<String> permissions = new ArrayList<>();
            permissions.add(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
            Utils.goPermission(this, instructions, permissions);
            return;
        }
        Intent intent = new Intent(this, PickerActivity.class);
        intent.putExtra("select_mode", 100);
        intent.putExtra("max_select_count", 1);
        pickerLauncher.launch(intent);
    }

    private void onPickResult(ActivityResult result) {
        if (result.getResultCode() == 19901026 && result.getData() != null) {
            ArrayList<Media> medias = result.getData().getParcelableArrayListExtra("select_result");
            if (medias != null && !medias.isEmpty()) {
                Bitmap source = BitmapFactory.decodeFile(medias.get(0).path);
                if (source == null) {
                    toast("图片无法读取");
                    return;
                }
                croppedBitmap = crop(source);
                mPictureIv.setImageBitmap(croppedBitmap);
            }
        }
    }

    /**
     * 从图片中间取出比例为 xAxis:yAxis 的最大区域。
     */
    private Bitmap crop(Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();
        int cropW = width;
        int cropH = width * yAxis / xAxis;
        if (cropH > height) {
            cropH = height;
            cropW = height * xAxis / yAxis;
        }
        return Bitmap.createBitmap(source, (width - cropW) / 2, (height - cropH) / 2, cropW, cropH);
    }

    private void onConfirmClick(View view) {
        if (croppedBitmap == null) {
            toast("请选择图片");
            return;
        }
        if (StringUtil.isEmpty(imageName)) {
            finish();
            return;
        }
        FileUtil.saveBitmapToFile(croppedBitmap, Bitmap.CompressFormat.JPEG, imageName);
        setResult(RESULT_PICTURE);
        finish();
    }
}
