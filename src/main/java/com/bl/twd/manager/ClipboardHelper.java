/*
 * Lazily created singleton over the system ClipboardManager: the copy methods write a plain-text
 * clip, getText and its two aliases read the first item of the current clip, and getRandomCopy
 * picks an entry from CopySampleManager's samples list.
 */
package com.bl.twd.manager;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.Toast;

import com.bl.twd.BaseApplication;
import com.bl.twd.network.bean.VideoTextExampleBean;

import java.util.List;
import java.util.Random;

/**
 * 剪贴板读写，以及随机取一条示例文案。
 */
public class ClipboardHelper {

    private static volatile ClipboardHelper instance;

    private final Random random = new Random();

    private ClipboardHelper() {
    }

    public static ClipboardHelper getInstance() {
        if (instance == null) {
            synchronized (ClipboardHelper.class) {
                if (instance == null) {
                    instance = new ClipboardHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Looked up on every call from the given context; may be null, which each caller checks.
     */
    private ClipboardManager manager(Context context) {
        return (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    public void copyText(Context context, String text) {
        ClipboardManager manager = manager(context);
        if (manager != null) {
            // Replaces the whole primary clip with one plain-text item labelled "text"; with no
            // clipboard service the copy is skipped silently.
            manager.setPrimaryClip(ClipData.newPlainText("text", text));
        }
    }

    /**
     * 复制并提示“复制成功”。
     */
    public void copy(Activity activity, String text) {
        copyText(activity, text);
        // The toast shows even when copyText skipped the copy for lack of a clipboard service.
        Toast.makeText(activity, "复制成功", Toast.LENGTH_SHORT).show();
    }

    /**
     * 剪贴板中的文字，没有时为 null。
     */
    public String getText() {
        // Uses the application context, so it works without an activity.
        ClipboardManager manager = manager(BaseApplication.getInstance());
        if (manager == null || !manager.hasPrimaryClip()) {
            return null;
        }
        ClipData clip = manager.getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0) {
            return null;
        }
        // Only the first item is read; coerceToText also turns non-text items such as URIs into
        // text.
        CharSequence text = clip.getItemAt(0).coerceToText(BaseApplication.getInstance());
        return text == null ? null : text.toString();
    }

    public String getClipText() {
        return getText();
    }

    public String getClipboardText() {
        return getText();
    }

    /**
     * 随机一条示例文案，没有示例时为空字符串。
     */
    public String getRandomCopy() {
        List<VideoTextExampleBean> samples = CopySampleManager.getInstance().getSamples();
        if (samples == null || samples.isEmpty()) {
            return "";
        }
        // nextInt(size) gives 0 to size − 1, so with 5 samples each index 0–4 is equally likely.
        // Reads samples, not examples.
        String text = samples.get(random.nextInt(samples.size())).getExample_text();
        return text == null ? "" : text;
    }
}
