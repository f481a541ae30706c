/*
 * Lets the user choose advanced generation settings (article type and sub-type, reader, style and
 * modification range) and returns the choices as an activity result. initView reads the option
 * lists from the extras "styLe", "reader" and "articleType", plus the range index from
 * "key_index", and builds one horizontal RecyclerView adapter per group. Choosing an article type
 * swaps the sub-type list. Reader and style strings are packed in pairs into TextBeans, and a tap
 * on either half of a pair reaches handleSelect with 1 or 2. Confirming returns the three selected
 * strings under "key" and the range position under "key_index" with RESULT_OK.
 */
package com.bl.twd.aiui.activity.main;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bl.twd.R;
import com.bl.twd.aiui.activity.BaseActivity;
import com.bl.twd.aiui.adapter.recyclerview.ArticleTypeAdapter;
import com.bl.twd.aiui.adapter.recyclerview.BaseClickAdapter;
import com.bl.twd.aiui.adapter.recyclerview.ExtraTextAdapter;
import com.bl.twd.aiui.adapter.recyclerview.TextSelectAdapter;
import com.bl.twd.aiui.adapter.recyclerview.TextSelectAdapter2;
import com.bl.twd.network.bean.ArticleTypeBean;
import com.bl.twd.network.bean.TextBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 高级设置页面
 */
public class AdvancedSetupActivity extends BaseActivity {

    @BindView(R.id.modification_range_rv)
    RecyclerView mModificationRangeRv;
    @BindView(R.id.style_rv)
    RecyclerView mStyleRv;
    @BindView(R.id.reader_rv)
    RecyclerView mReaderRv;
    @BindView(R.id.article_type_rv)
    RecyclerView mArticleTypeRv;
    @BindView(R.id.article_type_rv2)
    RecyclerView mArticleTypeRv2;

    TextSelectAdapter2 readerAdapter; //读者适配器
    TextSelectAdapter2 styleAdapter;
    ExtraTextAdapter rangeAdapter;
    ArticleTypeAdapter articleTypeAdapter;
    TextSelectAdapter articleSubTypeAdapter;

