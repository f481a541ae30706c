/*
 * Runs the text-to-image drawing screen: the user types a prompt of at most 200 characters, picks
 * a painting style, an image ratio or a ready-made sample, and submits. When the view is created,
 * an optional AiDrawInfo2 is read from the arguments under "key" to prefill the prompt and
 * preselect style and ratio. DataManager then supplies the style, ratio and sample lists. Style
 * choice lives in two adapters, the eight-slot grid and the full list in a bottom dialog, and the
 * click handlers keep them in step. Submitting checks login and VIP or free quota, sends request
 * "1083", and opens AIDrawInfoActivity with the result.
 */
package com.bl.twd.aiui.fragment;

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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bl.twd.R;
import com.bl.twd.aiui.activity.AIDrawCursesActivity;
import com.bl.twd.aiui.activity.AIDrawInfoActivity;
import com.bl.twd.aiui.adapter.recyclerview.AIDrawRatioRVAdapter;
import com.bl.twd.aiui.adapter.recyclerview.CartoonTweetStyleAdapter;
import com.bl.twd.aiui.adapter.recyclerview.TextSamplesRVAdapter;
import com.bl.twd.aiui.dialog.CommonDialog;
import com.bl.twd.aiui.dialog.ConfirmDialog;
import com.bl.twd.event.RefreshEvent;
import com.bl.twd.manager.DataManager;
import com.bl.twd.manager.FreeDrawQuota;
import com.bl.twd.manager.MemberPromptManager;
import com.bl.twd.manager.UserManager;
import com.bl.twd.manager.VipManager;
import com.bl.twd.net.DrawCountTracker;
import com.bl.twd.net.HttpClient;
import com.bl.twd.net.callback.ApiCallback;
import com.bl.twd.net.callback.ItemClickListener;
import com.bl.twd.net.callback.ResultCallback;
import com.bl.twd.network.bean.AICopyWritingStyleScaleExample;
import com.bl.twd.network.bean.AIDrawBean;
import com.bl.twd.network.bean.AiDrawInfo2;
import com.bl.twd.network.bean.PaintingStyleBean;
import com.bl.twd.utils.GsonUtils;
import com.bl.twd.utils.StringUtil;
import com.bl.twd.utils.UmengUtil;
import com.bl.twd.utils.Utils;
import com.bl.twd.widget.ChineseNumberEditText;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import logging.core.util.AppLogger;

public class AiDrawTextToImageFragment extends BaseFragment {

    @BindView(R.id.input_et)
    ChineseNumberEditText mInputEt;
    @BindView(R.id.number_tv)
    TextView mNumberTv;
    @BindView(R.id.style_tv2)
    TextView mStyleTv2;
    @BindView(R.id.style_rv)
    RecyclerView mStyleRv;
    @BindView(R.id.picture_scale_rv)
    RecyclerView mPictureScaleRv;
    @BindView(R.id.example_rv)
    RecyclerView mExampleRv;
    @BindView(R.id.nested_scrollview)
    NestedScrollView mNestedScrollView;
    /**
     * Grid adapter over displayStyles. Slot 7 (or the last slot when there are fewer styles) is
     * the "more" placeholder with id -999.
     */
    private CartoonTweetStyleAdapter styleAdapter;
    private AIDrawRatioRVAdapter ratioAdapter;
    private LinearLayoutManager scaleLayoutManager;
    /**
     * Prefill data from the fragment arguments; it may be null, and every later use checks for
     * that.
     */
    private AiDrawInfo2 drawInfo;
    private final int maxTextLength = 200;
    /**
     * Stays null until the options request succeeds, so the submit handler treats null as "options
     * not loaded".
     */
    TextSamplesRVAdapter sampleAdapter;
    /**
     * Built lazily by showStyleDialog and reused after that, so its adapter keeps its selection
     * between openings.
     */
    CommonDialog.CommonDialogBuilder<CommonDialog.CommonDialogBuilder<?>> styleDialog;
    /**
     * Null until the dialog is first built; once it exists, generateImage takes the selected style
     * from it instead of from the grid.
     */
    private CartoonTweetStyleAdapter dialogStyleAdapter;

