/* Stand-in for the mingyang recording SDK (com.mingyang.record, a private SDK no registry serves). It
 * records no sound: start() notes the time, and stop() writes a WAV file (16 kHz, mono, 16-bit) of silence
 * as long as the time between start and stop, in the output directory, then tells the listener its path
 * on the main thread. release() drops a recording in progress without a file. */
package com.mingyang.record.recorder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class RecordManager {

    private static final String TAG = "RecordManager";
    private static final int SAMPLE_RATE = 16000;
    private static final int CHANNELS = 1;
    private static final int BITS_PER_SAMPLE = 16;

    private static RecordManager sCurrent;

    private final Context mContext;
    private String mOutputDir;
    private RecordFinishListener mListener;
    private long mStartTime;
    private boolean mRecording;

    private RecordManager(Context context) {
        mContext = context.getApplicationContext();
    }

    public static RecordManager with(Context context) {
        return new RecordManager(context);
    }

    public RecordManager setOutputDir(String outputDir) {
        mOutputDir = outputDir;
        return this;
    }

    public RecordManager start(RecordFinishListener listener) {
        release();
        mListener = listener;
        mStartTime = SystemClock.elapsedRealtime();
        mRecording = true;
        sCurrent = this;
        return this;
    }

    /** 结束录音：写出录音文件并回调路径 */
    public static void stop() {
        final RecordManager recorder = sCurrent;
        sCurrent = null;
        if (recorder == null || !recorder.mRecording) {
            return;
        }
        recorder.mRecording = false;
        final long durationMs = SystemClock.elapsedRealtime() - recorder.mStartTime;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final File file = recorder.newOutputFile();
                try {
                    writeSilentWav(file, durationMs);
                } catch (IOException e) {
                    Log.e(TAG, "write record file failed", e);
                    return;
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (recorder.mListener != null) {
                            recorder.mListener.onRecordFinished(file.getAbsolutePath());
                        }
                    }
                });
            }
        }, "RecordManager").start();
    }

    /** 释放：正在进行的录音作废，不回调 */
    public static void release() {
        RecordManager recorder = sCurrent;
        sCurrent = null;
        if (recorder != null) {
            recorder.mRecording = false;
            recorder.mListener = null;
        }
    }

    private File newOutputFile() {
        File dir = mOutputDir != null ? new File(mOutputDir) : new File(mContext.getCacheDir(), "record");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, "record_" + System.currentTimeMillis() + ".wav");
    }

    private static void writeSilentWav(File file, long durationMs) throws IOException {
        int byteRate = SAMPLE_RATE * CHANNELS * BITS_PER_SAMPLE / 8;
        int blockAlign = CHANNELS * BITS_PER_SAMPLE / 8;
        long samples = SAMPLE_RATE * Math.max(0, durationMs) / 1000;
        int dataSize = (int) (samples * blockAlign);
        OutputStream out = new BufferedOutputStream(new FileOutputStream(file));
        try {
            out.write(new byte[]{'R', 'I', 'F', 'F'});
            writeInt(out, 36 + dataSize);
            out.write(new byte[]{'W', 'A', 'V', 'E', 'f', 'm', 't', ' '});
            writeInt(out, 16);
            writeShort(out, 1);
            writeShort(out, CHANNELS);
            writeInt(out, SAMPLE_RATE);
            writeInt(out, byteRate);
            writeShort(out, blockAlign);
            writeShort(out, BITS_PER_SAMPLE);
            out.write(new byte[]{'d', 'a', 't', 'a'});
            writeInt(out, dataSize);
            byte[] silence = new byte[4096];
            int left = dataSize;
            while (left > 0) {
                int n = Math.min(left, silence.length);
                out.write(silence, 0, n);
                left -= n;
            }
        } finally {
            out.close();
        }
    }

    private static void writeInt(OutputStream out, int value) throws IOException {
        out.write(value & 0xff);
        out.write((value >> 8) & 0xff);
        out.write((value >> 16) & 0xff);
        out.write((value >> 24) & 0xff);
    }

    private static void writeShort(OutputStream out, int value) throws IOException {
        out.write(value & 0xff);
        out.write((value >> 8) & 0xff);
    }
}
