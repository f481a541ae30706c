/*
 * Storyboard editor that lists example storyboards from DataManager on the left and shows the
 * selected one's content, prompt and roles. selectedIndex is shared state: LeftAdapter reads it to
 * highlight a row and writes it on click, then showSelected fills the two editors and points the
 * roles field at that storyboard's role list. RoleAdapter reads roles on every bind, so it must be
 * notified each time the field is swapped. The role setting button opens RoleManageActivity.
 */
package com.bl.twd.aiui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bl.baseutils.widget.GradientView;
import com.bl.baseutils.widget.RoundImageView;
import com.bl.twd.contract.ActionCallback;
import com.bl.twd.R;
import com.bl.twd.manager.DataManager;
import com.bl.twd.network.bean.TextBean;
import com.bl.twd.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class StoryboardFrameActivity extends BaseActivity implements ActionCallback {
    @BindView(R.id.m_root_ll)
    LinearLayout mRootLl;
    @BindView(R.id.m_right_tv2)
    TextView mRightTv;
    @BindView(R.id.frame_riv)
    RoundImageView mFrameRiv;
    @BindView(R.id.left_rv)
    RecyclerView mLeftRv;
    @BindView(R.id.et_prompt)
    EditText mPromptEt;
    @BindView(R.id.role_rv)
    RecyclerView mRoleRv;
    @BindView(R.id.save_tv)
    GradientView mSaveTv;
    @BindView(R.id.et_content)
    EditText mContentEt;

    public static void start(Context context) {
        context.startActivity(new Intent(context, StoryboardFrameActivity.class));
    }

    /**
     * Replaced in initView by the list from DataManager; LeftAdapter reads whatever list this
     * field holds.
     */
    private List<TextBean> storyboards = new ArrayList<>();
    /**
     * Reassigned by showSelected to the selected storyboard's roleList rather than filled in
     * place.
     */
    private List<TextBean> roles =new ArrayList<>();
    private RoleAdapter roleAdapter;
    /**
     * Starts at 0, so the first example is shown on open; showSelected needs the list to hold at
     * least selectedIndex + 1 items, or get throws.
     */
    private int selectedIndex;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_storyboard_frame;
    }

    private void showSelected() {
        TextBean storyboard = storyboards.get(selectedIndex);
        mContentEt.setText(storyboard.content);
        mPromptEt.setText(storyboard.firstContent);
        // RoleAdapter has no list of its own and reads this field, so notifyDataSetChanged is
        // enough to show the new roles. A null roleList gives an empty grid.
        roles = storyboard.roleList;
        roleAdapter.notifyDataSetChanged();
    }

    @Override
    protected void initView() {
        applyImmersionBarDefault(mRootLl);
        setTitleText("分镜画面");

        mRightTv.setText("生成视频");
        mRightTv.setTextColor(getResources().getColor(R.color.white));
        mRightTv.setBackgroundResource(R.drawable.shape_right_tv_bg);
        // 12 dp side and 8 dp top and bottom padding, converted to pixels for this screen's
        // density.
        mRightTv.setPadding(Utils.dip2px(this, 12), Utils.dip2px(this, 8), Utils.dip2px(this, 12), Utils.dip2px(this, 8));


        storyboards = DataManager.getInstance().getStoryboardExamples();
        LeftAdapter leftAdapter = new LeftAdapter();
        mLeftRv.setAdapter(leftAdapter);
        mLeftRv.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // roleAdapter must exist before showSelected runs, because showSelected notifies it.
        roleAdapter = new RoleAdapter();
        mRoleRv.setAdapter(roleAdapter);
        // Roles are laid out three to a row.
        mRoleRv.setLayoutManager(new GridLayoutManager(this,3));
        showSelected();
    }

    @OnClick({R.id.tv_role_setting, R.id.m_back_iv2, R.id.m_right_tv2})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_role_setting:
                // The role setting button opens the role management screen.
                RoleManageActivity.start(this);
                break;
        }
    }

    class LeftAdapter extends RecyclerView.Adapter<LeftAdapter.LeftViewHolder> {
        @Override
        public int getItemCount() {
            // A null list counts as zero rows, so the adapter never dereferences null.
            return storyboards != null ? storyboards.size() : 0;
        }

        @SuppressLint({"RecyclerView"})
        @RequiresApi(api = Build.VERSION_CODES.M)
        @Override
        public void onBindViewHolder(LeftViewHolder holder, final int position) {
            LeftViewHolder viewholder = holder;
            TextBean textBean = storyboards.get(position);
            // Only the row at selectedIndex gets the highlight colour. Context.getColor(int) needs
            // API 23, which is why the method is marked RequiresApi M.
            viewholder.titleTv.setTextColor(getColor(selectedIndex == position ? R.color.title_color_select1:R.color.title_color));
            // Titles are 1-based: position 0 shows "分镜1".
            viewholder.titleTv.setText("分镜" + (position + 1));
            viewholder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Saves the tapped position, rebinds every row so the highlight moves, then
                    // loads that storyboard into the editors and role grid.
                    selectedIndex = position;
                    notifyDataSetChanged();
                    showSelected();
                }
            });
        }

        @Override
        public LeftViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with a null parent, so layout params from the item XML's root are not
            // applied.
            View view = View.inflate(StoryboardFrameActivity.this, R.layout.item_storyboard_frame_left, null);
            return new LeftViewHolder(view);
        }

        class LeftViewHolder extends RecyclerView.ViewHolder {
            TextView titleTv;

            public LeftViewHolder(View itemView) {
                super(itemView);
                titleTv = (TextView) itemView.findViewById(R.id.tv);
            }
        }
    }

    class RoleAdapter extends RecyclerView.Adapter<RoleAdapter.RoleViewHolder> {
        @Override
        public int getItemCount() {
            // A null roleList gives an empty grid rather than a crash.
            return roles != null ? roles.size() : 0;
        }

        @SuppressLint({"RecyclerView"})
        @RequiresApi(api = Build.VERSION_CODES.M)
        @Override
        public void onBindViewHolder(RoleViewHolder holder, final int position) {
            RoleViewHolder viewholder = holder;
            TextBean textBean = roles.get(position);
            // Each cell shows the role's title; the cell's click listener does nothing.
            viewholder.titleTv.setText(textBean.title);
            viewholder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
        }

        @Override
        public RoleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(StoryboardFrameActivity.this, R.layout.item_storyboard_frame_role, null);
            return new RoleViewHolder(view);
        }

        class RoleViewHolder extends RecyclerView.ViewHolder {
            TextView titleTv;

            public RoleViewHolder(View itemView) {
                super(itemView);
                titleTv = (TextView) itemView.findViewById(R.id.tv);
            }
        }
    }
}
