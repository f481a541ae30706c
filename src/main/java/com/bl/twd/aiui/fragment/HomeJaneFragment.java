/*
 * Builds a home screen whose sections are filled in order from DataManager and AppConfig: a
 * horizontal menu, an optional banner, a carousel of example videos loaded asynchronously, and a
 * three-column grid of hot topics. onCreateView inflates the layout, binds the annotated views,
 * registers with RxBus and only then runs the setup chain, so every setup step can rely on the
 * bound fields. onDestroyView undoes the RxBus registration. Taps on list items and on the fixed
 * image views start other activities, open the VIP center or show a confirmation dialog, with
 * onViewClicked dispatching the fixed views by id.
 */
package com.bl.twd.aiui.fragment;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bl.twd.R;
import com.bl.twd.net.callback.ResultCallback;
import com.bl.twd.aiui.activity.AIDrawActivity;
import com.bl.twd.aiui.activity.VideoExampleActivity;
import com.bl.twd.aiui.activity.main.GalleryFilmActivity;
import com.bl.twd.aiui.activity.tools.CartoonTweetActivity;
import com.bl.twd.aiui.activity.tools.HotColumnActivity;
import com.bl.twd.aiui.activity.tools.MakeMoneyActivity;
import com.bl.twd.aiui.activity.tools.MontageTweetActivity;
import com.bl.twd.aiui.activity.tools.VideoInnovationActivity;
import com.bl.twd.aiui.activity.tools.VideoPlayActivity;
import com.bl.twd.aiui.adapter.recyclerview.CreativeVideoAdapter;
import com.bl.twd.aiui.adapter.recyclerview.HomeMenuAdapter;
import com.bl.twd.aiui.adapter.recyclerview.HotColumnAdapter;
import com.bl.twd.aiui.dialog.ConfirmDialog;
import com.bl.twd.aiui.extract.ExtractCopyActivity;
import com.bl.twd.network.bean.HomeExampleBean;
import com.bl.twd.network.bean.TextBean;
import com.bl.twd.manager.DataManager;
import com.bl.twd.manager.AppConfig;
import com.bl.twd.utils.Utils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.dmcbig.mediapicker.utils.ScreenUtils;
import com.hwangjr.rxbus.RxBus;
import com.mig35.carousellayoutmanager.CarouselLayoutManager;
import com.mig35.carousellayoutmanager.CarouselZoomPostLayoutListener;
import com.mig35.carousellayoutmanager.CenterScrollListener;

import java.util.List;

public class HomeJaneFragment extends BaseFragment {

    @BindView(R.id.title_view)
    View mTitleView;
    @BindView(R.id.menu_rv)
    RecyclerView mMenuRv;
    @BindView(R.id.banner_view)
    ImageView bannerView;
    @BindView(R.id.creative_video_pager)
    RecyclerView creativeVideoPager;
    @BindView(R.id.home_hot_column)
    RecyclerView homeHotColumn;
    @BindView(R.id.ic_home_vip)
    ImageView homeVip;
    /**
     * Assigned in setupMenu rather than at declaration; the menu's click listener and item
     * decoration both read it, so it must be set before the list lays out.
     */
    private HomeMenuAdapter menuAdapter;
    /**
     * Both adapters exist from construction, so listeners can be attached before data arrives;
     * this one's content comes later from the asynchronous callback.
     */
    private final CreativeVideoAdapter creativeVideoAdapter = new CreativeVideoAdapter();
    private final HotColumnAdapter hotColumnAdapter = new HotColumnAdapter();

    /**
     * Called once from onCreateView after binding; each setup step works on its own bound view.
     */
    private void initViews() {
        setImmersionBar(mTitleView, false);
        setupMenu();
        setupBanner();
        setupCreativeVideo();
        setupHotColumn();
    }

