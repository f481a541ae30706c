/*
 * Base class for tool screens that begin from one picked file. A subclass calls initPicker during
 * initView to register the result launcher and wire up the select button. launchPicker checks
 * storage permission, sends the user to Utils.goPermission when it is missing, and otherwise opens
 * PickerActivity for a single item; onPickResult then forwards the first Media. runFfmpegTool
 * wraps a FfmpegJob: it gates on Utils.userTools, builds the output path, runs the job, and on
 * success saves the file, counts a use and shows a toast.
 */
package com.bl.twd.aiui.activity.tools;

import android.Manifest;
import android.content.Intent;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.bl.baseutils.util.DateUtils;
import com.bl.twd.R;
import com.bl.twd.aiui.activity.BaseActivity;
import com.bl.twd.ffmpeg.callback.ConvertCallback;
import com.bl.twd.manager.UserManager;
import com.bl.twd.net.callback.UserToolCallback;
import com.bl.twd.utils.CommonConfig;
import com.bl.twd.utils.FileUtil;
import com.bl.twd.utils.PermissionUtils;
import com.bl.twd.utils.UmengUtil;
import com.bl.twd.utils.Utils;
import com.dmcbig.mediapicker.PickerActivity;
import com.dmcbig.mediapicker.PickerConfig;
import com.dmcbig.mediapicker.entity.Media;

import java.io.File;
import java.util.ArrayList;

/**
 * 从选一个文件开始的工具页：打开选择器（先要存储权限，只选一个），选中后交给 onMediaPicked；
 * 把选中的视频交给 ffmpeg 处理的页面用 runFfmpegTool 完成一次处理。
 */
public abstract class BaseMediaPickActivity extends BaseActivity {

    /**
     * 选择器的模式：图片。
     */
    protected static final int SELECT_PICTURE = 100;
    /**
     * 选择器的模式：视频。
     */
    protected static final int SELECT_VIDEO = 102;

    /**
     * Stays null until initPicker runs, so launchPicker may be called only after initPicker.
     */
    private ActivityResultLauncher<Intent> pickerLauncher;
    private int selectMode;
    private String permissionInstruction;

    /**
     * 选中一个文件后调用。
     */
    protected abstract void onMediaPicked(Media media);

    /**
     * 在 initView 中调用：登记选择器，并让选择按钮（R.id.m_select_tv）打开它。selectMode 为
     * SELECT_PICTURE 或 SELECT_VIDEO，permissionInstruction 为申请存储权限时给用户的说明。
     */
    protected void initPicker(int selectMode, String permissionInstruction) {
        this.selectMode = selectMode;
        this.permissionInstruction = permissionInstruction;
        // AndroidX requires registerForActivityResult to be called before the activity reaches
        // STARTED, which is why this happens during initView.
        pickerLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::onPickResult);
        findViewById(R.id.m_select_tv).setOnClickListener(v -> launchPicker());
    }

    protected void launchPicker() {
        // Without the permission, the click only starts the permission flow and returns; the user
        // has to tap again after granting it.
        if (!PermissionUtils.checkPermission(this, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
            ArrayList<String> instructions = new ArrayList<>();
            instructions.add(permissionInstruction);
            ArrayList<String> permissions = new ArrayList<>();
            permissions.add(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
            Utils.goPermission(this, instructions, permissions);
            return;
        }
        Intent intent = new Intent(this, PickerActivity.class);
        intent.putExtra(PickerConfig.SELECT_MODE, selectMode);
        // Limiting the selection to one item is why onPickResult takes only the first element.
        intent.putExtra(PickerConfig.MAX_SELECT_COUNT, 1);
        pickerLauncher.launch(intent);
    }

    private void onPickResult(ActivityResult result) {
        // Cancelling, or any other result code, is ignored without feedback.
        if (result.getResultCode() == PickerConfig.RESULT_CODE && result.getData() != null) {
            ArrayList<Media> medias = result.getData().getParcelableArrayListExtra(PickerConfig.EXTRA_RESULT);
            if (medias != null && !medias.isEmpty()) {
                onMediaPicked(medias.get(0));
            }
        }
    }

    /**
     * 一次 ffmpeg 处理：输入 inPath，输出到作品目录下的 文件名 + outTag + 时间 + outExtension。
     */
    protected abstract class FfmpegJob {

        private final String inPath;
        private final String outTag;
        /**
         * Appended after the tag and timestamp, so it must include its own dot, for example
         * ".mp4".
         */
        private final String outExtension;

        protected FfmpegJob(String inPath, String outTag, String outExtension) {
            this.inPath = inPath;
            this.outTag = outTag;
            this.outExtension = outExtension;
        }

        /**
         * 开始处理，结束时回调 callback。
         */
        protected abstract void start(String inPath, String outFile, ConvertCallback callback);

        /**
         * 处理成功后把文件保存到相册。
         */
        protected void save(String outputPath) {
            // The default save puts the output in the media store; a subclass can override it to
            // do something else.
            FileUtil.saveToMediaStore(new File(outputPath), BaseMediaPickActivity.this);
        }

        /**
         * 保存并记下使用次数之后、提示成功之前调用。
         */
        protected void onSaved(String outputPath) {
        }
    }

    /**
     * 通过工具使用检查后显示等待框并开始 job；成功时保存文件、记一次使用并提示 successToast，
     * 失败时提示 errorToast。两种结果都以 toolTitle 上报。
     */
    protected void runFfmpegTool(final String toolTitle, final String successToast, final String errorToast, final FfmpegJob job) {
        Utils.userTools(this, new UserToolCallback() {
            @Override
            public void onUserReady() {
                showLoading("请稍后...");
                // The parts are concatenated with no separator added. For example, works path W,
                // name N, tag "_cut", date D and extension ".mp4" give "W" + "N_cut" + "D.mp4".
                String name = FileUtil.extractFileNameByPath(job.inPath);
                String outFile = CommonConfig.getWorksPath() + name + job.outTag + DateUtils.getDateString() + job.outExtension;
                // The job receives its own inPath again, together with the freshly built output
                // name.
                job.start(job.inPath, outFile, new ConvertCallback() {
                    @Override
                    public void onSuccess(int action, String outputPath) {
                        dismissLoading();
                        UmengUtil.useEventMapUserUse(UserManager.EVENT_KEY, "成功", toolTitle);
                        // On success the order is: report the event, save, count a use, call
                        // onSaved, then show the toast. So onSaved runs after the file has been
                        // saved and the use counted.
                        job.save(outputPath);
                        Utils.toolUsedSuccessfully();
                        job.onSaved(outputPath);
                        toast(successToast);
                    }

                    @Override
                    public void onError(int action, String error) {
                        dismissLoading();
                        // An error does not count a use, and it is reported with "-1" and the
                        // error text under the same tool title.
                        toast(errorToast);
                        UmengUtil.useEventMapUserUse("-1", UserManager.EVENT_KEY, error, toolTitle);
                    }
                });
            }
        });
    }
}
