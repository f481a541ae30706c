/*
 * Lets the user pick one image, crops it to the ratio passed in the intent, previews the crop, and
 * on confirm writes it as a JPEG to the given path before returning result code 1008. The crop is
 * made as soon as the media arrives and kept in croppedBitmap, which the confirm handler reads.
 * Confirming before a picture is picked only shows a toast. With no target path, confirm closes
 * the screen without setting a result.
 */
package com.bl.twd.aiui.activity.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import com.bl.twd.R;
import com.bl.twd.utils.FileUtil;
import com.bl.twd.utils.StringUtil;
import com.dmcbig.mediapicker.entity.Media;

/**
 * 选一张图片，按 "xaxis":"yaxis" 的比例从中间裁剪，保存到 "image_name" 给出的路径，
 * 以结果码 1008 返回。
 */
public class PictureSelectorActivity extends BaseMediaPickActivity {

    /**
     * 打开者按这个结果码判断图片已保存。
     */
    private static final int RESULT_PICTURE = 1008;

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
        // Missing ratio extras default to 1, which gives a square crop.
        xAxis = getIntent().getIntExtra("xaxis", 1);
        yAxis = getIntent().getIntExtra("yaxis", 1);
        imageName = getIntent().getStringExtra("image_name");
        mPictureIv = findViewById(R.id.m_picture_iv);
        initPicker(SELECT_PICTURE, "存储权限用于选择图片");
        findViewById(R.id.m_confirm_tv).setOnClickListener(this::onConfirmClick);
        launchPicker();
    }

    @Override
    protected void onMediaPicked(Media media) {
        // decodeFile returns null when the file can't be decoded as an image; any crop made from
        // an earlier pick then stays in croppedBitmap.
        Bitmap source = BitmapFactory.decodeFile(media.path);
        if (source == null) {
            toast("图片无法读取");
            return;
        }
        croppedBitmap = crop(source);
        mPictureIv.setImageBitmap(croppedBitmap);
    }

    /**
     * 从图片中间取出比例为 xAxis:yAxis 的最大区域。
     */
    private Bitmap crop(Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();
        int cropW = width;
        // Starts from the full width. For example, a 1080x1920 image at 16:9 gives cropH =
        // 1080*9/16 = 607 with integer division; that fits, so the region is 1080x607 starting at
        // y = (1920-607)/2 = 656.
        int cropH = width * yAxis / xAxis;
        // When the ratio needs more height than the image has, the full height is used instead. A
        // 1920x1080 image at 9:16 first gives cropH = 3413, so cropH becomes 1080 and cropW
        // becomes 1080*9/16 = 607.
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
        // The result code is set only after the file has been written.
        setResult(RESULT_PICTURE);
        finish();
    }
}