    /**
     * A tap passes the topic's title and id to HotColumnActivity under the extras KEY_TITLE and
     * key.
     */
    private void setupHotColumn() {
        //设置热门栏目
        List<TextBean> hotTopics = DataManager.getInstance().getHotTopics();
        hotColumnAdapter.setNewInstance(hotTopics);
        hotColumnAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@androidx.annotation.NonNull BaseQuickAdapter<?, ?> adapter, @androidx.annotation.NonNull View view, int position) {
                // The cast holds because this listener is registered only on hotColumnAdapter.
                TextBean textBean = ((HotColumnAdapter) adapter).getItem(position);
                Intent intent = new Intent(requireActivity(), HotColumnActivity.class);
                intent.putExtra("KEY_TITLE", textBean.title);
                intent.putExtra("key", textBean.id);
                startActivity(intent);
            }
        });
        homeHotColumn.setAdapter(hotColumnAdapter);
        // With three columns, 7 topics lay out as rows of 3, 3 and 1.
        homeHotColumn.setLayoutManager(new GridLayoutManager(requireContext(), 3));
        homeHotColumn.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@androidx.annotation.NonNull Rect outRect, @androidx.annotation.NonNull View view, @androidx.annotation.NonNull RecyclerView parent, @androidx.annotation.NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Every cell gets only a bottom gap of ScreenUtils.dp2px(…, 10), so rows are
                // spaced apart while columns touch; the last row gets the gap too.
                outRect.set(0, 0, 0, ScreenUtils.dp2px(requireContext(), 10));
            }
        });
    }

    /**
     * The list from DataManager decides which menu items show, while each item's id decides which
     * screen opens.
     */
    private void setupMenu() {
        menuAdapter = new HomeMenuAdapter();
        List<TextBean> homeMenus = DataManager.getInstance().getHomeMenus();
        menuAdapter.setNewInstance(homeMenus);
        menuAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@androidx.annotation.NonNull BaseQuickAdapter<?, ?> adapter, @androidx.annotation.NonNull View view, int position) {
                TextBean item = menuAdapter.getItem(position);
                // Ids 0 to 3 open the montage tweet, gallery film, AI draw and extract copy
                // screens; any other id matches no case and the tap does nothing.
                switch (item.id) {
                    case 0:
                        startActivity(new Intent(requireContext(), MontageTweetActivity.class));
                        break;
                    case 1:
                        startActivity(new Intent(requireContext(), GalleryFilmActivity.class));
                        break;
                    case 2:
                        Intent drawIntent = new Intent(requireActivity(), AIDrawActivity.class);
                        startActivity(drawIntent);
                        break;
                    case 3:
                        startActivity(new Intent(requireContext(), ExtractCopyActivity.class));
                        break;
                }
            }
        });
        mMenuRv.setAdapter(menuAdapter);
        mMenuRv.setLayoutManager(new LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false));
        mMenuRv.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@androidx.annotation.NonNull Rect outRect, @androidx.annotation.NonNull View view, @androidx.annotation.NonNull RecyclerView parent, @androidx.annotation.NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Spacing goes only between items: with 4 items, positions 0, 1 and 2 get a right
                // gap of Utils.dip2px(11) and position 3 gets none, so the row ends flush.
                int position = parent.getChildAdapterPosition(view);
                int space = Utils.dip2px(11);
                if (position == menuAdapter.getItemCount() - 1) { // right
                    outRect.set(0, 0, 0, 0);
                } else {
                    outRect.set(0, 0, space, 0);
                }
            }
        });
    }

    /**
     * The adapter and CenterScrollListener are attached at once, but the CarouselLayoutManager is
     * installed only in the success callback, so the pager lays out nothing until examples arrive.
     */
    private void setupCreativeVideo() {
        creativeVideoPager.setHasFixedSize(true);
        creativeVideoPager.setAdapter(creativeVideoAdapter);
        creativeVideoPager.addOnScrollListener(new CenterScrollListener());
        DataManager.getInstance().getHomeExamples(new ResultCallback<List<HomeExampleBean>>() {
            @Override
            public void onSuccess(List<HomeExampleBean> responseBean) {
                // Caps the carousel at seven entries: 10 examples keep indexes 0 to 6, 4 keep all
                // 4, and an empty list stays empty; subList gives a view backed by the response
                // list.
                List<HomeExampleBean> datas = responseBean.subList(0, Math.min(7, responseBean.size()));
                // A new layout manager is built on every success, so a repeated callback replaces
                // the previous one.
                CarouselLayoutManager layoutManager = new CarouselLayoutManager(CarouselLayoutManager.HORIZONTAL, true);
                layoutManager.setPostLayoutListener(new CarouselZoomPostLayoutListener(0.1f));
                creativeVideoAdapter.setNewInstance(datas);
                creativeVideoPager.setLayoutManager(layoutManager);
            }

            // On failure nothing changes, so on first load the carousel stays empty.
            @Override
            public void onError(String des) {

            }
        });
        creativeVideoAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@androidx.annotation.NonNull BaseQuickAdapter<?, ?> adapter, @androidx.annotation.NonNull View view, int position) {
                // The whole clicked example bean is handed to VideoPlayActivity.start.
                HomeExampleBean item = ((CreativeVideoAdapter) adapter).getItem(position);
                VideoPlayActivity.start(getContext(), item);
            }
        });
    }

    /**
     * The banner shows and opens MakeMoneyActivity only when AppConfig enables that feature;
     * otherwise it is GONE and takes no layout space.
     */
    private void setupBanner() {
        if (AppConfig.getInstance().isMakeMoneyEnabled()) {
            bannerView.setVisibility(View.VISIBLE);
            bannerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(requireActivity(), MakeMoneyActivity.class));
                }
            });
        } else {
            bannerView.setVisibility(View.GONE);
        }
    }

    @androidx.annotation.Nullable
    @Override
    public View onCreateView(@androidx.annotation.NonNull LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup container, @androidx.annotation.Nullable Bundle savedInstanceState) {
        // Binding must come before initViews, because every setup method dereferences the
        // annotated fields.
        View rootView = inflater.inflate(R.layout.fragment_home_jane, null);
        ButterKnife.bind(this, rootView);
        // Paired with the unregister in onDestroyView, so each view lifetime registers once.
        RxBus.get().register(this);
        initViews();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        RxBus.get().unregister(this);
        super.onDestroyView();
    }

    /**
     * All six ids route here; ic_home_vip is also bound as the homeVip field.
     */
    @OnClick({R.id.explosive_copy_iv, R.id.declaration_dialog_iv, R.id.home_title_iv,
            R.id.cartoon_tweet_iv, R.id.example_see_more, R.id.ic_home_vip})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.cartoon_tweet_iv:
                startActivity(new Intent(requireActivity(), CartoonTweetActivity.class));
                break;
            case R.id.explosive_copy_iv:
                startActivity(new Intent(requireActivity(), VideoInnovationActivity.class));
                break;
            case R.id.example_see_more:
                startActivity(new Intent(requireActivity(), VideoExampleActivity.class));
                break;
            case R.id.ic_home_vip:
                // Opens the VIP center through Utils.goVipCenter with argument 0.
                Utils.goVipCenter(requireContext(),0);
                break;
            // The declaration image and the title image both show the same ConfirmDialog.
            case R.id.declaration_dialog_iv:
            case R.id.home_title_iv:
                ConfirmDialog.show(requireActivity());
                break;
        }
    }
}
