/*
 * Lets the user pick one reference image, type a prompt of up to 200 characters and choose a
 * painting style, then uploads the image and asks the server to generate a new picture from it.
 * Styles arrive through loadStyles, which fills a grid of at most eight slots; the last slot opens
 * a bottom dialog listing every style, and the grid and dialog adapters keep their selected
 * positions in step. On submit, login and VIP or free-quota checks run before generateImage. That
 * method chains the image upload and the generation request and opens the result screen on
 * success. Views are bound in onCreateView, which also registers the fragment on RxBus until
 * onDestroyView.
 */
package com.bl.twd.aiui.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bl.baseutils.image.ImageLoader;
import com.bl.twd.net.DrawCountTracker;
import com.bl.twd.net.callback.ApiCallback;
import com.bl.twd.net.callback.ResultCallback;
import com.bl.twd.net.HttpClient;
import com.bl.twd.R;
import com.bl.twd.aiui.activity.AIDrawInfoActivity;
import com.bl.twd.aiui.adapter.recyclerview.AIDrawRatioRVAdapter;
import com.bl.twd.aiui.adapter.recyclerview.CartoonTweetStyleAdapter;
import com.bl.twd.aiui.dialog.ConfirmDialog;
import com.bl.twd.aiui.dialog.CommonDialog;
import com.bl.twd.network.bean.AICopyWritingStyleScaleExample;
import com.bl.twd.network.bean.AIDrawBean;
import com.bl.twd.network.bean.AiDrawInfo2;
import com.bl.twd.network.bean.FreeNumBean;
import com.bl.twd.network.bean.PaintingStyleBean;
import com.bl.twd.manager.FreeDrawQuota;
import com.bl.twd.manager.UserManager;
import com.bl.twd.manager.DataManager;
import com.bl.twd.manager.ImageUploader;
import com.bl.twd.manager.VipManager;
import com.bl.twd.utils.GsonUtils;
import com.bl.twd.utils.PermissionUtils;
import com.bl.twd.utils.UmengUtil;
import com.bl.twd.utils.Utils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dmcbig.mediapicker.PickerActivity;
import com.dmcbig.mediapicker.PickerConfig;
import com.dmcbig.mediapicker.entity.Media;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.thread.EventThread;
import com.bl.twd.event.RefreshEvent;
import com.bl.twd.manager.MemberPromptManager;
import logging.core.util.AppLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * AI绘画 --》图生图
 */

public class AiDrawImageToImageFragment extends BaseFragment {

    @BindView(R.id.nested_scrollview)
    NestedScrollView mNestedScrollView;
    @BindView(R.id.style_rv)
    RecyclerView mStyleRv;
    @BindView(R.id.picture_scale_rv)
    RecyclerView mPictureScaleRv;
    @BindView(R.id.aisle_tv)
    TextView mAisleTv;
    @BindView(R.id.aisle_tv2)
    TextView mAisleTv2;
    @BindView(R.id.input_et)
    EditText mInputEt;
    @BindView(R.id.number_tv)
    TextView mNumberTv;
    @BindView(R.id.add_image_tv)
    TextView mAddImageTv;
    @BindView(R.id.add_image_tip_tv)
    TextView mAddImageTipTv;
    @BindView(R.id.up_image_iv)
    ImageView mUpImageIv;
    @BindView(R.id.style_tv2)
    TextView mStyleTv2;

    /**
     * Grid adapter for the visible style slots. It stays null until the first style load succeeds,
     * and generateImage treats that null as a signal to reload styles instead of generating.
     */
    private AIDrawRatioRVAdapter ratioAdapter;
    private CartoonTweetStyleAdapter styleAdapter;
    FreeNumBean freeNumInfo;
    /**
     * Upper bound on prompt characters, enforced in the text watcher and shown in the counter.
     */
    private final int maxPromptLength = 200;
    /**
     * Bottom-sheet builder for the full style list, created on the first showStyleDialog call and
     * reused afterwards.
     */
    CommonDialog.CommonDialogBuilder<CommonDialog.CommonDialogBuilder<?>> styleDialog;
    /**
     * Result of the picker. Only element 0 is uploaded, since the picker is opened with a limit of
     * one.
     */
    ArrayList<Media> selectedMedia;

