/*
 * Runnable wrapper that passes its stored crop arguments, latch included, to
 * VideoGenerator.cropImagesPublic on whichever thread runs it.
 */
package com.bl.twd.manager;

import java.util.concurrent.CountDownLatch;

/**
 * 一张图片的裁剪任务（图片列表合成），在 CropExecutor 上运行；图片切成从 startFrameNum 起的
 * imgLastFrameNum 帧，完成后 latch 减一。
 */
public class ListCropImageTask extends CropImageTask {

    public ListCropImageTask(VideoGenerator generator, String imageUrl, int frameCount, int startFrameNum, String imgSavePath, Integer resolution, CountDownLatch latch) {
        super(generator, imageUrl, frameCount, startFrameNum, imgSavePath, resolution, latch);
    }

    @Override
    public void run() {
        // Every argument is a field set by the CropImageTask constructor.
        generator.cropImagesPublic(imageUrl, frameCount, startFrameNum, imgSavePath, resolution, latch);
    }
}
