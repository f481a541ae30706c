package com.bl.twd.manager;

import java.util.concurrent.CountDownLatch;

/**
 * 一张图片的裁剪任务（作品合成），在 CropExecutor 上运行；图片切成从 startFrameNum 起的
 * imgLastFrameNum 帧，完成后 latch 减一。
 */
public class ComposeCropImageTask implements Runnable {

    private final VideoGenerator generator;
    private final String imageUrl;
    private final int frameCount;
    private final int startFrameNum;
    private final String imgSavePath;
    private final Integer resolution;
    private final CountDownLatch latch;

    public ComposeCropImageTask(VideoGenerator generator, String imageUrl, int frameCount, int startFrameNum, String imgSavePath, Integer resolution, CountDownLatch latch) {
        this.generator = generator;
        this.imageUrl = imageUrl;
        this.frameCount = frameCount;
        this.startFrameNum = startFrameNum;
        this.imgSavePath = imgSavePath;
        this.resolution = resolution;
        this.latch = latch;
    }

    @Override
    public void run() {
        generator.cropImagesPublic2(imageUrl, frameCount, startFrameNum, imgSavePath, resolution, latch);
    }
}
