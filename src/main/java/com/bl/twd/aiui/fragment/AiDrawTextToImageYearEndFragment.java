/*
 * Drives a text-to-image screen. The user types a prompt of up to 200 characters, picks a painting
 * style and an image ratio, and can tap sample texts that fill the prompt and preselect a style
 * and a ratio. Styles appear in a four-column grid of at most eight tiles, and the last tile opens
 * a bottom dialog listing every style. Samples and ratios come from the arguments "key3"/"key4"
 * when present, and otherwise ratios and styles are fetched through DataManager. Submitting checks
 * login and VIP or free quota, then posts the request and opens the result screen. onCreateView
 * must bind views before initView runs, and the RxBus registration made there is undone in
 * onDestroy.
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
import com.bl.twd.aiui.dialog.ConfirmDialog;
import com.bl.twd.aiui.dialog.CommonDialog;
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
import logging.core.util.AppLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 文生图
 */
public class AiDrawTextToImageYearEndFragment extends BaseFragment {
    @BindView(R.id.input_et)
    ChineseNumberEditText mInputEt;
    @BindView(R.id.number_tv)
    TextView mNumberTv;
    @BindView(R.id.style_rv)
    RecyclerView mStyleRv;
    @BindView(R.id.style_tv2)
    TextView mStyleTv2;
    @BindView(R.id.picture_scale_rv)
    RecyclerView mPictureScaleRv;
    @BindView(R.id.example_rv)
    RecyclerView mExampleRv;
    /**
     * Created in setupResolutions and used by every post-layout scroll that brings the selected
     * ratio into view.
     */
    private LinearLayoutManager mPictureLayoutManager;
    private CartoonTweetStyleAdapter mStyleAdapter;
    private AIDrawRatioRVAdapter mRatioAdapter;
    TextSamplesRVAdapter mTextSamplesAdapter;
    List<AICopyWritingStyleScaleExample.TextSamplesBean> mTextSampleList;
    /**
     * Read from argument "key4"; a null or empty list makes loadResolutions fetch ratios instead.
     */
    List<AICopyWritingStyleScaleExample.ResolutionsBean> mResolutionList;

    /**
     * Enforced by updateTextCount, which truncates longer input and shows the "n/200" counter.
     */
    private final int mMaxTextLength = 200;
    /**
     * Built lazily by the first showStyleDialog call and reused afterwards.
     */
    CommonDialog.CommonDialogBuilder<CommonDialog.CommonDialogBuilder<?>> mStyleDialog;
    private CartoonTweetStyleAdapter mDialogStyleAdapter;
    /**
     * The grid's items: a prefix of mAllStyles, at most eight long, whose last entry is replaced
     * by the placeholder with id -999.
     */
    ArrayList<PaintingStyleBean> mDisplayStyleList = new ArrayList<>();
    /**
     * Full style list; the dialog adapter is given this same list, so refilling it in setupStyles
     * changes what the dialog shows.
     */
    ArrayList<PaintingStyleBean> mAllStyles = new ArrayList<>();

    @SuppressLint("NotifyDataSetChanged")
    private void showStyleDialog(Activity mActivity, boolean isShow) {
        if (mStyleDialog == null) {
            (mStyleDialog = new CommonDialog.CommonDialogBuilder<>(mActivity))
                    .setContentView(R.layout.dialog_select_ai_style)
                    .setGravity(Gravity.BOTTOM)
                    .setAnimStyle(R.style.BottomAnimStyle)
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(true);
            RecyclerView rv = (RecyclerView) mStyleDialog.findViewById(R.id.recycler_view);
            mDialogStyleAdapter = new CartoonTweetStyleAdapter();
            // 设置数据
            mDialogStyleAdapter.setList(mAllStyles);
            // 设置点击事件
            mDialogStyleAdapter.setOnItemClickListener((adapter, view, position) -> onStyleDialogItemClick(adapter, view, position));
            rv.setAdapter(mDialogStyleAdapter);
            rv.setLayoutManager(new GridLayoutManager(getContext(), 4));
            // No item animator, so selection changes redraw without change animations.
            rv.setItemAnimator(null);
            mStyleDialog.setOnClickListener(R.id.iv_close, (dialog, itemView) -> {
                if (dialog != null) {
                    dialog.dismiss();
                }
            });

        } else {
            if (mDialogStyleAdapter != null) {
                mDialogStyleAdapter.notifyDataSetChanged();
            }

        }
        if (isShow) {
            mStyleDialog.show();
        }
    }

