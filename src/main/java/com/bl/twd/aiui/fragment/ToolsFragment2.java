/*
 * Shows four four-column grids of tools (AI, text polishing, video and audio) and starts a tool's
 * screen when its tile is tapped. onCreateView binds the views, registers on RxBus and calls
 * initAllLists, which fills each grid from a DataManager list through its own ToolsRVAdapter. Each
 * click handler switches on the tapped item's id, not its position. It either starts an activity
 * directly or, for text tools, opens SpecialCreateActivity for a fixed prompt id looked up in
 * CopySampleManager. All four grids share one item decoration whose spacing assumes four columns,
 * and the bus registration is undone in onDestroyView.
 */
package com.bl.twd.aiui.fragment;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bl.twd.R;
import com.bl.twd.aiui.activity.AICopyWritingActivity2;
import com.bl.twd.aiui.activity.main.CheckWordsActivity;
import com.bl.twd.aiui.activity.main.OriginalActivity;
import com.bl.twd.aiui.activity.tools.AudioFormatActivity;
import com.bl.twd.aiui.activity.tools.RemoveWatermarkActivity;
import com.bl.twd.aiui.activity.tools.SpecialCreateActivity;
import com.bl.twd.aiui.activity.tools.VideoAudioExtractionActivity;
import com.bl.twd.aiui.activity.tools.VideoBackdropAddActivity;
import com.bl.twd.aiui.activity.tools.VideoCutActivity;
import com.bl.twd.aiui.activity.tools.VideoFormatActivity;
import com.bl.twd.aiui.activity.tools.VideoRemoveAudioActivity;
import com.bl.twd.aiui.activity.tools.VideoRemoveSubtitlesActivity;
import com.bl.twd.aiui.activity.tools.VideoStitchingActivity;
import com.bl.twd.aiui.activity.tools.VideoTailorActivity;
import com.bl.twd.aiui.activity.tools.VideoVariableSpeedActivity;
import com.bl.twd.aiui.adapter.recyclerview.ToolsRVAdapter;
import com.bl.twd.aiui.extract.ExtractCopyActivity;
import com.bl.twd.manager.CopySampleManager;
import com.bl.twd.manager.DataManager;
import com.bl.twd.network.bean.ExampleBean;
import com.bl.twd.network.bean.SortInfo;
import com.bl.twd.network.bean.TextBean;
import com.bl.twd.utils.UmengUtil;
import com.bl.twd.utils.Utils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.hwangjr.rxbus.RxBus;

import java.io.Serializable;
import java.util.List;

import logging.core.util.AppLogger;

public class ToolsFragment2 extends BaseFragment {

    @BindView(R.id.title_view)
    View mTitleView;
    @BindView(R.id.ai_tools_list)
    RecyclerView mAIToolsList;
    @BindView(R.id.text_polishing_list)
    RecyclerView mTextPolishingList;
    @BindView(R.id.video_assistant_list)
    RecyclerView mVideoAssistantList;
    @BindView(R.id.audio_assistant_list)
    RecyclerView mAudioAssistantList;

    /**
     * One adapter per grid, kept so that its click handler can fetch the tapped item by position.
     */
    private ToolsRVAdapter videoAdapter;
    private ToolsRVAdapter textAdapter;
    private ToolsRVAdapter audioAdapter;
    private ToolsRVAdapter aiAdapter;

    /**
     * Opens SpecialCreateActivity with the same extras SortFragment sends, plus isShowPlate. The prompt
     * id must resolve in CopySampleManager, because info is used without a null check.
     */
    private void startCreaterActivity(String promptId, boolean isShowPlate) {
        Intent intent = new Intent();
        // The entry whose title, creaters and examples are forwarded as extras.
        SortInfo info = CopySampleManager.getInstance().getSortInfoByPromptId(promptId);
        intent.setClass(getActivity(), SpecialCreateActivity.class);
        intent.putExtra("title", info.title);
        intent.putExtra("promptId", info.promptId);
        intent.putExtra("isShowPlate", isShowPlate);
        intent.putExtra("creaters", (Serializable) info.creaters);
        List<ExampleBean> example = info.example;
        if (example != null) {
            intent.putExtra("examples", (Serializable) example);
        }
        // Logged through enterEvent under the tools page label, unlike SortFragment, which uses
        // exportEvent.
        UmengUtil.enterEvent("工具页", info.title);
        startActivity(intent);
    }

