/*
 * Collects a writing request for one of several script kinds, validates it, checks login and usage
 * limits, and then opens ResultShowActivity with the composed prompt. start() passes the kind as
 * the "title" extra, and initView switches on it to set the hints, the labels and whether the
 * second input row is shown. initView also registers the screen on RxBus, and onDestroy
 * unregisters it. Tapping create checks login and then Utils.writeRequestHelp, then
 * Utils.userTools, and only the onToolReady callback runs submitRequest. A "refresh" bus event
 * with action "camera_sysc" reloads cached text into the main input, and a picked image is
 * forwarded to CropActivity.
 */
package com.bl.twd.aiui.activity.main;

import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bl.baseutils.util.ToastUtil;
import com.bl.twd.R;
import com.bl.twd.aiui.activity.BaseAILoadActivity;
import com.bl.twd.aiui.activity.CropActivity;
import com.bl.twd.aiui.activity.HistoryRecordsActivity;
import com.bl.twd.aiui.activity.ResultShowActivity;
import com.bl.twd.event.RefreshEvent;
import com.bl.twd.manager.UserManager;
import com.bl.twd.net.callback.ItemClickListener;
import com.bl.twd.net.callback.UserToolCallback;
import com.bl.twd.net.listener.WriteHelpListener;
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

/**
 * AI 脚本详情页面
 */
@Deprecated
public class AIScriptDetailActivity extends BaseAILoadActivity {

    @BindView(R.id.m_title_tv)
    TextView mTitleTv;
    @BindView(R.id.m_right_tv)
    TextView mRightTv;
    @BindView(R.id.m_input_et)
    ChineseNumberEditText mInputEt;
    @BindView(R.id.m_size_tv)
    TextView mSizeTv;
    @BindView(R.id.m_root_ll)
    LinearLayout mRootLl;
    @BindView(R.id.ll_et1)
    LinearLayout mEt1Ll;
    @BindView(R.id.m_input_et1)
    ChineseNumberEditText mInputEt1;

    @BindView(R.id.tv_title1)
    TextView mTitleTv1;
    /**
     * 选中的文件列表
     */
    ArrayList<Media> selectedMedia;
    /**
     * Captured from the main input when create is tapped, before the asynchronous permission
     * checks run; submitRequest sends this captured value, not the live field, whenever the second
     * input row is hidden.
     */
    String requirement;
    String text;
    String imagePath;//图片路径
    /**
     * -1 means no sample is in use; only the clear dialog sets it, back to -1, and submitRequest
     * appends it to the analytics label when it is not -1.
     */
    int sampleIndex = -1;//示例标记
    @BindView(R.id.tv_title)
    TextView tvTitle;

    /**
     * 恢复本地缓存的文本内容到输入框
     */
    private void restoreCachedText() {
        // Reads the "crop_txt" preference with an empty default; the field is only overwritten
        // when the cache is non-empty, so an empty cache keeps whatever text is already there.
        String cachedText = SPUtils.get("crop_txt", "");
        if (StringUtil.isNotEmpty(cachedText)) {
            mInputEt.setText(cachedText);
        }
        int position = mInputEt.getText().toString().length();
        if (position < 0) {
            position = 0;
        }
        // Puts the cursor at the end of the text, e.g. after restoring 12 characters the selection
        // becomes 12.
        mInputEt.setSelection(position);
    }


    /**
     * The title extra drives the whole layout setup in initView, so callers must pass one of the
     * kinds handled there.
     */
    public static void start(Context context, String title) {
        Intent intent = new Intent(context, AIScriptDetailActivity.class);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ai_script_detail;
    }

