/*
 * Collects the inputs for an AI writing request: a subject, optional reference content, word
 * count, target audience and style tags, filled by hand, through picker dialogs, or by tapping one
 * of six preset examples. Tapping create checks that the subject is non-empty and the user is
 * logged in, then calls Utils.writeRequestHelp, and only its success callback builds a ParamsInfos
 * from the field texts and opens ResultShowActivity. A photo path sends the first picked image to
 * CropActivity. When a "refresh" bus event of type "camera_sysc" arrives, text saved under
 * "crop_txt" is put into the subject field. The activity registers with RxBus in initView and
 * unregisters in onDestroy, so events reach it only while it exists.
 */
package com.bl.twd.aiui.activity.main;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bl.baseutils.util.ToastUtil;
import com.bl.twd.R;
import com.bl.twd.aiui.activity.BaseActivity;
import com.bl.twd.aiui.activity.CropActivity;
import com.bl.twd.aiui.activity.HistoryRecordsActivity;
import com.bl.twd.aiui.activity.ResultShowActivity;
import com.bl.twd.aiui.adapter.ExampleAdapter;
import com.bl.twd.aiui.dialog.ConfirmDialog;
import com.bl.twd.aiui.dialog.ListDialog;
import com.bl.twd.aiui.dialog.NumberDialog;
import com.bl.twd.event.RefreshEvent;
import com.bl.twd.manager.UserManager;
import com.bl.twd.net.callback.ItemClickListener;
import com.bl.twd.net.listener.WriteHelpListener;
import com.bl.twd.network.bean.ExampleBean;
import com.bl.twd.network.bean.ParamsInfos;
import com.bl.twd.utils.SPUtils;
import com.bl.twd.utils.StringUtil;
import com.bl.twd.utils.UmengUtil;
import com.bl.twd.utils.Utils;
import com.bl.twd.widget.ChineseNumberEditText;
import com.dmcbig.mediapicker.PickerConfig;
import com.dmcbig.mediapicker.entity.Media;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;

import java.util.ArrayList;
import java.util.List;

public class AllCreateActivity extends BaseActivity {

    @BindView(R.id.m_input_et)
    ChineseNumberEditText mInputEt;
    @BindView(R.id.m_content_et)
    EditText mContentEt;
    @BindView(R.id.m_number_tv)
    TextView mNumberTv;
    @BindView(R.id.m_target_tv)
    TextView mTargetTv;
    @BindView(R.id.m_mark_tv)
    TextView mMarkTv;
    @BindView(R.id.example_rv)
    RecyclerView mExampleRv;
    @BindView(R.id.m_root_ll)
    LinearLayout mRootLl;

