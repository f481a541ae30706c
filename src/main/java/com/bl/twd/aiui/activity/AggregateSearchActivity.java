/*
 * Search screen that filters three lists at once as the user types: AI creation entries and
 * assistant tools from CopySampleManager, and AI tools parsed from right-page JSON that is cached
 * in SPUtils by data version or fetched over HttpClient. Each text change, trending-item click or
 * search button press runs updateSearchResults, which asks each section to filter itself and show
 * or hide its header and list, then swaps between the trending panel and the result scroll view.
 * Each section builds its adapter lazily on the first non-empty query and afterwards only
 * re-filters. Item clicks open chat, drawing, watermark or special-creation screens and log an
 * analytics event.
 */
package com.bl.twd.aiui.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bl.twd.contract.BackClickHandler;
import com.bl.twd.R;
import com.bl.twd.aiui.activity.tools.SpecialCreateActivity;
import com.bl.twd.aiui.activity.tools.RemoveWatermarkActivity;
import com.bl.twd.aiui.adapter.recyclerview.BaseClickAdapter;
import com.bl.twd.aiui.adapter.recyclerview.SortAdapter;
import com.bl.twd.aiui.adapter.recyclerview.TextAdapter;
import com.bl.twd.aiui.adapter.recyclerview.ToolSearchAdapter;
import com.bl.twd.aiui.adapter.recyclerview.ToolsAdapter;
import com.bl.twd.event.RefreshEvent;
import com.bl.twd.manager.AppConfig;
import com.bl.twd.manager.CopySampleManager;
import com.bl.twd.net.HttpClient;
import com.bl.twd.net.callback.ApiCallback;
import com.bl.twd.network.bean.ExampleBean;
import com.bl.twd.network.bean.SortInfo;
import com.bl.twd.network.bean.ToolsBean;
import com.bl.twd.utils.GsonUtils;
import com.bl.twd.utils.SPUtils;
import com.bl.twd.utils.StringUtil;
import com.bl.twd.utils.UmengUtil;
import com.bl.twd.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hwangjr.rxbus.RxBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

//聚合搜索功能
@Deprecated
public class AggregateSearchActivity extends BaseActivity implements BackClickHandler {

    @BindView(R.id.search_et)
    EditText mSearchEt;
    @BindView(R.id.trending_search_tv)
    TextView mTrendingSearchTv;
    @BindView(R.id.trending_search_rv)
    RecyclerView mTrendingSearchRv;
    @BindView(R.id.private_assistant_tv)
    TextView mPrivateAssistantTv;
    @BindView(R.id.private_assistant_rv)
    RecyclerView mPrivateAssistantRv;
    @BindView(R.id.ai_creation_tv)
    TextView mAiCreationTv;
    @BindView(R.id.ai_creation_rv)
    RecyclerView mAiCreationRv;
    @BindView(R.id.search_result_ll)
    NestedScrollView mSearchResultLl;
    @BindView(R.id.ai_tools_tv)
    TextView mAiToolsTv;
    @BindView(R.id.ai_tools_rv)
    RecyclerView mAiToolsRv;

    private ToolSearchAdapter assistantAdapter;
    private TextAdapter trendingAdapter;
    private ToolsAdapter aiToolsAdapter;
    /**
     * Null until the first non-empty query; showAssistantResults then fills it once and hands it
     * to assistantAdapter.
     */
    private List<ToolsBean> allTools = null;

    SortAdapter aiCreationAdapter;
    /**
     * Also null until the first non-empty query; the null check in showAiCreationResults makes it
     * load and build aiCreationAdapter only once.
     */
    List<SortInfo> sortList;

    //AI工具数据源
    private final List<ToolsBean> aiToolsList = new ArrayList<>();
    /**
     * rightPageList holds every parsed right-page tool; aiToolsList is filled from it only while
     * empty, so it reflects the data available when the first search found data.
     */
    private final List<ToolsBean> rightPageList = new ArrayList<>();

    /**
     * Shared budget for fetchRightPageData retries: each failure decrements it and the shown code
     * never resets it, so starting at 3 a run of failures makes at most four requests (3, 2, 1, 0)
     * in the activity's lifetime.
     */
    private int retryCount = 3;

