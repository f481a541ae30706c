/*
 * Lets the user pick descriptive phrases from a server-supplied catalogue and returns them to the
 * caller as one comma-separated string. A category list on the left (AiCursesAdapter) and a phrase
 * list on the right (CursesAdapter) are both filled from one network response. Tapping a category
 * scrolls the right list to it, and scrolling the right list highlights the matching category;
 * both directions are keyed by typeId. Each ListDTO keeps its own selected flag, which
 * getSelectedContents reads back. The save button runs a random pick while its label reads 随机 and
 * confirms once it reads 确定.
 */
package com.bl.twd.aiui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bl.baseutils.widget.GradientView;
import com.bl.twd.contract.ActionCallback;
import com.bl.twd.R;
import com.bl.twd.aiui.adapter.recyclerview.AiCursesAdapter;
import com.bl.twd.aiui.adapter.recyclerview.CursesAdapter;
import com.bl.twd.net.HttpClient;
import com.bl.twd.net.callback.ApiCallback;
import com.bl.twd.network.bean.AiCursesBean;
import com.bl.twd.network.bean.BaseNetBean;
import com.bl.twd.utils.GsonUtils;
import com.bl.twd.utils.StringUtil;
import com.google.gson.reflect.TypeToken;
import logging.core.util.AppLogger;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class AIDrawCursesActivity extends BaseActivity implements ActionCallback {
    /**
     * Result code set together with the "TEXT" extra when the user confirms a selection.
     */
    public static final int RESULT_TEXT_CODE = 1;

    @BindView(R.id.m_root_ll)
    LinearLayout mRootLl;
    @BindView(R.id.save_tv)
    GradientView mSaveTv;
    @BindView(R.id.left_rv)
    RecyclerView mLeftRv;
    @BindView(R.id.right_rv)
    RecyclerView mRightRv;
    @BindView(R.id.rv_title_tv)
    TextView mRvTitleTv;

    private AiCursesAdapter mLeftAdapter;
    private CursesAdapter mRightAdapter;
    /**
     * Flattened second-level groups from every category, in response order, so the right list
     * shows all categories one after another.
     */
    private List<AiCursesBean.ListDTOX> mRightItems = new ArrayList<>();

    @Override
    protected void initView() {
        applyImmersionBarDefault(mRootLl);

        setTitleText("描述生成器");

        mLeftAdapter = new AiCursesAdapter(this);
        mRightAdapter = new CursesAdapter(this);
        // Any manual pick changes the button label to 确定, so the next press returns the selection
        // instead of randomizing.
        mRightAdapter.setOnCursesSelectedListener(new CursesAdapter.OnProgramListener() {
            @Override
            public void programSelected(AiCursesBean.ListDTOX.ListDTO dto) {
                // Keeps the left list's per-category display in step with the phrase just toggled.
                mLeftAdapter.updateAmount(dto);
                mSaveTv.setText("确定");
            }
        });
        // Syncs the left list only when the scroll state changes, not on every scrolled pixel.
        mRightRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // 获取当前显示的是哪一个item
                int pos1 = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(0));
                // The first attached child is the topmost visible row, so its group decides both
                // the header text and the highlighted category.
                AiCursesBean.ListDTOX item = mRightAdapter.getItem(pos1);

                // An empty secondary name leaves the previous header text in place.
                if (!StringUtil.isEmpty(item.getSencondName())) {
                    mRvTitleTv.setText(item.getSencondName());
                }
                List<AiCursesBean.ListDTOX.ListDTO> list = item.getList();
                if (list != null) {
                    // A group's category is taken from its first phrase, so all phrases in one
                    // group are treated as sharing a typeId.
                    int typeId = list.get(0).getTypeId();
                    mLeftAdapter.selectType(typeId);
                }

            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        loadCurseList();
    }


    /**
     * Fetches the catalogue once from initView and builds both lists from it; on failure or an
     * empty body the screen shows a toast and closes.
     */
    private void loadCurseList() {
        HashMap<String, String> map = new HashMap<>();
        map.put("content", "zhangsan");
        // Request code and JSON body are passed to HttpClient as they stand; the response arrives
        // in the ApiCallback.
        HttpClient.request(AIDrawCursesActivity.this, "1197", GsonUtils.beanToJson(map),
                new ApiCallback() {
                    @Override
                    public void onFailed(String msg) {
                        showToast("数据异常");
                        finish();
                    }

                    @Override
                    public void onSuccess(String response) {
                        if (!StringUtil.isEmpty(response)) {
                            Type type = new TypeToken<BaseNetBean<List<AiCursesBean>>>() {
                            }.getType();
                            // Parses the envelope with the generic type captured by TypeToken,
                            // because Gson cannot recover List<AiCursesBean> from erased generics.
                            BaseNetBean<List<AiCursesBean>> resultBean = GsonUtils.buildGson().fromJson(response, type);
                            List<AiCursesBean> data = resultBean.getData();
                            mLeftAdapter.setItems(data);
                            // The left click listener is set after the items arrive, because it
                            // reads items by position.
                            mLeftAdapter.setOnItemClickListener((recyclerView, itemView, position) -> {
                                mLeftAdapter.setSelectedPosition(position);
                                // Highlights the tapped category first, then asks the right
                                // adapter to scroll to the group with the same typeId.
                                mRightAdapter.scrollToTypeId(mLeftAdapter.getItem(position).getTypeId());
                            });
                            mLeftRv.setLayoutManager(new LinearLayoutManager(AIDrawCursesActivity.this));
                            mLeftRv.setAdapter(mLeftAdapter);
                            // Every category's groups are appended to mRightItems, so the right
                            // list only becomes complete after the loop ends.
                            for (AiCursesBean item : data) {
                                List<AiCursesBean.ListDTOX> itemXList = item.getList();

                                mRightItems.addAll(itemXList);
                            }
                            mRightAdapter.setItems(mRightItems);
                            mRightRv.setLayoutManager(new LinearLayoutManager(AIDrawCursesActivity.this));
                            mRightRv.setAdapter(mRightAdapter);

                        } else {
                            showToast("数据异常");
                            finish();
                        }


                    }
                });
    }

    @OnClick({R.id.m_back_iv, R.id.save_tv})
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.m_back_iv) {
            finish();
        } else if (id == R.id.save_tv) {
            // The label text selects the mode: 随机 randomizes, and any other label returns the
            // current selection.
            if ("随机".equals(mSaveTv.getText())) {
                randomizeSelection();

            } else {
                // The selected phrases go back to the caller under the "TEXT" extra, with
                // RESULT_TEXT_CODE, and the screen closes.
                Intent intent = new Intent();
                intent.putExtra("TEXT", getSelectedContents());

                setResult(RESULT_TEXT_CODE, intent);
                finish();
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ai_draw_curses;
    }

    /**
     * Selects 5 to 9 phrases by random ids and switches the button to 确定; the returned count is
     * not used by onViewClicked.
     */
    private int randomizeSelection() {
        Random random = new Random();
        // nextInt(5) gives 0..4, so the count is 5..9.
        int randomCount = random.nextInt(5) + 5;
        AppLogger.debug("随机选择的数目: " + randomCount);
        for (int i = 0; i < randomCount; i++) {
            // nextInt(330) gives 0..329, so ids fall in 12..341; selectById decides what happens
            // with an id that matches nothing or repeats.
            int templateid = random.nextInt(330) + 12;
            AppLogger.debug("随机数" + (i + 1) + ": " + templateid);
            mRightAdapter.selectById(templateid);
        }
        mSaveTv.setText("确定");
        return randomCount;
    }

    /**
     * Walks every group and phrase in list order and joins the content of the selected ones; with
     * nothing selected it returns "".
     */
    private String getSelectedContents() {
        StringBuilder selectedContent = new StringBuilder();
        for (int i = 0; i < mRightAdapter.getSize(); i++) {
            AiCursesBean.ListDTOX item = mRightAdapter.getItem(i);
            List<AiCursesBean.ListDTOX.ListDTO> list = item.getList();
            for (int j = 0; j < list.size(); j++) {
                AiCursesBean.ListDTOX.ListDTO itemDTO = list.get(j);
                if (itemDTO.selected) {
                    // A separator goes in only after the first hit, so picks "a" and "b" give
                    // "a,b" with no leading comma.
                    if (selectedContent.length() > 0) {
                        selectedContent.append(",");
                    }

                    selectedContent.append(itemDTO.getContent());
                }
            }
        }
        return selectedContent.toString();
    }
}