    @BindView(R.id.m_title_tv)
    TextView mTitleTv;
    @BindView(R.id.m_right_tv)
    TextView mRightTv;
    @BindView(R.id.m_size_tv)
    TextView mSizeTv;
    ExampleAdapter exampleAdapter;
    ArrayList<Media> selectedMedia;
    /**
     * Holds -1 when no example is in use, otherwise the 1-based position of the last tapped
     * example; it only feeds the analytics message and is reset to -1 when the subject is cleared.
     */
    int exampleIndex = -1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_all_creater;
    }

    /**
     * These hold values captured at submit time: subject is set by the create click before the
     * quota check, and the other four are re-read from the views inside submitCreate.
     */
    String content, size, mark, target, imagePath, subject;

    private void submitCreate() {
        content = mContentEt.getText().toString();
        size = Utils.getString(mNumberTv.getText().toString());
        mark = Utils.getString(mMarkTv.getText().toString());
        target = Utils.getString(mTargetTv.getText().toString());
        // Empty parts still keep their commas, so with exampleIndex -1 and content, size, mark and
        // target all empty the message is "AI创作,创作,内容不填,,,"; tapping the first example beforehand
        // adds ",示例1".
        String umMsg = "AI创作,创作" + (exampleIndex == -1 ? "" : ",示例" + exampleIndex) +
                "," + (StringUtil.isEmpty(content) ? "内容不填" : "内容填") +
                "," + (StringUtil.isEmpty(size) ? "" : "字数" + size) +
                "," + (StringUtil.isEmpty(mark) ? "" : "标签" + mark) +
                "," + (StringUtil.isEmpty(target) ? "" : "目标人群" + target);
        UmengUtil.useEvent("", umMsg);
        ParamsInfos paramsInfos = new ParamsInfos();
        paramsInfos.content = "";
        paramsInfos.promptId = "11001";
        // The conditions list is positional, in the order subject, content, target, mark, size, so
        // reordering these adds changes which value sits in each slot.
        paramsInfos.conditions = new ArrayList<>();
        paramsInfos.conditions.add(subject); //目标
        paramsInfos.conditions.add(content);//参考文本
        paramsInfos.conditions.add(target);
        paramsInfos.conditions.add(mark);
        paramsInfos.conditions.add(size);
        // The request itself is not sent here; the fixed key, the ParamsInfos under "key_index"
        // and the source label are handed to ResultShowActivity.
        Intent intent = new Intent(this, ResultShowActivity.class);
        intent.putExtra("key", "1038");
        intent.putExtra("key_index", paramsInfos);
        intent.putExtra("from", "AI创作");
        startActivity(intent);
    }

    /**
     * Appends the six presets in a fixed order, and the adapter positions map onto that order; it
     * is called once from initView, and a second call would add duplicates.
     */
    private void initExamples() {
        ExampleBean example = new ExampleBean();
        example.title = "民间故事";
        example.subtitle = "写一篇民间故事，话题是妖怪";
        example.content = "需要介绍妖怪的起源来历，妖怪是中国传统民俗中的「年兽」";
        example.size = "800";
        example.target = "普通大众";
        example.mark = "历史";

        ExampleBean example1 = new ExampleBean();
        example1.title = "小说创作";
        example1.subtitle = "写一个短片武侠小说，主人公叫小帅";
        example1.content = "主人公是反派，故事中要体现他和正派之间的斗争，故事结局是主人公赢了";
        example1.size = "1500";
        example1.target = "自动";
        example1.mark = "爽文";

        ExampleBean example2 = new ExampleBean();
        example2.title = "活动方案";
        example2.subtitle = "写一个社区活动方案";
        example2.content = "引导社区居民关注环境卫生";
        example2.size = "500";
        example2.target = "普通大众";
        example2.mark = "自动";

        ExampleBean example3 = new ExampleBean();
        example3.title = "带货文案";
        example3.subtitle = "写一篇电动牙刷的短视频带货推广文案";
        example3.content = "";
        example3.size = "800";
        example3.target = "自动";
        example3.mark = "自动";


        ExampleBean example4 = new ExampleBean();
        example4.title = "公文写作";
        example4.subtitle = "写一篇防溺水安全教育报告";
        example4.content = "";
        example4.size = "500";
        example4.target = "自动";
        example4.mark = "自动";

        ExampleBean example5 = new ExampleBean();
        example5.title = "营销方案";
        example5.subtitle = "给我一份烤串店铺营销方案";
        example5.content = "";
        example5.size = "900";
        example5.target = "自动";
        example5.mark = "自动";


        examples.add(example);
        examples.add(example1);
        examples.add(example2);
        examples.add(example3);
        examples.add(example4);
        examples.add(example5);
    }

    /**
     * Shared by the adapter and the item click handler, which indexes it with the clicked
     * position.
     */
    List<ExampleBean> examples = new ArrayList<>();
    /**
     * Target options go to a single-choice dialog, while the style tags below go to a
     * multiple-choice one.
     */
    String[] targetOptions = {"普通大众", "职场人士", "家长群体", "学生群体", "文化爱好者", "科技爱好者"};
    String[] markOptions = {"正式", "友善", "随意", "热情", "专业", "幽默", "严肃", "简洁", "惊悚", "悬疑", "伤感", "浪漫", "校园", "都市", "科幻", "童话", "爽文", "历史", "论文"};

    @Override
    protected void initView() {
        // Registration comes first so a "refresh" event is handled as soon as the view is set up.
        RxBus.get().register(this);
        Utils.setStatusBar(this, mRootLl);
        mTitleTv.setText("AI创作");
        mRightTv.setText("历史记录");
        mInputEt.setOnEditListener(new ChineseNumberEditText.OnEditListener() {
            @Override
            public void onEdit(int count) {
                // The count comes from ChineseNumberEditText's listener and is shown against a
                // fixed 500.
                mSizeTv.setText(count + "/500");
            }
        });

        // These start empty; submitCreate overwrites content, size, mark and target from the views
        // anyway.
        content = "";
        target = "";
        mark = "";
        size = "";

        initExamples();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.HORIZONTAL, false);
        mExampleRv.setLayoutManager(linearLayoutManager);
        exampleAdapter = new ExampleAdapter(this);
        exampleAdapter.setData(examples);
        exampleAdapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemsClick(int position) {
                // Stored 1-based, so the first example logs as 示例1 and -1 stays free to mean none.
                exampleIndex = position + 1;
                // A preset overwrites all five inputs, its subtitle going into the subject field.
                mInputEt.setText(examples.get(position).subtitle);
                mContentEt.setText(examples.get(position).content);
                mNumberTv.setText(examples.get(position).size);
                mTargetTv.setText(examples.get(position).target);
                mMarkTv.setText(examples.get(position).mark);
            }
        });
        mExampleRv.setAdapter(exampleAdapter);
    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 66 is handled here; other codes are left to the superclass.
        if (requestCode == 66) {

            if (data != null) {
                //照片选择文件处理完成回调
                selectedMedia = data.getParcelableArrayListExtra(PickerConfig.EXTRA_RESULT);
                // Only the first picked item is used; an empty list does nothing and shows no
                // message.
                if (selectedMedia.size() > 0) {
                    imagePath = selectedMedia.get(0).path;

                    // CropActivity is started without expecting a result; its text comes back
                    // through SPUtils and the "refresh" bus event instead.
                    Intent intent = new Intent();
                    intent.setClass(AllCreateActivity.this, CropActivity.class);
                    intent.putExtra("imagePath", imagePath);
                    startActivity(intent);
                }

            } else {
                showToast("视频文件出错，请重新选择文件！");
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in initView so the bus drops this activity once it is
        // destroyed.
        RxBus.get().unregister(this);
    }

    @Subscribe(
            thread = EventThread.MAIN_THREAD,
            tags = {
                    @Tag("refresh")})
    public void onRefresh(RefreshEvent event) {
        // Events of any other type on the "refresh" tag are ignored.
        if (event.type.equals("camera_sysc")) {//拍照完成后更新
            restoreCropText();
        }
    }

    private void restoreCropText() {
        // An empty or missing saved value leaves the current subject text as it is.
        String cropText = SPUtils.get("crop_txt", "");
        if (StringUtil.isNotEmpty(cropText)) {
            mInputEt.setText(cropText);
        }

        // The caret goes to the end of whatever text the field now holds, whether or not it was
        // replaced.
        int curPos = mInputEt.getText().toString().length();
        if (curPos < 0) {
            curPos = 0;
        }
        mInputEt.setSelection(curPos);
    }

    /**
     * One handler serves all eight clickable views, branching on the view id.
     */
    @OnClick({R.id.m_number_ll, R.id.m_back_iv, R.id.m_target_ll, R.id.m_mark_ll, R.id.m_right_tv,
            R.id.m_create_tv, R.id.photo_fetch_ll, R.id.m_delete_ll})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.m_back_iv:
                finish();
                break;
            case R.id.m_right_tv:
                startActivity(new Intent(this, HistoryRecordsActivity.class));
                break;
            case R.id.m_create_tv:
                // The subject is captured before the quota check runs, so submitCreate uses the
                // text present at tap time.
                subject = mInputEt.getText().toString();
                if (StringUtil.isEmpty(subject)) {
                    ToastUtil.show(this, "请输入您的文章需求!");
                } else {
                    // Without a login the user is sent to the login screen and no request is made.
                    if (!UserManager.getInstance().isLogin()) {
                        Utils.goLogin(AllCreateActivity.this);
                    } else {

                        Utils.writeRequestHelp(1, new WriteHelpListener() {
                            @Override
                            public void onFail(int code) {
                                // Only codes 3 and 5 give feedback, and code 5 also opens the VIP
                                // center; any other failure code is silent.
                                if (code == 3) {
                                    showToastRes(R.string.today_trial_procedure);
                                } else if (code == 5) {
                                    showToastRes(R.string.trial_procedure);
                                    Utils.goVipCenter(AllCreateActivity.this, 0);
                                }
                            }

                            @Override
                            public void onSuccess(int code) {
                                // Only this success path reaches submitCreate, so a failed check
                                // never opens the result screen.
                                submitCreate();
                            }
                        });

                    }
                }
                break;
            case R.id.photo_fetch_ll:
                ConfirmDialog.showPicker(this);
                break;
            case R.id.m_target_ll: //文章目标群体
                ListDialog listDialog = new ListDialog(this);
                listDialog.setItems(targetOptions);
                listDialog.setTitleText("文章目标群体");
                listDialog.setMultiple(false);
                listDialog.setOnSelectListener(new ListDialog.OnSelectListener() {
                    @Override
                    public void onSelect(String text) {
                        // An empty selection is shown as "自动", which is then passed on as the
                        // target value.
                        if (StringUtil.isEmpty(text)) {
                            mTargetTv.setText("自动");
                        } else
                            mTargetTv.setText(text);
                    }
                });
                listDialog.show();
                break;
            case R.id.m_number_ll://文章字数
                NumberDialog numberDialog = new NumberDialog(this);
                numberDialog.setOnSelectListener(new NumberDialog.OnSelectListener() {
                    @Override
                    public void onSelect(String text) {
                        // As with the other pickers, an empty choice falls back to "自动".
                        if (StringUtil.isEmpty(text)) {
                            mNumberTv.setText("自动");
                        } else
                            mNumberTv.setText(text);
                    }
                });
                numberDialog.show();
                break;
            case R.id.m_mark_ll://文章风格
                ListDialog markDialog = new ListDialog(this);
                markDialog.setItems(markOptions);
                markDialog.setTitleText("文章标签");
                // Multiple selection is on here, and the dialog's returned text is shown as it
                // comes.
                markDialog.setMultiple(true);
                markDialog.setOnSelectListener(new ListDialog.OnSelectListener() {
                    @Override
                    public void onSelect(String text) {
                        if (StringUtil.isEmpty(text)) {
                            mMarkTv.setText("自动");
                        } else
                            mMarkTv.setText(text);
                    }
                });
                markDialog.show();
                break;
            case R.id.m_delete_ll:
                Utils.showTip(this, "是否要清空文本？", "取消", "清空", new ItemClickListener() {
                    @Override
                    public void onItemsClick(int position) {
                        // Position 1 is treated as confirmation; only the subject field and
                        // exampleIndex are cleared, while content, size, target and tags keep
                        // their values.
                        if (position == 1) { //确定
                            exampleIndex = -1;
                            mInputEt.setText("");
                        }
                    }

                });

                break;
        }
    }
}