    @SuppressLint("ClickableViewAccessibility")
    private void setupViews(){
        mInputEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The current text is read from the field. If it is longer than 200 characters it
                // is cut and written back; that setText fires this callback again with exactly 200
                // characters, so the branch runs only once. Example: pasting 205 characters leaves
                // 200 and the counter shows "200/200".
                String newText = mInputEt.getText().toString();
                if (newText.length() > maxPromptLength) {
                    newText = newText.substring(0, maxPromptLength);
                    mInputEt.setText(newText);
                    ConfirmDialog.showTip(requireActivity(), null, "您输入的字数超过最大支持字数200字，已经为您截短！");
                }
                mNumberTv.setText(newText.length() + "/" + maxPromptLength + "");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Lets a scrollable prompt box scroll inside the outer scroll view.
        mInputEt.setOnTouchListener((v, event) -> {
            // The parent is stopped from taking the gesture only when the text is long enough to
            // scroll. On ACTION_UP interception is handed back so the page scrolls normally again.
            // Returning false leaves the event to the EditText itself.
            if (Utils.canVerticalScroll(mInputEt)){
                v.getParent().requestDisallowInterceptTouchEvent(true);  //关闭bottom scroll view对touch事件的拦截
                if (event.getAction() == MotionEvent.ACTION_UP){  //需手动打开bottom scroll view对触摸事件的拦截
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
            }
            return false;
        });

        // Styles are fetched again on every view creation.
        loadStyles();
    }

    private void generateImage(){
        // An image must be picked first; otherwise only a toast is shown.
        if (selectedMedia != null && selectedMedia.size() >0){
            if (styleAdapter == null) {
                // Styles have not loaded yet; request them again instead of generating.
                loadStyles();
                return;
            }
            showLoading("生成中...");
            // A random UUID is passed as the upload name, so each upload gets a distinct name.
            UUID uuid = UUID.randomUUID();
            ImageUploader.getInstance(requireActivity()).upload(requireActivity(), selectedMedia.get(0).path, uuid.toString(), new ApiCallback() {
                @Override
                public void onFailed(String msg) {
                    dismissLoading();
                    showToast("上传失败，请重试");
                    AppLogger.d(msg);
                }

                @Override
                public void onSuccess(String imgUrl) {
                    // Second step: the URL returned by the upload becomes inputUrl for the
                    // generation request.
                    AppLogger.d(imgUrl);
                    // The user has left the screen: nothing is generated.
                    if (!isAdded()) return;
                    uploadedImageUrl = imgUrl;
                    AppLogger.d(uploadedImageUrl);
                    String prompt = mInputEt.getText().toString();
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("prompt", prompt);
                    map.put("inputUrl", uploadedImageUrl);
                    // Once the dialog adapter exists it holds the selection made in either place,
                    // because both selection paths update it. Before the dialog is first built,
                    // the grid adapter's selection is used.
                    map.put("styles", dialogStyleAdapter != null ? dialogStyleAdapter.getSelectedItem().getStyleId() : styleAdapter.getSelectedItem().getStyleId());
                    map.put("aiType", "2");
                    // Posts the prompt, the uploaded URL, the style id and a fixed aiType of "2"
                    // as JSON to request "1082".
                    HttpClient.post(requireActivity(), "1082", GsonUtils.beanToJson(map), new ApiCallback() {
                        @Override
                        public void onFailed(String msg) {
                            dismissLoading();
                            showToast("生成失败 ");
                            AppLogger.d(msg);
                        }

                        @Override
                        public void onSuccess(String result) {
                            AppLogger.d(result);
                            // Loading is dismissed before the isAdded check, so the spinner closes
                            // even if the user has already left.
                            dismissLoading();
                            if (!isAdded()) return;
                            AIDrawBean rst = GsonUtils.jsonToBean(result, AIDrawBean.class);
                            // Code 200 records 4 with DrawCountTracker and opens
                            // AIDrawInfoActivity with a locally built record. Code 406 shows the
                            // membership prompt. Any other code shows the server's message.
                            if (rst.getCode() == 200){
                                new DrawCountTracker(requireActivity()).record(4);
                                AiDrawInfo2 aiDrawInfo = new AiDrawInfo2();
                                aiDrawInfo.setPic_url(rst.getData().getResults());
                                aiDrawInfo.setPrompt(prompt);
                                aiDrawInfo.setId("-999"); //本地做的假数据
                                Intent intent = new Intent(requireActivity(), AIDrawInfoActivity.class);
                                intent.putExtra("key", aiDrawInfo);
                                startActivity(intent);
                            }else if(rst.getCode() == 406){
                                MemberPromptManager.getInstance().showPrompt(requireActivity(), UserManager.getInstance().vipPromptTag);
                            }else{
                                showToast(rst.getMessage());
                            }
                        }
                    });
                }
            });
        }else{
            showToast("请上传参考图！");
        }
    }

    private void applyResolutions(List<AICopyWritingStyleScaleExample.ResolutionsBean> data) {

    }

    ArrayList<PaintingStyleBean> displayStyles = new ArrayList<>();

    private void populateStyles(List<PaintingStyleBean> data) {
        // A fresh grid adapter is built on every call.
        styleAdapter = new CartoonTweetStyleAdapter();
        // Both lists are cleared and refilled, so this can run again for a new view.
        allStyles.clear();
        displayStyles.clear();
        allStyles.addAll(data);
        // Takes the first eight styles, or all of them if there are fewer.
        if (allStyles.size() >= 8) {
            for (int i = 0; i < 8; i++) {
                displayStyles.add(allStyles.get(i));
            }
        } else {
            displayStyles.addAll(allStyles);
        }
        // The last visible slot is overwritten by a "more styles" entry with id -999 that reuses
        // the icon of the style it hides. Example: twelve styles show styles 0 to 6 plus the entry
        // in slot 7; five styles show styles 0 to 3 plus the entry in slot 4. The hidden style
        // stays reachable in the dialog, which lists allStyles.
        int index = displayStyles.size() - 1;
        PaintingStyleBean lastStyle = new PaintingStyleBean(-999, "更多风格");
        lastStyle.setIcon(displayStyles.get(index).getIcon());
        displayStyles.set(index, lastStyle);
        styleAdapter.setNewData(displayStyles);
        styleAdapter.setOnItemClickListener((adapter, view, position) -> onStyleSelected(adapter, view, position));
        mStyleRv.setAdapter(styleAdapter);
        // Four columns, so eight slots make two rows.
        GridLayoutManager layoutManager = new GridLayoutManager(requireContext(), 4);
        mStyleRv.setLayoutManager(layoutManager);
    }

    /**
     * Full style list from the server. The dialog adapter is given this list, so its positions
     * follow server order.
     */
    ArrayList<PaintingStyleBean> allStyles = new ArrayList<>();

    /**
     * A real style updates the label and both adapters' highlights at the same position. These
     * line up because the grid's first slots are the first entries of allStyles. The -999 entry
     * opens the full dialog instead.
     */
    private void onStyleSelected(BaseQuickAdapter adapter, View view, int position) {
        PaintingStyleBean cp = styleAdapter.getItem(position);
        if (cp.getId() != -999) {
            mStyleTv2.setText(cp.getStyleName());
            styleAdapter.setSelectedPosition(position);
            if (dialogStyleAdapter != null) dialogStyleAdapter.setSelectedPosition(position);
        } else {
            showStyleDialog(requireActivity(), true);
        }
    }
    private CartoonTweetStyleAdapter dialogStyleAdapter;

    /**
     * Dialog positions below 8 are mirrored into the grid at the same index; any later position
     * highlights grid slot 7. Example: picking dialog position 10 highlights grid slot 7 and sets
     * the label to that style's name.
     */
    private void onDialogStyleSelected(BaseQuickAdapter adapter, View view, int position) {
        PaintingStyleBean cp = dialogStyleAdapter.getItem(position);
        AppLogger.d("position = " + position);
        if (position < 8) {
            styleAdapter.setSelectedPosition(position);
        } else {
            styleAdapter.setSelectedPosition(7);
        }
        dialogStyleAdapter.setSelectedPosition(position);
        mStyleTv2.setText(cp.getStyleName());
        // The dialog closes as soon as a style is chosen.
        styleDialog.dismiss();
    }

    @SuppressLint("NotifyDataSetChanged")
    private void showStyleDialog(Activity activity, boolean isShowDialog) {
        // Built only once, with its layout, bottom gravity and animation, a four-column grid over
        // allStyles without item animation, and a close button.
        if (styleDialog == null) {
            styleDialog = new CommonDialog.CommonDialogBuilder<>(activity);
            styleDialog.setLayoutRes(R.layout.dialog_select_ai_style)
                    .setGravity(Gravity.BOTTOM)
                    .setAnimStyle(R.style.BottomAnimStyle)
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(true);//外部可点击
            RecyclerView recyclerView = (RecyclerView) styleDialog.findViewById(R.id.recycler_view);
            dialogStyleAdapter = new CartoonTweetStyleAdapter();
            dialogStyleAdapter.setNewData(allStyles);
            dialogStyleAdapter.setOnItemClickListener((adapter, view, position) -> onDialogStyleSelected(adapter, view, position));
            recyclerView.setAdapter(dialogStyleAdapter);
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
            recyclerView.setItemAnimator(null);
            styleDialog.setOnClickListener(R.id.iv_close, (dialog, v) -> {
                if (dialog != null) {
                    dialog.dismiss();
                }
            });
        } else {
            // Later calls reuse the dialog and only redraw its adapter.
            if (dialogStyleAdapter != null) dialogStyleAdapter.notifyDataSetChanged();
        }
        // Passing false only prepares the dialog without showing it; the single caller here passes
        // true.
        if (isShowDialog) styleDialog.show();
    }

    private void openImagePicker() {
        Intent intent = new Intent();
        intent.setClass(requireActivity(), PickerActivity.class);
        // Image-only mode, one item, with width and height extras of 4096. The result arrives in
        // onActivityResult under request code 900.
        intent.putExtra(PickerConfig.SELECT_MODE, PickerConfig.PICKER_IMAGE);
        intent.putExtra(PickerConfig.MAX_SELECT_COUNT, 1);
        intent.putExtra("max_width", 4096);
        intent.putExtra("max_height", 4096);
        this.startActivityForResult(intent, 900);
    }

    /**
     * The load is asynchronous. The isAdded check drops the result if the fragment is no longer
     * attached, because populateStyles touches views and calls requireContext.
     */
    private void loadStyles() {
        DataManager.getInstance().getCopyWritingStyleScale(new ResultCallback<AICopyWritingStyleScaleExample>() {
            @Override
            public void onSuccess(AICopyWritingStyleScaleExample data) {
                if (!isAdded()) return;
                List<PaintingStyleBean> styleList = data.getStyles();
                List<AICopyWritingStyleScaleExample.ResolutionsBean> rl = data.getResolutions();
                populateStyles(styleList);
                applyResolutions(rl);
            }

            @Override
            public void onError(String errMsg) {
                AppLogger.e("获取绘画风格失败：" + errMsg);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AppLogger.d("requestCode = " + requestCode + ";resultCode = " + resultCode);
        // 900 is the picker request from openImagePicker. The add-image prompts are hidden and the
        // first picked file is drawn into the preview; a failed load is only logged.
        if (requestCode == 900) {
            if (data == null) return;
            selectedMedia = data.getParcelableArrayListExtra(PickerConfig.EXTRA_RESULT);
            if (selectedMedia != null && !selectedMedia.isEmpty()) {
                try {
                    dismissLoading();
                    mAddImageTv.setVisibility(View.GONE);
                    mAddImageTipTv.setVisibility(View.GONE);
                    ImageLoader.with(requireContext()).asBitmap().load(selectedMedia.get(0).path).into(mUpImageIv);
                } catch (Exception e) {
                    AppLogger.e(e.getMessage());
                }
            }
        } else if (requestCode == 1000) {
            if (PermissionUtils.checkPermission(requireActivity(), Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
                openImagePicker();
            } else {
                showToast("本功能需要SD卡写入读取权限");
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent; ButterKnife then fills the @BindView fields and connects the
        // click handlers.
        View rootView = inflater.inflate(R.layout.fragment_ai_draw_image_to_image, null);
        ButterKnife.bind(this, rootView);
        // Registration here is paired with the unregister in onDestroyView.
        RxBus.get().register(this);
        setupViews();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        RxBus.get().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseResources();
    }



    @Subscribe(tags = {
            @Tag("refresh")
    }, thread = EventThread.MAIN_THREAD)
    public void onRefresh(RefreshEvent event) {
        if (event.type.equals("userinfo")){
        }
    }

    /**
     * URL of the most recent successful upload, set in generateImage.
     */
    private String uploadedImageUrl = null;

    @OnClick({R.id.submit_gv, R.id.up_image_iv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.submit_gv:
                // Submit runs its checks in order: login first, then a non-VIP user with no free
                // draws left is sent to the VIP center; otherwise the event is logged and
                // generation starts.
                if (!UserManager.getInstance().isLogin()) { //未登录
                    Utils.goLogin(getActivity());
                    return;
                }
                if (!VipManager.getInstance().isVip() && FreeDrawQuota.getInstance().getRemaining() <=0) { //非会员
                    Utils.goVipCenter(requireActivity(), 0);
                } else {
                    UmengUtil.useEvent("", "AI绘画,图生图-生成作品");
                    generateImage();
                }


                break;
            case R.id.up_image_iv:
                // Without storage permission the explanation screen opens and the picker does not.
                if (!PermissionUtils.checkPermission(getActivity(), Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
                    ArrayList<String> permissionExplains = new ArrayList<>();
                    permissionExplains.add("存储权限用于获取图片及存储临时照片等，请同意授予权限!");
                    ArrayList<String> permissions = new ArrayList<>();
                    permissions.add(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
                    Utils.goPermission(getActivity(), permissionExplains, permissions);
                    return;
                }

                openImagePicker();
                break;
            default:
                break;
        }
    }
}