    @Override
    protected void initView() {
        applyImmersionBarDefault(findViewById(R.id.m_root_ll));
        setTitleText("搜索功能");
        bindBackButton();
        // Trending terms come from a string-array resource and are laid out in two grid columns;
        // tapping one copies it into the search box.
        String[] trending = getResources().getStringArray(R.array.trending_search);
        trendingAdapter = new TextAdapter(this, R.layout.item_text3);
        trendingAdapter.setItems(Arrays.asList(trending));

        //热门搜索条目点击事件
        trendingAdapter.setOnItemClickListener((item, v, p) -> onTrendingItemClick(item, v, p));
        mTrendingSearchRv.setAdapter(trendingAdapter);
        mTrendingSearchRv.setLayoutManager(new GridLayoutManager(this, 2));

        //搜索框改变事件
        mSearchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An emptied box brings back the trending panel; updateSearchResults still runs,
                // and with empty text every section reports false, so the panel stays and no
                // empty-result toast appears.
                if (s.length() < 1) {
                    setResultVisible(true);
                }
                updateSearchResults();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    //切换UI显示
    private void setResultVisible(boolean visible) {
        // true shows the trending terms and hides the result scroll view; false does the opposite.
        // Individual sections inside the scroll view are toggled by their own show methods.
        if (visible) {
            mTrendingSearchTv.setVisibility(View.VISIBLE);
            mTrendingSearchRv.setVisibility(View.VISIBLE);
            mSearchResultLl.setVisibility(View.GONE);
        } else {
            mTrendingSearchTv.setVisibility(View.GONE);
            mTrendingSearchRv.setVisibility(View.GONE);
            mSearchResultLl.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Results are assigned to separate variables rather than combined with ||, so every section
     * filters and updates its visibility even when an earlier one already matched.
     */
    private void updateSearchResults() {
        //过滤AI创作
        boolean showAiCreation = showAiCreationResults();
        //过滤工具
        boolean showTools = showAssistantResults();
        //AI工具的过滤
        boolean showAiTools = showAiToolsResults();

        if (showAiCreation || showTools || showAiTools) {
            setResultVisible(false);
        } else {
            setResultVisible(true);
            // The toast is limited to a non-empty query that matched nothing, for example a typed
            // word absent from all three lists.
            if (!StringUtil.isEmpty(mSearchEt.getText().toString())) {
                showToast("结果为空");
            }
        }
    }

    //展示AI工具的数据
    private boolean showAiToolsResults() {
        // Loads right-page data when nothing is parsed yet. The SPUtils cache is used only if its
        // stored version equals AppConfig's data version and the cached JSON is non-empty;
        // otherwise a network fetch starts. The fetch is asynchronous, so the filtering below
        // works with whatever rightPageList holds at this moment.
        if (rightPageList == null || rightPageList.isEmpty()) {
            int localDataVersion = SPUtils.get("TOOLS_RIGHT_PAGE_DATA_VERSION3", -1);
            int serverDataVersion = AppConfig.getInstance().getDataVersion();
            String rightPageData = SPUtils.get("TOOLS_RIGHT_PAGE_DATA_KEY", "");
            if (localDataVersion != serverDataVersion || StringUtil.isEmpty(rightPageData)) {
                fetchRightPageData(retryCount);
            } else {
                parseRightPageData(rightPageData);
            }
        }
        String text = mSearchEt.getText().toString();
        if (!StringUtil.isEmpty(text)) {
            // While aiToolsList is empty, the adapter is rebuilt from rightPageList on each query;
            // once data has arrived and been copied in, later queries only filter.
            if (aiToolsList.isEmpty()) {
                aiToolsList.addAll(rightPageList);
                aiToolsAdapter = new ToolsAdapter(this, R.layout.item_tools_search);
                aiToolsAdapter.setOnItemClickListener((view, v, p) -> onAiToolItemClick(view, v, p));
                aiToolsAdapter.setOnItemLongClickListener((view, v, p) -> false);
                aiToolsAdapter.setItems(aiToolsList);
                mAiToolsRv.setAdapter(aiToolsAdapter);
            }
            aiToolsAdapter.filter(text);
            // A section counts as a match only when the filtered adapter has at least one item;
            // otherwise its header and list are hidden together.
            if (aiToolsAdapter.getItems() != null && aiToolsAdapter.getItems().size() > 0) {
                mAiToolsRv.setVisibility(View.VISIBLE);
                mAiToolsTv.setVisibility(View.VISIBLE);
            } else {
                mAiToolsRv.setVisibility(View.GONE);
                mAiToolsTv.setVisibility(View.GONE);
                return false;
            }
        } else {
            mAiToolsRv.setVisibility(View.GONE);
            mAiToolsTv.setVisibility(View.GONE);
            return false;
        }
        return true;
    }

    /**
     * 解析右侧页数据
     */
    private void parseRightPageData(String data) {
        // Clearing first lets a repeated parse replace rather than append. The JSON is an object
        // mapping keys to tool lists: tools under key "-1" are tagged with type -1 and all others
        // are appended unchanged. Order follows HashMap key iteration, which is unspecified.
        rightPageList.clear();
        Gson gson = GsonUtils.buildGson();
        HashMap<String, List<ToolsBean>> map = gson.fromJson(data, new TypeToken<HashMap<String, List<ToolsBean>>>() {
        }.getType());
        Set<String> keys = map.keySet();
        for (String key : keys) {
            if ("-1".equals(key)) {
                List<ToolsBean> items = map.get(key);
                for (int i = 0; i < items.size(); i++) {
                    ToolsBean toolsBean = items.get(i);
                    toolsBean.type = -1;
                    rightPageList.add(toolsBean);
                }
            } else {
                rightPageList.addAll(map.get(key));
            }
        }
    }

    /**
     * 获取右侧页数据
     */
    private void fetchRightPageData(final int retriesLeft) {
        HashMap<String, String> params = new HashMap<>();
        // Request 1018 with content secondCategoryXzy; its success payload is what
        // parseRightPageData reads and what gets cached.
        params.put("content", "secondCategoryXzy");

        HttpClient.request(this, "1018", GsonUtils.beanToJson(params), 0, new ApiCallback() {
            @Override
            public void onFailed(String data, String exp) {
                // The retry passes the decremented shared field, so the next call's retriesLeft
                // equals the remaining budget; once it is 0, a further failure stops.
                if (retriesLeft <= 0) {
                    return;
                }
                retryCount--;
                fetchRightPageData(retryCount);
            }

            @Override
            public void onSuccess(String data) {
                // On success the current data version and raw JSON are stored together, so later
                // visits can reuse the cache until AppConfig reports a different version.
                SPUtils.put("TOOLS_RIGHT_PAGE_DATA_VERSION3", AppConfig.getInstance().getDataVersion());
                SPUtils.put("TOOLS_RIGHT_PAGE_DATA_KEY", data);
                parseRightPageData(data);
            }
        });
    }

    //展示助理结果
    private boolean showAssistantResults() {
        String text = mSearchEt.getText().toString();
        if (!StringUtil.isEmpty(text)) {
            if (allTools == null || allTools.isEmpty()) {
                allTools = new ArrayList<>();
                allTools.addAll(CopySampleManager.getInstance().getAllTools());
                // On the "jlad" channel the first tool titled 医疗顾问 is removed from the copied
                // list; the break right after removal keeps the loop from running on with the
                // cached, now stale size.
                if ("jlad".equals(Utils.getAppChannel())) {
                    int size = allTools.size();
                    for (int i = 0; i < size; i++) {
                        if (allTools.get(i).title.equals("医疗顾问")) {
                            allTools.remove(i);
                            break;
                        }
                    }
                }

                assistantAdapter = new ToolSearchAdapter(this);
                assistantAdapter.setOnItemClickListener(new BaseClickAdapter.ItemClickListener() {
                    @Override
                    public void onItemClick(RecyclerView recyclerView, View view, int position) {
                        // Assistant tools open ChatActivity with the tool's title and the whole
                        // ToolsBean as extras.
                        ToolsBean item = assistantAdapter.getItem(position);
                        Intent intent = new Intent(AggregateSearchActivity.this, ChatActivity.class);
                        intent.putExtra("TITLE", item.title);
                        intent.putExtra("TEXT", item);
                        startActivity(intent);
                    }
                });
                assistantAdapter.setOnItemLongClickListener(new BaseClickAdapter.ItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(RecyclerView recyclerView, View view, int position) {
                        return false;
                    }
                });
                assistantAdapter.setItems(allTools);
                mPrivateAssistantRv.setAdapter(assistantAdapter);
            }
            assistantAdapter.filter(text);
            if (assistantAdapter.getItems() != null && assistantAdapter.getItems().size() > 0) {
                mPrivateAssistantRv.setVisibility(View.VISIBLE);
                mPrivateAssistantTv.setVisibility(View.VISIBLE);
            } else {
                mPrivateAssistantRv.setVisibility(View.GONE);
                mPrivateAssistantTv.setVisibility(View.GONE);
                return false;
            }
        } else {
            mPrivateAssistantRv.setVisibility(View.GONE);
            mPrivateAssistantTv.setVisibility(View.GONE);
            return false;
        }
        return true;
    }

    //过滤AI创作
    private boolean showAiCreationResults() {
        String text = mSearchEt.getText().toString();
        if (!StringUtil.isEmpty(text)) {
            if (sortList == null) {
                sortList = new ArrayList<>();
                sortList.addAll(CopySampleManager.getInstance().getSortInfos());
                aiCreationAdapter = new SortAdapter(this);
                aiCreationAdapter.setItems(sortList);
                aiCreationAdapter.setOnChildClickListener(R.id.collect_iv, new BaseClickAdapter.ChildClickListener() {
                    @Override
                    public void onChildClick(RecyclerView recyclerView, View view, int position) {
                        SortInfo item = aiCreationAdapter.getItem(position);
                        // The star toggles membership in the COLLECT_DATA JSON list kept in
                        // SPUtils. contains and remove rely on SortInfo equality, and only
                        // additions are logged. The RxBus "refresh" event lets other subscribers
                        // reload the collection.
                        List<SortInfo> list0 = GsonUtils.jsonToList(SPUtils.get("COLLECT_DATA", "[]"), SortInfo.class);
                        if (list0.contains(item)) {
                            list0.remove(item);
                        } else {
                            list0.add(item);
                            UmengUtil.exportEvent("收藏", item.title);
                        }
                        aiCreationAdapter.notifyDataSetChanged();
                        SPUtils.put("COLLECT_DATA", GsonUtils.beanToJson(list0));
                        RxBus.get().post("refresh", new RefreshEvent("COLLECT_DATA"));
                    }
                });
                aiCreationAdapter.setOnItemClickListener((view, v, p) -> onCreationItemClick(view, v, p));
                mAiCreationRv.setAdapter(aiCreationAdapter);
                mAiCreationRv.setLayoutManager(new LinearLayoutManager(this));
            }
            aiCreationAdapter.filter(text);
            if (aiCreationAdapter.getSize() > 0) {//符合搜索的数据不为0，显示搜索内容
                mAiCreationRv.setVisibility(View.VISIBLE);
                mAiCreationTv.setVisibility(View.VISIBLE);
            } else {//数据为0，设置不显示
                mAiCreationRv.setVisibility(View.GONE);
                mAiCreationTv.setVisibility(View.GONE);
                return false;
            }
        } else {
            mAiCreationRv.setVisibility(View.GONE);
            mAiCreationTv.setVisibility(View.GONE);
            return false;
        }
        return true;
    }

    //热门搜索条目点击事件
    private void onTrendingItemClick(RecyclerView recyclerView, View v, int p) {
        if (trendingAdapter.getItems() != null) {
            // setText fires the TextWatcher, which already runs updateSearchResults. The selection
            // then moves the cursor to the end of the inserted term before the results are shown
            // and refreshed again.
            mSearchEt.setText(trendingAdapter.getItems().get(p));
            int length = mSearchEt.getText().toString().length();
            mSearchEt.setSelection(length);
            setResultVisible(false);
            updateSearchResults();
        }
    }

    private void onCreationItemClick(RecyclerView recyclerView, View v, int p) {
        Intent intent = new Intent();
        SortInfo item = aiCreationAdapter.getItem(p);
        // Reserved promptIds: "-1" opens AI drawing and "-2" opens watermark removal. Any other id
        // opens SpecialCreateActivity with the prompt data.
        if ("-1".equals(item.promptId)) {
            intent.setClass(this, AIDrawActivity.class);
            UmengUtil.exportEvent("聚合搜索", "AI绘画");
        } else if ("-2".equals(item.promptId)) {
            intent.setClass(this, RemoveWatermarkActivity.class);
            UmengUtil.exportEvent("聚合搜索", "视频去水印");
        } else {
            intent.setClass(this, SpecialCreateActivity.class);
            intent.putExtra("title", item.title);
            intent.putExtra("promptId", item.promptId);
            intent.putExtra("creaters", (Serializable) item.creaters);

            List<ExampleBean> exampleBeans = item.example;
            // Examples are attached only when present, so SpecialCreateActivity receives no
            // "examples" extra rather than a null one.
            if (exampleBeans != null) {
                intent.putExtra("examples", (Serializable) exampleBeans);
            }
            UmengUtil.exportEvent("聚合搜索", item.title);
        }
        startActivity(intent);
    }

    private void onAiToolItemClick(RecyclerView g, View v, int pos) {
        ToolsBean item = aiToolsAdapter.getItem(pos);
        // The reply text is written into the adapter's own ToolsBean before it is passed to
        // ChatActivity, so the item keeps that value afterwards.
        item.secondContent = "好的请开始你的提问";
        Intent intent = new Intent(this, ChatActivity.class);
        intent.putExtra("TITLE", item.getName());
        intent.putExtra("TEXT", item);
        startActivity(intent);
        UmengUtil.exportEvent("AI工具", item.title);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        // The soft keyboard is hidden whenever the screen stops, such as when a result opens
        // another activity.
        super.onStop();
        hideSoftInput(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_aggregate_search;
    }

    @OnClick({R.id.search_tv})
    public void onViewClicked(View view) {
        // The search button reruns the same filtering as typing, on the current text.
        if (view.getId() == R.id.search_tv) {
            updateSearchResults();
        }
    }
}
