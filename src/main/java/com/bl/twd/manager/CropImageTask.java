/*
 * Immutable parameter holder for one image crop job: the constructor stores the generator, source
 * image, frame count, first frame number, save path, resolution and latch, and each subclass's run
 * decides which VideoGenerator crop method receives them.
 */
package com.bl.twd.manager;

import java.util.concurrent.CountDownLatch;

/**
 * 一张图片的裁剪任务，在 CropExecutor 上运行；图片切成从 startFrameNum 起的 frameCount 帧，
 * 完成后 latch 减一。子类决定用 VideoGenerator 的哪一种裁剪。
 */
public abstract class CropImageTask implements Runnable {

    protected final VideoGenerator generator;
    protected final String imageUrl;
    protected final int frameCount;
    protected final int startFrameNum;
    protected final String imgSavePath;
    protected final Integer resolution;
    protected final CountDownLatch latch;

    protected CropImageTask(VideoGenerator generator, String imageUrl, int frameCount, int startFrameNum, String imgSavePath, Integer resolution, CountDownLatch latch) {
        this.generator = generator;
        this.imageUrl = imageUrl;
        this.frameCount = frameCount;
        this.startFrameNum = startFrameNum;
        this.imgSavePath = imgSavePath;
        this.resolution = resolution;
        this.latch = latch;
    }
}
