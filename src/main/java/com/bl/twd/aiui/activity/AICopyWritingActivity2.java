/*
 * Shows a two-column grid of copywriting categories and opens a creation screen for whichever one
 * is tapped. initView loads the category list from DataManager into the adapter, adds row spacing
 * and attaches the item listener. The listener maps an item id to a fixed code, and
 * startToolActivity looks that code up in CopySampleManager and packs the resulting SortInfo into
 * an Intent for SpecialCreateActivity. The banner click takes the same path with its own code, and
 * the back button finishes the activity. Both bound views must be set before initView runs, since
 * it uses them.
 */
package com.bl.twd.aiui.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bl.twd.R;
import com.bl.twd.aiui.activity.tools.SpecialCreateActivity;
import com.bl.twd.aiui.adapter.recyclerview.AiCopyWritingAdapter;
import com.bl.twd.manager.CopySampleManager;
import com.bl.twd.manager.DataManager;
import com.bl.twd.network.bean.ExampleBean;
import com.bl.twd.network.bean.SortInfo;
import com.bl.twd.network.bean.TextBean;
import com.bl.twd.utils.UmengUtil;
import com.bl.twd.utils.Utils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import java.io.Serializable;
import java.util.List;

public class AICopyWritingActivity2 extends BaseActivity {

    @BindView(R.id.ai_copy_writing_title)
    ConstraintLayout aiDrawTitle;
    @BindView(R.id.copy_writing_list)
    RecyclerView copyWritingList;

    /**
     * One adapter lives for the activity's lifetime; initView attaches it to the list and fills it
     * with data.
     */
    private final AiCopyWritingAdapter copyWritingAdapter = new AiCopyWritingAdapter();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ai_copy_writing2;
    }

    /**
     * Turns the tapped item's id into the code passed to startToolActivity. The codes do not
     * follow id order: id 1 opens "11424" and id 2 opens "11423". Ids outside 0 to 5 match no case
     * and do nothing.
     */
    private final OnItemClickListener itemClickListener=new OnItemClickListener() {

        @Override
        public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
            // The cast holds because this listener is attached only to copyWritingAdapter in
            // initView.
            TextBean data = ((AiCopyWritingAdapter) adapter).getItem(position);
            switch (data.id) {
                case 0:
                    startToolActivity("11422", false);
                    break;
                case 1:
                    startToolActivity("11424", false);
                    break;
                case 2:
                    startToolActivity("11423", false);
                    break;
                case 3:
                    startToolActivity("11425", false);
                    break;
                case 4:
                    startToolActivity("11426", false);
                    break;
                case 5:
                    startToolActivity("11427", false);
                    break;
            }
        }
    };

    @Override
    protected void initView() {
        applyImmersionBar(aiDrawTitle, false);
        // A span count of 2 places successive items in the left and right columns of each row.
        copyWritingList.setLayoutManager(new GridLayoutManager(this,2));
        copyWritingList.setAdapter(copyWritingAdapter);
        List<TextBean> data = DataManager.getInstance().getCopyWritingCategories();
        copyWritingAdapter.setNewInstance(data);
        copyWritingList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Each item gets only a 15dp bottom gap, converted to pixels, with no horizontal
                // offset.
                outRect.set(0, 0, 0, Utils.dip2px(15.0F));
            }
        });
        copyWritingAdapter.setOnItemClickListener(itemClickListener);
    }

    /**
     * The cls code is the CopySampleManager lookup key, and isShowPlate is passed through
     * unchanged as an extra. Every caller here passes false.
     */
    private void startToolActivity(String cls, boolean isShowPlate) {
        Intent intent = new Intent();
        SortInfo sortInfo = CopySampleManager.getInstance().getSortInfo(cls);
        intent.setClass(this, SpecialCreateActivity.class);
        intent.putExtra("title", sortInfo.title);
        intent.putExtra("promptId", sortInfo.promptId);
        intent.putExtra("isShowPlate", isShowPlate);
        // The cast throws ClassCastException if the list's runtime type is not Serializable.
        intent.putExtra("creaters", (Serializable) sortInfo.creaters);
        List<ExampleBean> examples = sortInfo.example;
        // When sortInfo.example is null, the examples extra is left out entirely.
        if (examples != null) {
            intent.putExtra("examples", (Serializable) sortInfo.example);
        }
        // Records an enter event tagged with the tool title before the new screen starts.
        UmengUtil.enterEvent("\u5de5\u5177\u9875", sortInfo.title);
        startActivity(intent);
    }

    @OnClick({R.id.ai_copy_writing_back, R.id.banner_copy_writing})
    public void onViewClicked(View view) {
        // Branches on the clicked view's id; only the two ids listed in @OnClick reach this
        // method.
        switch (view.getId()) {
            case R.id.banner_copy_writing:
                startToolActivity("11428", false);
                break;
            case R.id.ai_copy_writing_back:
                finish();
                break;
        }
    }
}