    /**
     * Expects at least one style: with an empty list maxIndex is -1 and get(-1) throws.
     */
    private void setupStyles(List<PaintingStyleBean> styles) {
        mStyleAdapter = new CartoonTweetStyleAdapter();
        mAllStyles.clear();
        mDisplayStyleList.clear();
        mAllStyles.addAll(styles);
        // With 12 styles, indices 0 to 7 are copied and slot 7 then becomes "更多风格", so the grid
        // shows 7 real styles plus the placeholder; with 5 styles all 5 are copied and the fifth
        // is replaced.
        if (mAllStyles.size() >= 8) {
            for (int i = 0; i < 8; i++) {
                mDisplayStyleList.add(mAllStyles.get(i));
            }
        } else {
            mDisplayStyleList.addAll(mAllStyles);
        }

        // 最后一项替换为「更多风格」
        int maxIndex = mDisplayStyleList.size() - 1;
        PaintingStyleBean paintingStylesBean = new PaintingStyleBean(-999, "更多风格");
        // The placeholder keeps the icon of the style it replaces.
        paintingStylesBean.setIcon(mDisplayStyleList.get(maxIndex).getIcon());
        mDisplayStyleList.set(maxIndex, paintingStylesBean);

        // 设置数据
        mStyleAdapter.setList(mDisplayStyleList);
        // 设置点击事件
        mStyleAdapter.setOnItemClickListener((adapter, view, position) -> onStyleItemClick(adapter, view, position));
        mStyleRv.setAdapter(mStyleAdapter);
        // Four columns, so eight tiles fill two rows.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(requireContext(), 4);
        mStyleRv.setLayoutManager(gridLayoutManager);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initView() {
        // Only the list-taking newInstance writes "key3"/"key4"; otherwise both lists stay null
        // and ratios are fetched.
        Bundle args = getArguments();
        if (args != null) {
            mTextSampleList = args.getParcelableArrayList("key3");
            mResolutionList = args.getParcelableArrayList("key4");
        }
        mInputEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateTextCount();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // 输入框可垂直滚动时，阻止父布局拦截触摸事件
        mInputEt.setOnTouchListener((View view, MotionEvent motionEvent) -> handleInputTouch(view, motionEvent));

        // The sample list may be null when the fragment was made without "key3".
        setupTextSamples(mTextSampleList);
        loadResolutions();
    }

    private void loadResolutions() {
        // Resolutions passed in as arguments are used directly with the item_ai_draw_img_ratio2
        // layout. Otherwise they are fetched, and the adapter's default layout is used. The styles
        // are fetched either way.
        if (mResolutionList == null || mResolutionList.isEmpty()) {
            // Fetch path: styles and ratios both come from the response, and the ratio adapter
            // uses its default item layout.
            DataManager.getInstance().getCopyWritingStyleScale(new ResultCallback<AICopyWritingStyleScaleExample>() {
                @Override
                public void onSuccess(AICopyWritingStyleScaleExample response) {
                    // The response can arrive after the fragment is detached; the setup code calls
                    // requireContext and touches views, so it stops here.
                    if (!isAdded()) return;
                    setupStyles(response.getStyles());
                    List<AICopyWritingStyleScaleExample.ResolutionsBean> ratios = response.getResolutions();
                    // Must exist before setupResolutions, which fills and attaches mRatioAdapter.
                    mRatioAdapter = new AIDrawRatioRVAdapter();
                    setupResolutions(ratios);
                }

                @Override
                public void onError(String message) {
                    AppLogger.e("获取绘画风格失败：" + message);
                }
            });
        } else {
            // Argument path: ratios are shown at once with this layout, and only styles wait for
            // the fetch.
            mRatioAdapter = new AIDrawRatioRVAdapter(R.layout.item_ai_draw_img_ratio2);
            setupResolutions(mResolutionList);
            DataManager.getInstance().getCopyWritingStyleScale(response -> {
                if (isAdded()) setupStyles(response.getStyles());
            });
        }
    }

    private void setupTextSamples(List<AICopyWritingStyleScaleExample.TextSamplesBean> textSamples) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        mExampleRv.setLayoutManager(layoutManager);
        mTextSamplesAdapter = new TextSamplesRVAdapter();
        mTextSamplesAdapter.setOnItemClickListener(new OnItemClickListener() {
            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> baseQuickAdapter, @NonNull View view, int position) {
                // Marks the sample and copies its text into the input, which also runs
                // updateTextCount through the watcher; then style and ratio are synced to the
                // sample's ids.
                mTextSamplesAdapter.setSelectedPosition(position);
                AICopyWritingStyleScaleExample.TextSamplesBean bean = mTextSamplesAdapter.getItem(position);
                String content = bean.getDesc();
                mInputEt.setText(content);

                // When selectByStyleId returns null for the grid, the grid is redrawn in full.
                if (mStyleAdapter != null) {
                    PaintingStyleBean style = mStyleAdapter.selectByStyleId(bean.getStyleId());
                    if (style == null) {
                        mStyleAdapter.notifyDataSetChanged();
                    }
                }
                // Creates the dialog adapter without showing the dialog, so the lookup below can
                // search the full style list.
                if (mDialogStyleAdapter == null) {
                    showStyleDialog(requireActivity(), false);
                }
                // The label is taken from the dialog adapter because it holds every style,
                // including ones not shown in the grid.
                PaintingStyleBean style = mDialogStyleAdapter.selectByStyleId(bean.getStyleId());
                if (style != null) {
                    mStyleTv2.setText(style.getStyleName());
                }

                // Null while a ratio fetch is still pending; the ratio is then left unsynced.
                if (mRatioAdapter != null) {
                    mRatioAdapter.selectById(bean.getResolutionId());
                    // 定位到对应的图片比例
                    int selectedPosition = mRatioAdapter.getSelectedPosition();
                    // Posted so the list has been laid out and measured. With a 1000 px list and
                    // 200 px items: width = 500, offset = (500 - 200) / 2 = 150, so the chosen
                    // item starts 150 px from the left edge.
                    mPictureScaleRv.post(new Runnable() {
                        @Override
                        public void run() {
                            int width = mPictureScaleRv.getMeasuredWidth() / 2;
                            int itemWidth = 0;
                            // Before any child is laid out itemWidth stays 0 and the offset
                            // becomes a quarter of the list width.
                            if (mPictureScaleRv.getChildCount() > 0) {
                                View firstView = mPictureScaleRv.getChildAt(0);
                                itemWidth = firstView.getWidth();
                            }
                            int mOffset = (width - itemWidth) / 2;
                            mPictureLayoutManager.scrollToPositionWithOffset(selectedPosition, mOffset);
                        }
                    });

                }
            }
        });
        mTextSamplesAdapter.setList(textSamples);
        mExampleRv.setAdapter(mTextSamplesAdapter);
    }

    // 点击风格项，「更多风格」时弹出全部风格
    private void onStyleItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        PaintingStyleBean itemData = mStyleAdapter.getItem(position);
        if (itemData.getId() != -999) {
            mStyleTv2.setText(itemData.getStyleName());
            mStyleAdapter.setSelectedPosition(position);
            if (mDialogStyleAdapter != null) {
                mDialogStyleAdapter.setSelectedPosition(position);
            }
        } else {
            showStyleDialog(requireActivity(), true);
        }
    }

    /**
     * Keeps the grid in step with the dialog: dialog positions 0 to 7 select the same grid slot,
     * and any later one, such as position 10, selects slot 7, the "更多风格" tile.
     */
    private void onStyleDialogItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        PaintingStyleBean itemData = mDialogStyleAdapter.getItem(position);
        AppLogger.d("position = " + position);
        if (position < 8) {
            mStyleAdapter.setSelectedPosition(position);
        } else {
            mStyleAdapter.setSelectedPosition(7);
        }
        mDialogStyleAdapter.setSelectedPosition(position);
        mStyleTv2.setText(itemData.getStyleName());
        mStyleDialog.dismiss();
    }

    /**
     * mRatioAdapter must be assigned first. The ratio with id "8" is preselected, and its returned
     * position drives the initial scroll.
     */
    private void setupResolutions(List<AICopyWritingStyleScaleExample.ResolutionsBean> resolutions) {
        mRatioAdapter.setList(resolutions);
        // 设置点击事件
        mRatioAdapter.setOnItemClickListener((adapter, view, position) -> onResolutionItemClick(adapter, view, position));
        mPictureScaleRv.setAdapter(mRatioAdapter);
        // Stored in a field because the sample click later scrolls with it.
        mPictureLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        mPictureScaleRv.setLayoutManager(mPictureLayoutManager);
        int selectedPosition = mRatioAdapter.selectById("8");
        AppLogger.d("selectedPosition = " + selectedPosition);
        // Same offset calculation as the sample click, run once the list has children to measure.
        mPictureScaleRv.post(new Runnable() {
            @Override
            public void run() {
                int width = mPictureScaleRv.getMeasuredWidth() / 2;
                int itemWidth = 0;
                if (mPictureScaleRv.getChildCount() > 0) {
                    View firstView = mPictureScaleRv.getChildAt(0);
                    itemWidth = firstView.getWidth();
                }
                int mOffset = (width - itemWidth) / 2;
                AppLogger.d("selectedPosition offset = " + mOffset);
                mPictureLayoutManager.scrollToPositionWithOffset(selectedPosition, mOffset);
            }
        });
    }

    private void onResolutionItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        mRatioAdapter.setSelectedPosition(position);
    }

    /**
     * Stores the bean under "key" only; with no "key3"/"key4" the samples are empty and
     * loadResolutions takes the fetch path.
     */
    public static AiDrawTextToImageYearEndFragment newInstance(AiDrawInfo2 bean) {
        Bundle args = new Bundle();
        args.putParcelable("key", bean);
        AiDrawTextToImageYearEndFragment fragment = new AiDrawTextToImageYearEndFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The lists are read back in initView under the same keys.
     */
    public static AiDrawTextToImageYearEndFragment newInstance(ArrayList<AICopyWritingStyleScaleExample.TextSamplesBean> textSamples, ArrayList<AICopyWritingStyleScaleExample.ResolutionsBean> resolutions) {
        Bundle args = new Bundle();
        args.putParcelableArrayList("key3", textSamples);
        args.putParcelableArrayList("key4", resolutions);
        AiDrawTextToImageYearEndFragment fragment = new AiDrawTextToImageYearEndFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 更新字数
     */
    private void updateTextCount() {
        // Guards calls made before ButterKnife has bound the input.
        if (mInputEt == null) {
            return;
        }
        String content = mInputEt.getText().toString();
        // Pasting 250 characters keeps the first 200, shows one notice dialog, and the counter
        // reads "200/200".
        if (content.length() > mMaxTextLength) {
            content = content.substring(0, mMaxTextLength);
            mInputEt.setText(content);
            ConfirmDialog.show(requireActivity(), null, "您输入的字数超过最大支持字数" + mMaxTextLength + "字，已经为您截短！");
        }
        mNumberTv.setText(content.length() + "/" + mMaxTextLength);
    }

    private boolean handleInputTouch(View view, MotionEvent motionEvent) {
        // Only when the input can scroll vertically is the parent asked not to intercept, so a
        // drag scrolls the text; the request is released on ACTION_UP.
        if (Utils.canVerticalScroll(mInputEt)) {
            view.getParent().requestDisallowInterceptTouchEvent(true);
            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                view.getParent().requestDisallowInterceptTouchEvent(false);
            }
        }
        // Returning false lets the input still handle the touch itself.
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AppLogger.d("requestCode = " + requestCode + ";resultCode = " + resultCode);
        // Request 1 is started from onRefresh; result code 1 with a "TEXT" extra replaces the
        // prompt.
        if (requestCode == 1) {
            if (resultCode == 1) {
                if (data != null) {
                    String text = data.getStringExtra("TEXT");
                    mInputEt.setText(text);
                }
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mRootView = inflater.inflate(R.layout.fragment_ai_draw_text_to_image_year_end, null);
        // Views are bound before initView, which reads and configures them.
        ButterKnife.bind(this, mRootView);
        RxBus.get().register(this);
        initView();
        return mRootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Mirrors the registration in onCreateView so the bus stops delivering to this fragment.
        RxBus.get().unregister(this);
        releaseResources();
    }

    @Subscribe(
            thread = EventThread.MAIN_THREAD,
            tags = {
                    @Tag("refresh")
            }
    )
    public void onRefresh(RefreshEvent event) {
        // Only the "draw_desc_generator" refresh opens the prompt helper; its text comes back
        // through onActivityResult.
        if (event.type.equals("draw_desc_generator")) {
            Intent intent = new Intent(requireActivity(), AIDrawCursesActivity.class);
            startActivityForResult(intent, 1);
        }
    }

    @OnClick({R.id.submit_gv, R.id.clear_tv})
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.clear_tv) {
            Utils.showTip(requireActivity(), "是否要清空文本？", "取消", "清空", new ItemClickListener() {
                @Override
                public void onItemsClick(int position) {
                    // Position 1 is the second button, "清空"; the other button leaves the text as
                    // is.
                    if (position == 1) {
                        mInputEt.setText("");
                    }
                }
            });
        } else if (id == R.id.submit_gv) {

            // Not logged in leads to login; logged in but neither VIP nor left with free draws
            // leads to the VIP center; otherwise the event is logged and generation starts.
            if (UserManager.getInstance().isLogin()) {
                if (VipManager.getInstance().isVip() || FreeDrawQuota.getInstance().getRemainingCount() > 0) {
                    String from = "";
                    // Adds the selected sample index to the analytics label; -1 means no sample
                    // was picked.
                    if (mTextSamplesAdapter.getSelectedPosition() != -1) {
                        from = ",示例" + mTextSamplesAdapter.getSelectedPosition();
                    }
                    UmengUtil.useEvent("", "AI绘画,文生图-生成作品" + from);
                    generateImage();
                } else {
                    // 非会员且免费次数已用完
                    Utils.goVipCenter(requireActivity(), 0);
                }

            } else {
                Utils.goLogin(getActivity());
            }


        }
    }

    /**
     * Sends the prompt with the chosen style and ratio and routes the reply by its code.
     */
    private void generateImage() {
        String prompt = mInputEt.getText().toString();
        // An empty prompt stops here before the loading indicator appears.
        if (StringUtil.isEmpty(prompt)) {
            showToast("请输入具体描述");
            return;
        }
        showLoading("生成中");
        HashMap params = new HashMap<>();
        params.put("prompt", prompt);

        PaintingStyleBean paintingStylesBean = null;
        // The dialog adapter is preferred when it exists, since it covers every style and its
        // selection is updated from both grid and dialog clicks.
        if (mDialogStyleAdapter != null) {
            paintingStylesBean = mDialogStyleAdapter.getSelectedItem();
        } else {
            if (mStyleAdapter != null) {
                paintingStylesBean = mStyleAdapter.getSelectedItem();
            }
        }

        if (paintingStylesBean != null) {
            params.put("styles", paintingStylesBean.getStyleId());
            params.put("styleName", paintingStylesBean.getStyleName());
        }

        // Resolution is sent only when a ratio is selected; otherwise the parameter is omitted.
        if (mRatioAdapter != null && mRatioAdapter.getSelectedItem() != null) {
            params.put("resolution", mRatioAdapter.getSelectedItem().getPixel());
        }
        /**
         * 文生图
         */
        HttpClient.post(requireContext(), "1083", params, new ApiCallback() {
            @Override
            public void onFailed(String message) {
                dismissLoading();
                showToast(message);
            }

            @Override
            public void onSuccess(String response) {
                // Loading is dismissed before the attachment check so the indicator does not stay
                // up after the check returns.
                dismissLoading();
                // The user has left the screen: nothing is opened.
                if (!isAdded()) return;
                AIDrawBean bean = GsonUtils.jsonToBean(response, AIDrawBean.class);
                // 200 counts the draw and opens AIDrawInfoActivity with the result URLs and
                // prompt; 406 shows the draw-limit member prompt; any other code shows the server
                // message.
                if (bean.getCode() == 200) {
                    new DrawCountTracker(requireActivity()).record(4);
                    AiDrawInfo2 aiDrawInfo2 = new AiDrawInfo2();
                    aiDrawInfo2.setPic_url(bean.getData().getResults());
                    aiDrawInfo2.setPrompt(prompt);
                    aiDrawInfo2.setId("-999");
                    Intent intent = new Intent(requireActivity(), AIDrawInfoActivity.class);
                    intent.putExtra("key", aiDrawInfo2);
                    startActivity(intent);
                } else if (bean.getCode() == 406) {
                    MemberPromptManager.getInstance().showPrompt(requireActivity(), UserManager.getInstance().PROMPT_DRAW_LIMIT);
                } else {
                    showToast(bean.getMessage());
                }
            }

            @Override
            public void onFailed(String code, List<String> message) {
                dismissLoading();
                showToast("敏感词：" + message.get(0));
                Utils.illegalMessageCode(message, mInputEt, prompt);
            }
        });
    }
}
