/*
 * Builds the assistant home screen: a tab strip over four category pages, plus a search box that,
 * when it holds text, swaps the pages for a filtered tool list. Views are bound with ButterKnife,
 * and the fragment is registered on RxBus for the lifetime of its view. The tool list is read and
 * parsed on the first non-empty search and reused afterwards. Tapping a result opens ChatActivity
 * with the item's title and the item itself; tapping the search box opens AggregateSearchActivity.
 */
package com.bl.twd.aiui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bl.twd.R;
import com.bl.twd.aiui.activity.AggregateSearchActivity;
import com.bl.twd.aiui.activity.ChatActivity;
import com.bl.twd.aiui.adapter.FragmentTabAdapter;
import com.bl.twd.aiui.adapter.recyclerview.BaseClickAdapter;
import com.bl.twd.aiui.adapter.recyclerview.ToolSearchAdapter;
import com.bl.twd.network.bean.TextBean;
import com.bl.twd.network.bean.ToolsBean;
import com.bl.twd.utils.FileUtil;
import com.bl.twd.utils.GsonUtils;
import com.bl.twd.utils.StringUtil;
import com.bl.twd.utils.Utils;
import com.flyco.tablayout.SlidingTabLayout;
import com.hwangjr.rxbus.RxBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 常用助理
 */
public class PrivateAssistantFragment extends BaseFragment {
    @BindView(R.id.m_slide_tab)
    SlidingTabLayout mSlideTab;
    @BindView(R.id.viewpager)
    ViewPager mViewPager;
    @BindView(R.id.content_ll)
    LinearLayout mContentLl;
    @BindView(R.id.search_et)
    EditText mSearchEt;
    @BindView(R.id.search_sort_rv)
    RecyclerView mSearchSortRv;
    @BindView(R.id.m_root_ll)
    LinearLayout mRootLl;

    FragmentTabAdapter fragmentAdapter;
    private ToolSearchAdapter searchAdapter;
    private ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * Tab titles; each title's index, 0 to 3, becomes the category index given to its
     * PrivateAssistantSortFragment page.
     */
    String[] sortTitles = {"全部", "工作助理", "娱乐助理", "学习助理"};
    /**
     * Null until the first non-empty search, then kept as the source list for searchAdapter.
     */
    private List<ToolsBean> toolList = null;

    private void onSearchClick(View view) {
        startActivity(new Intent(requireActivity(), AggregateSearchActivity.class));
    }

    private void initTabs() {
        Utils.setStatusBar(getActivity(), mRootLl);
        fragments.clear();
        // One page per title, so the tab count and the page count always match.
        for (int i = 0; i < sortTitles.length; i++) {
            fragments.add(PrivateAssistantSortFragment.newInstance(i));
        }
        fragmentAdapter = new FragmentTabAdapter(getChildFragmentManager());
        fragmentAdapter.setFragments(fragments);
        mViewPager.setAdapter(fragmentAdapter);
        // 4 equals the number of pages, so every category page stays created while switching tabs.
        mViewPager.setOffscreenPageLimit(4);
        mViewPager.setCurrentItem(0);
        mSlideTab.setViewPager(mViewPager, sortTitles);
        // Rejects the whole inserted chunk if any of its characters is not a letter, a digit, "_"
        // or "-". Returning "" drops the insert, and null keeps it unchanged. For example, pasting
        // "ab c" inserts nothing because of the space, while "ab_1" is kept. isLetterOrDigit also
        // accepts non-Latin letters.
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                for (int i = start; i < end; i++) {
                    if (!Character.isLetterOrDigit(source.charAt(i)) &&
                            !Character.toString(source.charAt(i)).equals("_") &&
                            !Character.toString(source.charAt(i)).equals("-")) {
                        return "";
                    }
                }
                return null;
            }
        };
        mSearchEt.setFilters(new InputFilter[]{filter});
        mSearchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Re-filters on every change, including deletions. Clearing the box restores the
                // tab pages.
                filterTools();
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        // A tap opens the aggregate search screen, while typing still filters in place.
        mSearchEt.setOnClickListener(this::onSearchClick);
    }

    private void filterTools() {
        String key = mSearchEt.getText().toString();
        if (!StringUtil.isEmpty(key)) {
            // The list is loaded lazily. If the parse yields an empty list, the next keystroke
            // tries again and builds a new adapter.
            if (toolList == null || toolList.isEmpty()) {
                String infoData = FileUtil.readJson(requireActivity(), "sort_assistant.data");
                toolList = GsonUtils.jsonToList(infoData, ToolsBean.class);
                // For the "jlad" channel, only the first tool with this title is removed. The loop
                // breaks right after remove, so shifted indices are never read.
                if ("jlad".equals(Utils.getAppChannel())) {
                    int size = toolList.size();
                    for (int i = 0; i < size; i++) {
                        if (toolList.get(i).title.equals("医疗顾问")) {
                            toolList.remove(i);
                            break;
                        }
                    }
                }
                searchAdapter = new ToolSearchAdapter(requireActivity());
                searchAdapter.setOnItemClickListener(new BaseClickAdapter.ItemClickListener() {
                    @Override
                    public void onItemClick(RecyclerView parent, View view, int position) {
                        TextBean item = searchAdapter.getItem(position);
                        Intent intent = new Intent(requireActivity(), ChatActivity.class);
                        intent.putExtra("TITLE", item.title);
                        intent.putExtra("TEXT", item);
                        startActivity(intent);
                    }
                });
                searchAdapter.setOnItemLongClickListener(new BaseClickAdapter.ItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(RecyclerView parent, View view, int position) {
                        // Returning false leaves the long press unconsumed.
                        return false;
                    }
                });
                searchAdapter.setItems(toolList);
            }
            // The adapter is attached only when it differs from the current one, so keystrokes do
            // not reset the list.
            if (mSearchSortRv.getAdapter() != searchAdapter) {
                mSearchSortRv.setAdapter(searchAdapter);
            }
            // Filters the cached items by the current key, then shows the results in place of the
            // tab content.
            searchAdapter.filter(key);
            mSearchSortRv.setVisibility(View.VISIBLE);
            mContentLl.setVisibility(View.GONE);
        } else {
            // An empty key hides the results and shows the tab pages again.
            mSearchSortRv.setVisibility(View.GONE);
            mContentLl.setVisibility(View.VISIBLE);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_private_assistant, null);
        // Binding has to happen before initTabs, which uses the bound fields.
        ButterKnife.bind(this, view);
        // Paired with the unregister in onDestroyView, so each created view registers once.
        RxBus.get().register(this);
        initTabs();
        return view;
    }

    @Override
    public void onDestroyView() {
        RxBus.get().unregister(this);
        super.onDestroyView();
    }


}
