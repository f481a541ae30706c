/*
 * Holds the media picked for a generation job and starts that job. The three register methods bind
 * activity-result launchers that store picks in shared fields (imagePaths as a comma-joined list,
 * localMediaPath as a single path) and then call a DoneCallback. showGenerateModeDialog records
 * the chosen aspect ratio in selectedTextBean and routes the chosen material source to a picker or
 * straight to generateFromText. submitGeneration validates the text and starts a sensitivity
 * check, and its callback chain later reads these same fields. Each launcher field stays null
 * until its register method runs, and AndroidX only accepts registration early in the fragment's
 * lifecycle.
 */
package com.bl.twd.aiui.fragment;

import android.Manifest;
import android.content.Intent;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.bl.twd.aiui.activity.LocalMaterialActivity;
import com.bl.twd.aiui.dialog.ConfirmDialog;
import com.bl.twd.network.bean.DBMaterialBean;
import com.bl.twd.network.bean.TextBean;
import com.bl.twd.manager.DataManager;
import com.bl.twd.manager.VideoGenerator;
import com.bl.twd.utils.PermissionUtils;
import com.bl.twd.utils.SensitivityCheckUtils;
import com.bl.twd.utils.StringUtil;
import com.bl.twd.utils.Utils;
import com.dmcbig.mediapicker.PickerActivity;
import com.dmcbig.mediapicker.PickerConfig;
import com.dmcbig.mediapicker.entity.Media;
import com.hjq.toast.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import logging.core.util.AppLogger;

public class MaterialGenerateFragment extends BaseFragment {
    /**
     * Comma-separated paths of the last non-empty image pick. WorkSubmitCallback prefers it over
     * localMediaPath for build type 0 whenever it is non-empty, and video or local-material picks
     * leave it unchanged.
     */
    final StringBuilder imagePaths = new StringBuilder();
    private ActivityResultLauncher<Intent> imagePickLauncher;
    private ActivityResultLauncher<Intent> videoPickLauncher;
    private ActivityResultLauncher<Intent> localMaterialLauncher;

    /**
     * Written by both the video picker and the local-material picker, so whichever of them
     * finished last wins.
     */
    String localMediaPath;   //视频或本地素材
    /**
     * Aspect ratio chosen in the dialog. WorkSubmitCallback copies its resolution and ratio into
     * the saved work, and skips them when this is still null.
     */
    TextBean selectedTextBean;

    private static final String sceneTitle = "爆款复刻-输入文案";