    @Override
    protected void initView() {
        RxBus.get().register(this);
        Utils.setStatusBar(this, mRootLl);
        title = getIntent().getStringExtra("title");
        mTitleTv.setText(title);
        // The String switch needs a non-null title, because switching on null throws
        // NullPointerException. Four kinds (情感语录, 讲解文案, 影视解说, 自由编写) hide the second row and its
        // label. Three kinds (励志鸡汤, 带货文案, 恋爱指导) keep it and relabel both inputs. Any other title
        // leaves the layout defaults.
        switch (title) {
            case "情感语录":
                mEt1Ll.setVisibility(View.GONE);
                tvTitle.setVisibility(View.GONE);
                mInputEt.setHint("请输入你想要生成的情感主题，如：学会在孤独中寻找力量");
                break;
            case "讲解文案":
                mEt1Ll.setVisibility(View.GONE);
                tvTitle.setVisibility(View.GONE);
                mInputEt.setHint("请输入你想要讲解的内容，如：人工智能和普通人的关系");
                break;
            case "影视解说":
                mEt1Ll.setVisibility(View.GONE);
                tvTitle.setVisibility(View.GONE);
                mInputEt.setHint("请输入你想要解说的内容，如：肖申克的救赎");
                break;
            case "励志鸡汤":
                mTitleTv1.setText("主题");
                mInputEt1.setHint("输入主题，如：梦想");
                tvTitle.setText("关键词");
                mInputEt.setHint("输入关键词，如：梦想与努力的关系");
                break;
            case "带货文案":
                mTitleTv1.setText("产品");
                mInputEt1.setHint("请输入产品名称，如：便携充电宝");
                tvTitle.setText("产品卖点");
                mInputEt.setHint("请输入产品卖点，如：超薄小巧，大容量");
                break;
            case "恋爱指导":
                mTitleTv1.setText("主题");
                mInputEt1.setHint("请输入主题，如：爱情");
                tvTitle.setText("关键词");
                mInputEt.setHint("输入关键词，如：经营技巧");
                break;
            case "自由编写":
                mEt1Ll.setVisibility(View.GONE);
                tvTitle.setVisibility(View.GONE);
                mInputEt.setHint("输入脚本主题");
                break;
        }
        //字数显示
        mInputEt.setOnEditListener(new ChineseNumberEditText.OnEditListener() {
            @Override
            public void onEdit(int length) {
                // Shows the reported length against 500, e.g. 37 characters displays "37/500".
                mSizeTv.setText(length + "/500");
            }
        });
        //文本框滑动处理
        mInputEt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (view.getId()) {
                    case R.id.m_input_et: //自定义的id，xml中的名字
                        // While the text can scroll, the parent is told not to intercept, so a
                        // vertical drag scrolls the text instead of the page; the block is
                        // released on ACTION_UP. Returning false lets the EditText still handle
                        // the event.
                        if (Utils.canVerticalScroll(mInputEt)) {
                            view.getParent().requestDisallowInterceptTouchEvent(true);
                            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                                view.getParent().requestDisallowInterceptTouchEvent(false);
                            }
                        }
                        break;
                }
                return false;
            }
        });
    }

    @OnClick({R.id.m_back_iv, R.id.m_create_tv, R.id.m_delete_ll, R.id.m_right_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.m_back_iv:  //回退
                finish();
                break;
            case R.id.m_create_tv:  //创作
                requirement = mInputEt.getText().toString();
                // An empty main input stops here with a toast, before any login or limit check.
                if (StringUtil.isEmpty(requirement)) {
                    ToastUtil.show(this, "请输入您的文章需求!");
                    return;
                }
                if (!UserManager.getInstance().isLogin()) {
                    Utils.goLogin(this);
                    return;
                }
                // onAllowed leads to Utils.userTools, whose onToolReady calls submitRequest;
                // onLimitReached handles refusals.
                Utils.writeRequestHelp(1 ,new WriteHelpListener() {
                    @Override
                    public void onAllowed(int vipStatus) {
                        Utils.userTools(AIScriptDetailActivity.this, new UserToolCallback() {
                            @Override
                            public void onToolReady() {
                                submitRequest();
                            }
                        });
                    }

                    @Override
                    public void onLimitReached(int code) {
                        // Code 3 only shows a toast; code 5 shows a toast and opens the VIP
                        // center; any other code is ignored without feedback.
                        if (code == 3) {
                            showToast(R.string.today_trial_procedure);
                        } else if (code == 5) {
                            showToast(R.string.trial_procedure);
                            Utils.goVipCenter(AIScriptDetailActivity.this, 0);
                        }
                    }
                });
                break;
            case R.id.m_delete_ll:  //清空输入框
                Utils.showTip(this, "是否要清空文本？", "取消", "清空", new ItemClickListener() {
                    @Override
                    public void onItemsClick(int itemIndex) {
                        // Index 1 is the second button, "清空". Clearing also replaces the per-kind
                        // hint set in initView with a generic one and resets sampleIndex.
                        if (itemIndex == 1) {
                            sampleIndex = -1;
                            mInputEt.setHint("请输入您的文章需求，例如：请写一篇关于春天的文章，800字左右。\n\n");
                            mInputEt.setText("");
                        }
                    }
                });
                break;
            case R.id.m_right_tv:  //右边按钮
                startActivity(new Intent(AIScriptDetailActivity.this, HistoryRecordsActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * 提交使用Ai创作的请求内容
     */
    private void submitRequest() {
        // The label is "自由创作,创作" when no sample is set, or e.g. "自由创作,创作,示例2" when sampleIndex is
        // 2.
        UmengUtil.useEvent("", "自由创作,创作" + (sampleIndex == -1 ? "" :",示例" + sampleIndex));//记录使用记录
        String input = mInputEt.getText().toString();
        // The field is checked again because it may have changed during the asynchronous checks;
        // the toast names the field using tvTitle's current text.
        if (StringUtil.isEmpty(input)) {
            showToast("请输入" + tvTitle.getText());
            return;
        }
        ParamsInfos infos = new ParamsInfos();
        if (mEt1Ll.getVisibility() == View.VISIBLE) {
            String requirement1 = mInputEt1.getText().toString();
            if (StringUtil.isEmpty(requirement1)) {
                showToast("请输入" + mTitleTv1.getText());
                return;
            }
            // With 励志鸡汤, first field "梦想" and main field "坚持", this builds "请以梦想为主题;坚持为关键词写励志鸡汤".
            infos.content = "请以" + requirement1 + "为" + mTitleTv1.getText() + ";"  + input + "为" + tvTitle.getText() + "写" + title;
        } else {
            infos.content = requirement;
        }
        Intent intent = new Intent(AIScriptDetailActivity.this, ResultShowActivity.class);
        // ResultShowActivity receives "1012" under "key", the ParamsInfos under "key_index", and
        // "自由创作" under "from".
        intent.putExtra("key", "1012");
        intent.putExtra("key_index", infos);
        intent.putExtra("from", "自由创作");
        startActivity(intent);
    }

    //选择图片返回处理
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 66 is handled; a null result shows an error toast.
        if (requestCode == 66) {
            if (data != null) {
                //获取选择器返回的数据
                selectedMedia = data.getParcelableArrayListExtra(PickerConfig.EXTRA_RESULT);
                if (selectedMedia.size() > 0) {
                    // Only the first selected item's path is passed on to CropActivity.
                    imagePath = selectedMedia.get(0).path;
                    Intent intent1 = new Intent();
                    intent1.setClass(AIScriptDetailActivity.this, CropActivity.class);
                    intent1.putExtra("imagePath", imagePath);
                    startActivity(intent1);
                }
            } else {
                showToast("视频文件出错，请重新选择文件！");
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initView, so bus events stop reaching a destroyed
        // screen.
        RxBus.get().unregister(this);
    }

    @Subscribe(thread = EventThread.MAIN_THREAD, tags = {@Tag("refresh")})
    public void onRefresh(RefreshEvent event) {
        // Only the "camera_sysc" action is acted on; other "refresh" events are ignored.
        if (event.action.equals("camera_sysc")) {
            //刷新本地缓存的内容到输入框
            restoreCachedText();
        }
    }
}
