/* Stand-in for the OCR camera UI's CameraThreadPool (com.my.ocr, a private SDK no registry serves): runs
 * work on a fixed pool of background threads, one per processor. */
package com.my.ocr.ui.camera;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CameraThreadPool {

    private static final int poolCount = Runtime.getRuntime().availableProcessors();
    private static final ExecutorService fixedThreadPool = Executors.newFixedThreadPool(poolCount);

    public static void execute(Runnable runnable) {
        fixedThreadPool.execute(runnable);
    }
}
