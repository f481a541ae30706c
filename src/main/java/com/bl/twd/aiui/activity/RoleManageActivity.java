/*
 * Lists role entries from DataManager in a vertical RecyclerView and lets the user open a bottom
 * dialog to edit one role or to add a new one. initView reads the list once into roles, and
 * RoleAdapter reads that field for both its row count and its bound items. Tapping a row's edit
 * icon opens the dialog filled with that row's title and text. The "new" button opens the same
 * dialog with empty fields.
 */
package com.bl.twd.aiui.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bl.twd.R;
import com.bl.twd.network.bean.TextBean;
import com.bl.twd.manager.DataManager;
import com.bl.twd.utils.Utils;

import java.util.List;

public class RoleManageActivity extends BaseActivity {

    @BindView(R.id.m_root_ll)
    LinearLayout mRootLl;
    @BindView(R.id.m_title_tv)
    TextView mTitleTv;
    @BindView(R.id.tv_new)
    TextView mNewTv;
    @BindView(R.id.rv)
    RecyclerView mRv;

    /**
     * Backing list for RoleAdapter, assigned once in initView; while it is null the adapter
     * reports zero rows.
     */
    private List<TextBean> roles;
    private int selectedIndex = -1;

    /**
     * Starts the screen with no extras; all of its data comes from DataManager.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, RoleManageActivity.class);
        context.startActivity(intent);
    }

    private String name = "";
    private String desc = "";
    /**
     * Builds a new Dialog on every call, so repeated taps each get their own dialog. The
     * parameters shadow the name and desc fields, and only the parameters fill the inputs.
     */
    private void showRoleEditDialog(String name, String desc) {

        final Dialog bottomDialog = new Dialog(this, R.style.DialogTheme);
        View contentView = View.inflate(this, R.layout.dialog_role_edit, null);
        bottomDialog.setContentView(contentView);
        Window dialogWindow = bottomDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);

        // Pinned to the bottom with MATCH_PARENT width, the dialog spans the screen width while
        // its height follows the layout content.
        dialogWindow.setWindowAnimations(R.style.BottomAnimStyle);
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        bottomDialog.show();

        EditText et_name = (EditText) bottomDialog.findViewById(R.id.et_name);
        EditText et_desc = (EditText) bottomDialog.findViewById(R.id.et_desc);
        // Blank strings from the "new" button give empty inputs; a row's values prefill them for
        // editing.
        et_name.setText(name);
        et_desc.setText(desc);

        // The confirm button closes the dialog.
        bottomDialog.findViewById(R.id.tv_ensure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                bottomDialog.dismiss();
            }
        });
    }


    @Override
    protected void initView() {

        applyImmersionBarDefault(mRootLl);
        mTitleTv.setText("角色管理");

        // The list is read here only, when the view is built, not on each bind.
        roles = DataManager.getInstance().getPersonaDescriptions();
        RoleAdapter adapter = new RoleAdapter();
        mRv.setAdapter(adapter);
        mRv.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // Adds a 10dp gap below every row, the last one included; dip2px converts dp to pixels
        // using this activity.
        mRv.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.set(0, 0, 0, Utils.dip2px(RoleManageActivity.this, 10));
            }
        });
    }

    class RoleAdapter extends RecyclerView.Adapter {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The item is inflated with a null parent, so the layout manager supplies the row's
            // layout params.
            View itemView = View.inflate(RoleManageActivity.this, R.layout.item_role_list, null);
            return new RoleViewHolder(itemView);
        }

        @SuppressLint("RecyclerView")
        @RequiresApi(api = Build.VERSION_CODES.M)
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            RoleViewHolder roleHolder = (RoleViewHolder) holder;
            // The position indexes roles directly, so the adapter and the list must stay the same
            // size.
            TextBean item = roles.get(position);
            roleHolder.nameTv.setText(item.title);
            roleHolder.descTv.setText(item.text);
            // A new listener is set on each bind, so a recycled holder opens the dialog for its
            // current row and not an earlier one.
            roleHolder.editIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showRoleEditDialog(item.title, item.text);
                }
            });
        }

        @Override
        public int getItemCount() {
            // A null list gives zero rows instead of a crash during layout.
            return roles != null ? roles.size() : 0;
        }

        /**
         * Caches the edit icon and the two text views once per inflated row, so binding does no
         * lookups.
         */
        class RoleViewHolder extends RecyclerView.ViewHolder {


            ImageView editIcon;
            TextView nameTv;
            TextView descTv;

            public RoleViewHolder(@NonNull View itemView) {
                super(itemView);

                editIcon = itemView.findViewById(R.id.iv_edit);
                descTv = itemView.findViewById(R.id.tv_desc);
                nameTv = itemView.findViewById(R.id.tv_name);
            }
        }
    }

    /**
     * Opens the edit dialog with empty title and text for a new role.
     */
    @OnClick({R.id.tv_new})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_new:
                showRoleEditDialog("", "");
                break;
            default:
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_role_manage;
    }
}