    /**
     * The first call builds the dialog and its adapter over allStyles. Later calls only redraw the
     * list. When show is false, the call only builds the dialog, which the sample click relies on
     * to obtain dialogStyleAdapter.
     */
    @SuppressLint("NotifyDataSetChanged")
    private void showStyleDialog(Activity activity, boolean show) {
        if (styleDialog == null) {
            styleDialog = new CommonDialog.CommonDialogBuilder<>(activity);
            styleDialog.setContentView(R.layout.dialog_select_ai_style)
                    .setGravity(Gravity.BOTTOM).setAnimStyle(R.style.BottomAnimStyle).setCancelable(true).setCanceledOnTouchOutside(true);
            RecyclerView recyclerView = styleDialog.findViewById(R.id.recycler_view);
            dialogStyleAdapter = new CartoonTweetStyleAdapter();
            dialogStyleAdapter.setList(allStyles);
            // Grid entries other than the placeholder are the same objects as the first entries of
            // allStyles, so indexOf finds the matching dialog row. The placeholder has no row, so
            // it is skipped.
            PaintingStyleBean gridSelected = styleAdapter != null ? styleAdapter.getSelectedItem() : null;
            if (gridSelected != null && gridSelected.getId() != -999) {
                dialogStyleAdapter.setSelectedPosition(allStyles.indexOf(gridSelected));
            }
            dialogStyleAdapter.setOnItemClickListener((adapter, view, position) -> onDialogStyleItemClick(adapter, view, position));
            recyclerView.setAdapter(dialogStyleAdapter);
            GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 4);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setItemAnimator(null);
            styleDialog.setOnClickListener(R.id.iv_close, (dialog, view) -> {
                if (dialog != null) {
                    dialog.dismiss();
                }
            });
        } else {
            if (dialogStyleAdapter != null) {
                dialogStyleAdapter.notifyDataSetChanged();
            }
        }
        if (show) {
            styleDialog.show();
        }

    }

    /**
     * Called from the text watcher on every change. Text longer than the limit is cut to its first
     * 200 characters; for example, 205 pasted characters become 200 and the counter reads
     * "200/200". The setText call fires the watcher again with text already within the limit, so
     * the truncation does not repeat.
     */
    private void refreshTextLength() {
        if (mInputEt == null) return;
        String input = mInputEt.getText().toString();
        if (input.length() > maxTextLength) {
            input = input.substring(0, maxTextLength);
            mInputEt.setText(input);
            ConfirmDialog.show(requireActivity(), null, "您输入的字数超过最大支持字数200字，已经为您截短！");
        }
        mNumberTv.setText(input.length() + "/" + maxTextLength);

    }

        /**
         * The ratio strip is horizontal. A resolution from drawInfo preselects an item, and the
         * scroll waits for post() because widths are zero until the RecyclerView has been laid
         * out.
         */
        private void setupRatioList(List<AICopyWritingStyleScaleExample.ResolutionsBean> resolutionsBeans) {
            ratioAdapter = new AIDrawRatioRVAdapter();
            ratioAdapter.setList(resolutionsBeans);
            ratioAdapter.setOnItemClickListener((adapter, view, position) -> onRatioItemClick(adapter, view, position));
            mPictureScaleRv.setAdapter(ratioAdapter);

            scaleLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
            mPictureScaleRv.setLayoutManager(scaleLayoutManager);
            if (drawInfo != null) {
                if (StringUtil.isNotEmpty(drawInfo.getResolution())) {
                    int selectedPosition = ratioAdapter.selectByResolution(drawInfo.getResolution());
                    AppLogger.debug("selectedPosition = " + selectedPosition);
                    mPictureScaleRv.post(new Runnable() {
                        @Override
                        public void run() {
                            // Offset = (strip width / 2 - first child width) / 2. For example, a
                            // 1000 px strip with 200 px children gives (500 - 200) / 2 = 150 px
                            // from the start edge.
                            final int childWidth = mPictureScaleRv.getMeasuredWidth() / 2 - (mPictureScaleRv.getChildCount() > 0 ? mPictureScaleRv.getChildAt(0).getWidth() : 0);
                            final int offset = childWidth / 2;
                            AppLogger.debug("selectedPosition offset = " + offset);
                            scaleLayoutManager.scrollToPositionWithOffset(selectedPosition, offset);
                        }
                    });
                }
            }
        }
        /**
         * displayStyles feeds the grid and allStyles feeds the dialog; both are rebuilt by
         * setupStyleList.
         */
        ArrayList<PaintingStyleBean> displayStyles = new ArrayList<>();
        ArrayList<PaintingStyleBean> allStyles = new ArrayList<>();
        /**
         * The grid shows the first eight styles, or every style when there are fewer, and the last
         * shown slot is then replaced by the placeholder. With 12 styles, styles 0–6 appear plus
         * the placeholder, and styles 7–11 can be picked only in the dialog. styleBeans must hold
         * at least one entry, because the last slot is read.
         */
        private void setupStyleList(List<PaintingStyleBean> styleBeans) {
            styleAdapter = new CartoonTweetStyleAdapter();
            // Both lists are cleared and refilled, so this can run again for a new view.
            allStyles.clear();
            displayStyles.clear();
            allStyles.addAll(styleBeans);
            if (allStyles.size() >= 8) {
                for (int i = 0; i < 8; i++) {
                    displayStyles.add(allStyles.get(i));
                }
            } else {
                displayStyles.addAll(allStyles);
            }
            int last = displayStyles.size() - 1;
            PaintingStyleBean lastStyle = new PaintingStyleBean(-999, "更多风格");
            // The placeholder borrows the icon of the style it hides, so the grid keeps a picture
            // in that cell.
            lastStyle.setIcon(displayStyles.get(last).getIcon());
            displayStyles.set(last, lastStyle);
            styleAdapter.setList(displayStyles);
            styleAdapter.setOnItemClickListener((adapter, view, position) -> onStyleItemClick(adapter, view, position));
            mStyleRv.setAdapter(styleAdapter);

            GridLayoutManager gridLayoutManager = new GridLayoutManager(requireContext(), 4);
            mStyleRv.setLayoutManager(gridLayoutManager);

            if (drawInfo != null && StringUtil.isNotEmpty(drawInfo.getStyle_id())) {
                styleAdapter.selectByStyleId(drawInfo.getStyle_id());
            }
        }

    /**
     * Dialog positions 0–7 match grid slots directly, because the grid holds the first entries of
     * allStyles. Any later position highlights slot 7, the placeholder. For example, choosing
     * dialog row 10 marks the "more" cell, while the label shows the real name. The request still
     * sends row 10's style, because generateImage reads the dialog adapter.
     */
    private void onDialogStyleItemClick(BaseQuickAdapter adapter, View view, int position) {
        PaintingStyleBean paintingStyleBean = dialogStyleAdapter.getItem(position);
        AppLogger.debug("position = " + position);
        boolean found = position < 8;
        if (found) {
            styleAdapter.setSelectedPosition(position);
        } else {
            styleAdapter.setSelectedPosition(7);
        }
        dialogStyleAdapter.setSelectedPosition(position);
        mStyleTv2.setText(paintingStyleBean.getStyleName());
        styleDialog.dismiss();
    }

    /**
     * Styles are set up first, then ratios, then samples, so sampleAdapter being non-null means
     * the whole screen is ready. A late reply after the fragment is detached is ignored. An error
     * is only logged, which leaves sampleAdapter null so the next submit tap requests the options
     * again.
     */
    private void loadAiDrawOptions() {
        DataManager.getInstance().getCopyWritingStyleScale(new ResultCallback<AICopyWritingStyleScaleExample>() {
            @Override
            public void onSuccess(AICopyWritingStyleScaleExample data) {
                if (!isAdded()) return;
                List<PaintingStyleBean> styleBeans = data.getStyles();
                List<AICopyWritingStyleScaleExample.ResolutionsBean> resolutionsBeans = data.getResolutions();
                List<AICopyWritingStyleScaleExample.TextSamplesBean> textSamplesBeans = data.getTextSamples();
                AppLogger.debug(GsonUtils.beanToJson(resolutionsBeans));
                AppLogger.debug(GsonUtils.beanToJson(textSamplesBeans));

                setupStyleList(styleBeans);
                setupRatioList(resolutionsBeans);
                setupTextSamples(textSamplesBeans);
            }

            @Override
            public void onError(String msg) {
                AppLogger.error("获取绘画风格失败：" + msg);
            }
        });
    }

    /**
     * The prompt is prefilled before the watcher is attached, so refreshTextLength is called
     * directly for that text. The style and ratio lists are built later, when the options arrive,
     * and read drawInfo for their preselection.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initInputView() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            drawInfo = arguments.getParcelable("key");
            if (drawInfo != null) {
                mInputEt.setText(drawInfo.getPrompt());
                refreshTextLength();
            }
        }
        mInputEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                refreshTextLength();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mInputEt.setOnTouchListener((view, motionEvent) -> onInputTouch(view, motionEvent));
        loadAiDrawOptions();
    }

    /**
     * Requires a non-empty prompt and a selected ratio; either missing shows a toast and sends
     * nothing. A style must already be selected in whichever adapter is consulted, because its id
     * and name are read without a null check.
     */
    private void generateImage() {
        String prompt = mInputEt.getText().toString();
        if (StringUtil.isEmpty(prompt)) {
            showToast("请输入具体描述");
            return;
        }
        HashMap map = new HashMap<>();
        map.put("prompt", prompt);
        PaintingStyleBean style;
        // The dialog adapter covers every style, including those beyond the grid, so its selection
        // is preferred once it exists.
        if (dialogStyleAdapter != null) {
            style = dialogStyleAdapter.getSelectedItem();
        } else {
            style = styleAdapter.getSelectedItem();
        }

        map.put("styles", style.getStyleId());
        map.put("styleName", style.getStyleName());

        if (ratioAdapter.getSelectedItem() != null) {
            map.put("resolution", ratioAdapter.getSelectedItem().getPixel());
        } else {
            showToast("请选择图片比例");
            return;
        }


        showLoading("生成中");
        HttpClient.request(requireContext(), "1083", map, new ApiCallback() {
            @Override
            public void onFailed(String error) {
                AiDrawTextToImageFragment.this.dismissLoading();
                showToast(error);
            }

            @Override
            public void onSuccess(String data) {
                AiDrawTextToImageFragment.this.dismissLoading();
                // The user has left the screen: nothing is opened.
                if (!isAdded()) return;
                AIDrawBean bean = GsonUtils.jsonToBean(data, AIDrawBean.class);
                // Code 200 records a draw of kind 4 and opens the result screen with the returned
                // picture data and the prompt. Code 406 shows the membership prompt, and any other
                // code shows the server message.
                if (bean.getCode() == 200) {
                    new DrawCountTracker(requireActivity()).record(4);
                    AiDrawInfo2 info = new AiDrawInfo2();
                    info.setPic_url(bean.getData().getResults());
                    info.setPrompt(prompt);
                    // The result carries id "-999" instead of a server record id.
                    info.setId("-999");
                    Intent intent = new Intent(AiDrawTextToImageFragment.this.requireActivity(), AIDrawInfoActivity.class);
                    intent.putExtra("key", info);
                    startActivity(intent);
                } else if (bean.getCode() == 406) {
                    MemberPromptManager.getInstance().showMemberDialog(AiDrawTextToImageFragment.this.requireActivity(), UserManager.getInstance().currentUser);
                } else {
                    showToast(bean.getMessage());
                }
            }

            // Overload for rejected prompts: the first flagged word is shown, and the full word
            // list, the input field and the sent prompt go to Utils.illegalMessageCode.
            @Override
            public void onFailed(String error, List<String> words) {
                AiDrawTextToImageFragment.this.dismissLoading();
                AiDrawTextToImageFragment.this.showToast("敏感词：" + words.get(0));
                Utils.illegalMessageCode(words, mInputEt, prompt);
            }
        });
    }


    /**
     * Tapping a real style updates the label and both selections. The same position is valid in
     * the dialog because grid slots before the placeholder match allStyles indices. Tapping the
     * placeholder (id -999) opens the full list instead.
     */
    private void onStyleItemClick(BaseQuickAdapter adapter, View view, int position) {
        PaintingStyleBean styleBean = styleAdapter.getItem(position);
        if (styleBean.getId() != -999) {
            mStyleTv2.setText(styleBean.getStyleName());
            styleAdapter.setSelectedPosition(position);
            if (dialogStyleAdapter != null) {
                dialogStyleAdapter.setSelectedPosition(position);
            }
        } else {
            showStyleDialog(requireActivity(), true);
        }

    }

    /**
     * Creates the fragment with data stored under "key", the name initInputView reads back; data
     * may be null for a blank screen.
     */
    public static AiDrawTextToImageFragment newInstance(AiDrawInfo2 data) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("key", data);
        AiDrawTextToImageFragment fragment = new AiDrawTextToImageFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Tapping a sample copies its description into the input, which runs the length check, then
     * selects the sample's style and resolution.
     */
    private void setupTextSamples(List<AICopyWritingStyleScaleExample.TextSamplesBean> exampleBean) {
        LinearLayoutManager layoutManager00 = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        mExampleRv.setLayoutManager(layoutManager00);
        sampleAdapter = new TextSamplesRVAdapter();
        sampleAdapter.setOnItemClickListener(new OnItemClickListener() {
            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                sampleAdapter.setSelectedPosition(position);
                AICopyWritingStyleScaleExample.TextSamplesBean sample = sampleAdapter.getItem(position);
                String prompt = sample.getDesc();
                mInputEt.setText(prompt);
                if (styleAdapter != null) {
                    PaintingStyleBean style = styleAdapter.selectByStyleId(sample.getStyleId());
                    // When the grid has no entry with the sample's style id, the grid's rows are
                    // redrawn.
                    if (style == null) {
                        styleAdapter.notifyDataSetChanged();
                    }
                }
                // The dialog is built hidden so its adapter, which holds every style, can be
                // searched even for styles that are not in the grid.
                if (dialogStyleAdapter == null) {
                    showStyleDialog(requireActivity(), false);
                }
                // The label changes only when the sample's style id is found in the full list.
                PaintingStyleBean style = dialogStyleAdapter.selectByStyleId(sample.getStyleId());
                if (style != null) {
                    mStyleTv2.setText(style.getStyleName());
                }

                if (ratioAdapter != null) {
                    ratioAdapter.selectById(sample.getResolutionId());
                    int selectedPosition = ratioAdapter.getSelectedPosition();
                    mPictureScaleRv.post(new Runnable() {
                        @Override
                        public void run() {
                            // Same centring offset as in setupRatioList, posted so the strip is
                            // scrolled after the new selection has been laid out.
                            final int childWidth = mPictureScaleRv.getMeasuredWidth() / 2 - (mPictureScaleRv.getChildCount() > 0 ? mPictureScaleRv.getChildAt(0).getWidth() : 0);
                            final int offset = childWidth / 2;
                            scaleLayoutManager.scrollToPositionWithOffset(selectedPosition, offset);
                        }
                    });
                }

            }
        });
        sampleAdapter.setList(exampleBean);
        mExampleRv.setAdapter(sampleAdapter);
    }

    private void onRatioItemClick(BaseQuickAdapter adapter, View view, int position) {
        ratioAdapter.setSelectedPosition(position);
    }

    /**
     * While the input has text to scroll vertically, the parent is told not to intercept touches
     * until the finger lifts, so the NestedScrollView does not take over the drag. Returning false
     * lets the EditText still handle the event.
     */
    private boolean onInputTouch(View view, MotionEvent motionEvent) {
        if (Utils.canVerticalScroll(mInputEt)) {
            // 解决scrollview嵌套问题
            view.getParent().requestDisallowInterceptTouchEvent(true);
            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                view.getParent().requestDisallowInterceptTouchEvent(false);
            }

        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AppLogger.debug("requestCode = " + requestCode + ";resultCode = " + resultCode);
        // Request code 1 is the one onRefresh uses for AIDrawCursesActivity. Only result code 1
        // with data replaces the prompt with its "TEXT" extra.
        if (requestCode == 1 && resultCode == 1) {
            if (data != null) {
                String text = data.getStringExtra("TEXT");
                mInputEt.setText(text);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, then bound through ButterKnife before initInputView uses the
        // bound views.
        View root = inflater.inflate(R.layout.fragment_ai_draw_text_to_image, null);
        ButterKnife.bind(this, root);
        // Registered here and unregistered in onDestroyView, so refresh events reach this fragment
        // only while its view exists.
        RxBus.get().register(this);
        initInputView();
        return root;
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
    /**
     * Reacts only to refresh events of type "draw_desc_generator", opening the description
     * generator for a result handled in onActivityResult.
     */
    @Subscribe(tags = {@Tag("refresh")}, thread = EventThread.MAIN_THREAD)
    public void onRefresh(RefreshEvent refreshEvent){
        if (refreshEvent.type.equals("draw_desc_generator")) {
            Intent intent=new Intent(requireActivity(), AIDrawCursesActivity.class);
            startActivityForResult(intent, 1);
        }

    }

    /**
     * Clear asks first and empties the input only when button 1 ("清空") is chosen. Submit requires
     * login, then VIP status or at least one free draw left; otherwise it sends the user to login
     * or to the VIP center.
     */
    @OnClick({R.id.clear_tv, R.id.submit_gv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.clear_tv:
                Utils.showTip(requireActivity(), "是否要清空文本？", "取消", "清空", new ItemClickListener() {
                    @Override
                    public void onItemsClick(int position) {
                        if(position == 1) mInputEt.setText("");
                    }

                });
                break;

            case R.id.submit_gv:
                if (UserManager.getInstance().isLogin()) {
                    if (VipManager.getInstance().isVip() || FreeDrawQuota.getInstance().getRemainingCount()>0) {
                        if (sampleAdapter == null) {
                            // Options have not loaded yet; request them again instead of generating.
                            loadAiDrawOptions();
                            break;
                        }
                        // The analytics label adds the selected sample index when there is one.
                        // For example, with sample 2 selected the suffix is ",示例2", and with none
                        // (-1) there is no suffix.
                        UmengUtil.useEvent("", "AI绘画,文生图-生成作品" + (sampleAdapter.getSelectedPosition() == -1 ? "" : (",示例" + sampleAdapter.getSelectedPosition())));
                        generateImage();
                    } else
                        Utils.goVipCenter(requireActivity(), 0);
                } else{
                    Utils.goLogin(getActivity());
                }
                break;
        }
    }

}