    /**
     * When storage permission is missing, this only opens the permission flow and returns, so the
     * user has to choose the source again after granting it. Otherwise it allows up to 10 images.
     */
    private void openImagePicker() {
        if (!PermissionUtils.checkPermission(requireContext(), Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {  //判断有没有授权
            ArrayList<String> tips = new ArrayList<>();
            tips.add("存储权限用于选择图片素材");
            ArrayList<String> permissions = new ArrayList<>();
            permissions.add(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
            Utils.goPermission(requireContext(), tips, permissions);
            return;
        }
        Intent intent = new Intent();
        intent.setClass(requireContext(), PickerActivity.class);
        intent.putExtra(PickerConfig.SELECT_MODE, PickerConfig.PICKER_IMAGE);
        intent.putExtra(PickerConfig.MAX_SELECT_COUNT, 10);
        imagePickLauncher.launch(intent);
    }

    // 启动本地视频选择器
    private void openVideoPicker() {
        // Same permission gate as the image picker, but in video mode with exactly one selection
        // allowed.
        if (!PermissionUtils.checkPermission(requireContext(), Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {  //判断有没有授权
            ArrayList<String> tips = new ArrayList<>();
            tips.add("存储权限用于选择视频素材");
            ArrayList<String> permissions = new ArrayList<>();
            permissions.add(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
            Utils.goPermission(requireContext(), tips, permissions);
            return;
        }
        Intent intent = new Intent();
        intent.setClass(requireContext(), PickerActivity.class);
        intent.putExtra(PickerConfig.SELECT_MODE, PickerConfig.PICKER_VIDEO);
        intent.putExtra(PickerConfig.MAX_SELECT_COUNT, 1);
        videoPickLauncher.launch(intent);
    }

    /**
     * Rejects empty text, and rejects the request while VideoGenerator still reports a running
     * task. Otherwise it shows a loading state that only the callback chain dismisses, on failure
     * or on the submit result.
     */
    protected void submitGeneration(String text, int buildType, boolean createPortion) {
        if (StringUtil.isEmpty(text)) {
            showToast("请输入文本");
            return;
        }
        if (VideoGenerator.getInstance().hasCurrentTask()) {
            ToastUtils.show("已有正在执行的任务");
            return;
        }
        showLoading("正在生成");
        // The check receives true only for build type 1; the callback keeps the raw text, build
        // type and createPortion for the later submit.
        SensitivityCheckUtils.tweetSensitivityCheck(requireActivity(), text, buildType == 1, new SensitivityCheckCallback(this, buildType, text, createPortion));
    }

    // 确认视频比例-调用接口
    protected void showGenerateModeDialog(final String text) {
        // 调用dialog页面
        selectedTextBean = DataManager.getInstance().getAspectRatios().get(0);
        // The first ratio assigned just above stays selected if the user never taps a ratio;
        // tapping replaces it with the entry at that position in the same aspect-ratio list.
        ConfirmDialog.show(requireActivity(), true, position -> {
            List<TextBean> aspectRatios = DataManager.getInstance().getAspectRatios();
            selectedTextBean = aspectRatios.get(position);
        }, (dialog, which) -> {
            AppLogger.log("选择模式");
            List<TextBean> materialSourceOptions = DataManager.getInstance().getMaterialSourceOptions();
            // A which of -1 means no source was chosen; the dialog is left open so the user can
            // pick one.
            if (which == -1 || materialSourceOptions == null || materialSourceOptions.isEmpty()) {
                showToast("请选择生成方式");
                return;
            }
            dialog.dismiss();
            // Dispatches on the option's id, not its position in the list; an id other than 1 to 4
            // just closes the dialog and does nothing more.
            switch (materialSourceOptions.get(which).id) {
                case 1:
                    //手机图片
                    openImagePicker();
                    break;
                case 2:
                    //视频选择
                    openVideoPicker();
                    break;
                case 3: {
                    Intent intent = new Intent();
                    intent.setClass(requireContext(), LocalMaterialActivity.class);
                    localMaterialLauncher.launch(intent);
                }
                break;
                case 4:
                    //智能绘制素材，需要原视频文案
                    if (StringUtil.isEmpty(text)) {
                        showToast("原视频无文案，无法智能绘制素材，请更换其他生成方式");
                        return;
                    }
                    generateFromText(text, 1);
                    break;
            }
        });
    }

    /**
     * The callback runs only after a non-empty pick has replaced imagePaths; a cancelled or empty
     * pick keeps the previous value.
     */
    protected void registerImagePicker(final DoneCallback callback) {
        imagePickLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                if (result.getResultCode() == PickerConfig.RESULT_CODE) {
                    ArrayList<Media> paths = result.getData().getParcelableArrayListExtra(PickerConfig.EXTRA_RESULT);
                    if (paths == null || paths.isEmpty()) {
                        return;
                    }
                    // Reset, then join: picks a.jpg and b.jpg give "a.jpg,b.jpg," and the next
                    // step removes the trailing comma, leaving "a.jpg,b.jpg".
                    imagePaths.setLength(0);
                    for (int i = 0; i < paths.size(); i++) {
                        imagePaths.append(paths.get(i).path).append(",");
                    }
                    imagePaths.deleteCharAt(imagePaths.length() - 1);
                    if (callback != null) {
                        callback.onComplete();
                    }
                }
            }
        });
    }

    protected void registerVideoPicker(final DoneCallback callback) {
        videoPickLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                if (result.getResultCode() == PickerConfig.RESULT_CODE) {
                    ArrayList<Media> paths = result.getData().getParcelableArrayListExtra(PickerConfig.EXTRA_RESULT);
                    if (paths == null || paths.isEmpty()) {
                        return;
                    }
                    // Only the first result is kept, which matches the picker's limit of one
                    // video.
                    localMediaPath = paths.get(0).path;
                    if (callback != null) {
                        callback.onComplete();
                    }
                }
            }
        });
    }

    /**
     * Shortcut for sources that need no local media; createPortion is always false here.
     */
    protected void generateFromText(String text, int buildType) {
        submitGeneration(text, buildType, false);
    }

    protected void registerLocalMaterialPicker(final DoneCallback callback) {
        localMaterialLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                // -1 is Activity.RESULT_OK. The chosen material comes back as a serialized
                // DBMaterialBean under the extra "key", and only its local path is kept.
                if (result.getResultCode() == -1) {
                    Intent data = result.getData();
                    DBMaterialBean bean = (DBMaterialBean) data.getSerializableExtra("key");
                    if (bean != null) {
                        localMediaPath = bean.getLocalPath();
                        if (callback != null) {
                            callback.onComplete();
                        }
                    }
                }
            }
        });
    }

    /**
     * Called after a picker has stored its result, so the implementer can continue, for example by
     * calling submitGeneration.
     */
    interface DoneCallback {
        void onComplete();
    }
}