    /**
     * Fills the video grid. The case numbers below must match the ids that DataManager gives these
     * items, and an id without a case does nothing.
     */
    private void initVideoTools() {
        videoAdapter = new ToolsRVAdapter();
        videoAdapter.setList(DataManager.getInstance().getVideoAssistantTools());
        // Each tile opens its video tool with a plain Intent that carries no extras.
        videoAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                TextBean bean = videoAdapter.getItem(position);
                switch (bean.id) {
                    case 0:
                        startActivity(new Intent(requireContext(), VideoRemoveSubtitlesActivity.class));
                        break;
                    case 1:
                        startActivity(new Intent(requireContext(), VideoCutActivity.class));
                        break;
                    case 2:
                        startActivity(new Intent(requireContext(), VideoStitchingActivity.class));
                        break;
                    case 3:
                        startActivity(new Intent(requireContext(), VideoRemoveAudioActivity.class));
                        break;
                    case 4:
                        startActivity(new Intent(requireContext(), VideoVariableSpeedActivity.class));
                        break;
                    case 5:
                        startActivity(new Intent(requireContext(), VideoTailorActivity.class));
                        break;
                    case 6:
                        startActivity(new Intent(requireContext(), VideoFormatActivity.class));
                        break;
                    case 7:
                        startActivity(new Intent(requireContext(), VideoBackdropAddActivity.class));
                        break;
                }
            }
        });
        mVideoAssistantList.setAdapter(videoAdapter);
        // Four columns, matching the modulus in itemDecoration.
        mVideoAssistantList.setLayoutManager(new GridLayoutManager(requireContext(), 4));
        mVideoAssistantList.addItemDecoration(itemDecoration);
    }

    /**
     * Same extras and target (SpecialCreateActivity) as startCreaterActivity. The prompt id
     * must resolve in CopySampleManager.
     */
    private void startSpecialActivity(String promptId, boolean isShowPlate) {
        Intent intent = new Intent();
        SortInfo info = CopySampleManager.getInstance().getSortInfoByPromptId(promptId);
        intent.setClass(getActivity(), SpecialCreateActivity.class);
        intent.putExtra("title", info.title);
        intent.putExtra("promptId", info.promptId);
        // Always sent here, whereas SortFragment never sets it; the text tools pass false.
        intent.putExtra("isShowPlate", isShowPlate);
        intent.putExtra("creaters", (Serializable) info.creaters);
        List<ExampleBean> example = info.example;
        // The examples extra is left out when the entry has no examples, so the receiving screen
        // finds it absent rather than null.
        if (example != null) {
            intent.putExtra("examples", (Serializable) example);
        }
        UmengUtil.enterEvent("工具页", info.title);
        startActivity(intent);
    }

    /**
     * Adds 11dp below every item and 9dp to the right of every item except those in the last of the
     * four columns, converted to pixels by Utils.dip2px.
     */
    private final RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            // super leaves outRect empty, and the set calls below overwrite it anyway.
            super.getItemOffsets(outRect, view, parent, state);
            // The adapter position decides the column: with span count 4 and single-span items,
            // position % 4 is the column index.
            int position = parent.getChildAdapterPosition(view);
            int count = state.getItemCount();
            // Converted on each call, so 9dp and 11dp become pixels for the current display
            // density.
            int horizontal = Utils.dip2px(9f);
            int vertical = Utils.dip2px(11f);
            // For example, with 8 items positions 3 and 7 sit in the last column and lose their right gap.
            if (position % 4 == 3) {
                // The last column gets only the bottom gap. Changing the grids' span count from 4
                // requires changing this modulus too.
                outRect.set(0, 0, 0, vertical);
            } else {
                outRect.set(0, 0, horizontal, vertical);
            }
        }
    };

    /**
     * Text grid. Ids 1 to 3 depend on CopySampleManager already holding their prompt ids, because
     * startSpecialActivity dereferences the lookup result.
     */
    private void initTextTools() {
        textAdapter = new ToolsRVAdapter();
        textAdapter.setList(DataManager.getInstance().getTextPolishingTools());
        textAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                TextBean bean = textAdapter.getItem(position);
                switch (bean.id) {
                    case 0:
                        startActivity(new Intent(requireContext(), OriginalActivity.class));
                        break;
                    case 1:
                        startSpecialActivity("11062", false);
                        break;
                    case 2:
                        startSpecialActivity("11070", false);
                        break;
                    case 3:
                        startSpecialActivity("219", false);
                        break;
                }
            }
        });
        mTextPolishingList.setAdapter(textAdapter);
        mTextPolishingList.setLayoutManager(new GridLayoutManager(requireContext(), 4));
        mTextPolishingList.addItemDecoration(itemDecoration);
    }

    /**
     * Must run after ButterKnife.bind, because each init method sets an adapter on a bound
     * RecyclerView.
     */
    private void initAllLists() {
        initAiTools();
        initTextTools();
        initVideoTools();
        initAudioTools();
    }

    /**
     * Audio grid; ids 0 and 1 are handled and any other id does nothing.
     */
    private void initAudioTools() {
        audioAdapter = new ToolsRVAdapter();
        audioAdapter.setList(DataManager.getInstance().getAudioAssistantTools());
        audioAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                TextBean bean = audioAdapter.getItem(position);
                // Logs the tapped title before dispatch, including for ids without a case.
                AppLogger.d(bean.title);
                switch (bean.id) {
                    case 0:
                        startActivity(new Intent(requireContext(), VideoAudioExtractionActivity.class));
                        break;
                    case 1:
                        startActivity(new Intent(requireContext(), AudioFormatActivity.class));
                        break;
                }
            }
        });
        mAudioAssistantList.setAdapter(audioAdapter);
        mAudioAssistantList.setLayoutManager(new GridLayoutManager(requireContext(), 4));
        mAudioAssistantList.addItemDecoration(itemDecoration);
    }

    /**
     * AI grid; unlike the other three grids, it passes its list with setNewInstance instead of
     * setList.
     */
    private void initAiTools() {
        aiAdapter = new ToolsRVAdapter();
        aiAdapter.setNewInstance(DataManager.getInstance().getAiToolMenus());
        aiAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                TextBean bean = aiAdapter.getItem(position);
                switch (bean.id) {
                    case 0:
                        startActivity(new Intent(requireContext(), AICopyWritingActivity2.class));
                        break;
                    case 1:
                        startActivity(new Intent(requireContext(), ExtractCopyActivity.class));
                        break;
                    case 2:
                        startActivity(new Intent(requireContext(), RemoveWatermarkActivity.class));
                        break;
                    case 3:
                        startActivity(new Intent(requireContext(), CheckWordsActivity.class));
                        break;
                }
            }
        });
        mAIToolsList.setAdapter(aiAdapter);
        mAIToolsList.setLayoutManager(new GridLayoutManager(requireContext(), 4));
        mAIToolsList.addItemDecoration(itemDecoration);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tools2, null);
        ButterKnife.bind(this, view);
        // Registered per view and unregistered in onDestroyView, so registration follows the
        // view's lifetime rather than the fragment's, unlike SortFragment.
        RxBus.get().register(this);
        initAllLists();
        return view;
    }

    @Override
    public void onDestroyView() {
        // Paired with the registration in onCreateView, so each view creation registers once and
        // each view destruction unregisters once.
        RxBus.get().unregister(this);
        super.onDestroyView();
    }

}