    private ArrayList<String> readerList = null;
    private ArrayList<String> styleList = null;
    /**
     * Seeded in initView with the first article type's sub-types; later type changes go straight
     * to the adapter through setData.
     */
    private ArrayList<String> subTypes = new ArrayList<>();
    private ArrayList<ArticleTypeBean> articleTypes = null;
    /**
     * Filled only by buildReaderItems; a second call would append duplicates, because the list is
     * never cleared.
     */
    private List<TextBean> readerItems = new ArrayList<TextBean>();
    private List<TextBean> styleItems = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_advanced_setup;
    }

    @Override
    protected void initView() {
        applyImmersionBarDefault(findViewById(R.id.m_root_ll));
        setTitleText("高级设置");
        //获得标题列表
        Intent intent = getIntent();
        // The key is spelled "styLe" and must match the launching screen exactly, or styleList is
        // null and buildStyleItems fails.
        styleList = intent.getStringArrayListExtra("styLe");
        readerList = intent.getStringArrayListExtra("reader");
        articleTypes = intent.getParcelableArrayListExtra("articleType");
        //获取修改范围
        int rangePosition = intent.getIntExtra("key_index", 1);
        //--文章类型适配器--
        articleTypeAdapter = new ArticleTypeAdapter(this);
        articleTypeAdapter.setItems(articleTypes);
        articleTypeAdapter.setOnItemClickListener(new BaseClickAdapter.ItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, View view, int position) {
                articleTypeAdapter.setSelectedPosition(position);
                // Replaces the sub-type list with the tapped type's list, passing 0 as the second
                // argument.
                articleSubTypeAdapter.setData(articleTypeAdapter.getItems().get(position).getList(), 0);
            }
        });
        mArticleTypeRv.setAdapter(articleTypeAdapter);
        mArticleTypeRv.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));

        //-- 文章子类型适配器--
        subTypes.addAll(articleTypes.get(0).getList());
        articleSubTypeAdapter = new TextSelectAdapter(this);
        articleSubTypeAdapter.setItems(subTypes);
        // Index 1 is preselected only when there are more than two sub-types; with two or fewer,
        // this line selects nothing.
        if (articleSubTypeAdapter.getItems() != null && articleSubTypeAdapter.getItems().size() > 2)
            articleSubTypeAdapter.setSelectedPosition(1);
        articleSubTypeAdapter.setOnItemClickListener(new BaseClickAdapter.ItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, View view, int position) {
                articleSubTypeAdapter.setSelectedPosition(position);
            }
        });
        mArticleTypeRv2.setAdapter(articleSubTypeAdapter);
        mArticleTypeRv2.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));

        //-- 读者适配器
        readerAdapter = new TextSelectAdapter2(this);
        readerAdapter.setItems(buildReaderItems());
        readerAdapter.setOnChildClickListener(R.id.ll, (parent, v, position) -> onReaderItemClick(parent, v, position));
        readerAdapter.setOnChildClickListener(R.id.ll2, (parent, v, position) -> onReaderExtraClick(parent, v, position));
        // Select mode 1 is set only on the reader adapter; the style adapter keeps the adapter's
        // default mode.
        readerAdapter.setSelectMode(1);
        mReaderRv.setAdapter(readerAdapter);
        mReaderRv.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));

        //-- 风格适配器--
        styleAdapter = new TextSelectAdapter2(this);
        styleAdapter.setItems(buildStyleItems());
        styleAdapter.setOnChildClickListener(R.id.ll, (parent, v, position) -> onStyleItemClick(parent, v, position));
        styleAdapter.setOnChildClickListener(R.id.ll2, (parent, v, position) -> onStyleExtraClick(parent, v, position));
        mStyleRv.setAdapter(styleAdapter);
        mStyleRv.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));

        //--修改范围适配器--
        rangeAdapter = new ExtraTextAdapter(this);
        rangeAdapter.setItems(buildRangeItems());
        rangeAdapter.setSelectedPosition(rangePosition);
        rangeAdapter.setOnItemClickListener(new BaseClickAdapter.ItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, View view, int position) {
                rangeAdapter.setSelectedPosition(position);
            }
        });
        mModificationRangeRv.setAdapter(rangeAdapter);
        mModificationRangeRv.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
    }

    /**
     * 风格项目点击事件
     */
    private void onStyleItemClick(RecyclerView parent, View view, int position) {
        styleAdapter.handleSelect(position, 1);
    }

    /**
     * 风格 扩展项点击事件
     */
    private void onStyleExtraClick(RecyclerView parent, View v, int position) {
        styleAdapter.handleSelect(position, 2);
    }

    /**
     * 构建风格数据
     */
    private List<TextBean> buildStyleItems() {
        // Packs consecutive strings into pairs. For ["a","b","c"], the result is two beans: "a"
        // carrying "b" as its mTextBean, and "c" alone. Each bean keeps its original index i.
        int size = styleList.size();
        for (int i = 0; i < size; i++) {
            // The third argument is true only for i = 0, because the list is empty only before the
            // first even item is added.
            TextBean textBean = new TextBean(styleList.get(i), i, styleItems.isEmpty());
            if (i % 2 == 0) {
                styleItems.add(textBean);
            } else {
                // Odd indices never add a row; they attach as the second half of the last row, so
                // a row holds at most two choices.
                styleItems.get(styleItems.size() - 1).mTextBean = textBean;
            }
        }
        return styleItems;
    }

    /**
     * 读者扩展项点击事件
     */
    private void onReaderExtraClick(RecyclerView parent, View view, int position) {
        readerAdapter.handleSelect(position, 2);
    }

    /**读者项目点击
     */
    private void onReaderItemClick(RecyclerView parent, View v, int position) {
        readerAdapter.handleSelect(position, 1);
    }

    /**
     * 构建读者数据
     */
    private List<TextBean> buildReaderItems() {
        // Uses the same pairing as buildStyleItems, e.g. four reader strings become two rows of
        // two.
        int size = readerList.size();
        for (int i = 0; i < size; i++) {
            TextBean textBean = new TextBean(readerList.get(i), i, readerItems.isEmpty());
            if (i % 2 == 0) {
                readerItems.add(textBean);
            } else {
                readerItems.get(readerItems.size() - 1).mTextBean = textBean;
            }
        }
        return readerItems;
    }

    /**
     * 构建修改范围item
     */
    private List<TextBean> buildRangeItems() {
        List<TextBean> list = new ArrayList<>();
        // The ids 0 to 2 match the adapter positions returned under "key_index": 0 is 润色, 1 is 改写,
        // 2 is 创意.
        list.add(new TextBean(0, "润色", R.mipmap.ic_extra_un_1, R.mipmap.ic_extra_1));
        list.add(new TextBean(1, "改写", R.mipmap.ic_extra_un_2, R.mipmap.ic_extra_2));
        list.add(new TextBean(2, "创意", R.mipmap.ic_extra_un_3, R.mipmap.ic_extra_3));
        return list;
    }

    @OnClick({R.id.cancel_tv, R.id.ok_tv, R.id.m_back_iv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.cancel_tv: //取消
            case R.id.m_back_iv:
                finish();
                break;
            case R.id.ok_tv: //确定
                // The order is fixed: sub-type, then reader titles, then style titles. The
                // receiving screen reads them by position.
                ArrayList<String> names = new ArrayList<>();
                names.add(articleSubTypeAdapter.getSelectedItem());
                names.add(readerAdapter.getSelectedTitles());
                names.add(styleAdapter.getSelectedTitles());
                Intent intent = new Intent();
                intent.putStringArrayListExtra("key", names);
                // Returns the current range position, which starts as the incoming "key_index" or
                // 1.
                intent.putExtra("key_index", rangeAdapter.getSelectedPosition());
                setResult(RESULT_OK, intent);
                finish();
            break;
        }
    }


}
