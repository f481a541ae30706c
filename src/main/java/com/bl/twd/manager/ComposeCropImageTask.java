/*
 * Crop task for composing a work: run passes every field, the latch included, to
 * VideoGenerator.cropImagesPublic2.
 */
package com.bl.twd.manager;

import java.util.concurrent.CountDownLatch;

/**
 * 一张图片的裁剪任务（作品合成），在 CropExecutor 上运行；图片切成从 startFrameNum 起的
 * imgLastFrameNum 帧，完成后 latch 减一。
 */
public class ComposeCropImageTask extends CropImageTask {

    public ComposeCropImageTask(VideoGenerator generator, String imageUrl, int frameCount, int startFrameNum, String imgSavePath, Integer resolution, CountDownLatch latch) {
        super(generator, imageUrl, frameCount, startFrameNum, imgSavePath, resolution, latch);
    }

    @Override
    public void run() {
        generator.cropImagesPublic2(imageUrl, frameCount, startFrameNum, imgSavePath, resolution, latch);
    }
}
