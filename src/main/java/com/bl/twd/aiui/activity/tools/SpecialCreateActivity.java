/*
 * Builds a form from the creator descriptions in the launching intent, with one text input or
 * option grid for each shown creator, and submits the values for generation. Values go to one of
 * two stores, chosen by whether the first creator has a key: conditionsMap, keyed by creator key,
 * or inputValues, indexed by promptIndex. The create button checks required fields, then login,
 * then the writeRequestHelp allowance, before it calls submit. submit either hands the parameters
 * to ResultShowActivity or sends the request itself. In the second case it routes the outcome
 * through handler to a dialog or to the result screen.
 */
package com.bl.twd.aiui.activity.tools;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.bl.baseutils.util.ToastUtil;
import com.bl.baseutils.widget.GridViewForScrollView;
import com.bl.twd.net.HttpClient;
import com.bl.twd.net.listener.WriteHelpListener;
import com.bl.twd.net.callback.ItemClickListener;
import com.bl.twd.net.callback.ApiCallback;
import com.bl.twd.R;
import com.bl.twd.aiui.activity.BaseAILoadActivity;
import com.bl.twd.aiui.activity.HistoryRecordsActivity;
import com.bl.twd.aiui.activity.ResultShowActivity;
import com.bl.twd.aiui.adapter.TableAdapter;
import com.bl.twd.manager.AppConfig;
import com.bl.twd.manager.UserManager;
import com.bl.twd.network.bean.ChatInfo;
import com.bl.twd.network.bean.CreaterInfo;
import com.bl.twd.network.bean.ExampleBean;
import com.bl.twd.network.bean.ParamsInfos;
import com.bl.twd.utils.StringUtil;
import com.bl.twd.utils.UmengUtil;
import com.bl.twd.utils.Utils;
import com.bl.twd.widget.ChineseNumberEditText;
import logging.core.util.AppLogger;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SpecialCreateActivity extends BaseAILoadActivity {
    @BindView(R.id.m_root_ll)
    LinearLayout mRootLl;
    @BindView(R.id.m_title_tv)
    TextView mTitleTv;
    @BindView(R.id.m_right_tv)
    TextView rightTv;
    @BindView(R.id.layout)
    LinearLayout layout;
    String from, title4, promptId;
    List<CreaterInfo> creators;
    /**
     * Added to the analytics label only when it is not -1.
     */
    private int exampleIndex = -1;
    List<ExampleBean> examples = new ArrayList<>();
    /**
     * Positional store with one slot per creator, used when the first creator has no key.
     */
    List<String> inputValues = new ArrayList<>();
    /**
     * Keyed store, used when the first creator has a key.
     */
    HashMap<String,Object> conditionsMap = new HashMap<>();
    /**
     * promptIndexes and keys record the starred text inputs, whose values must be non-empty before
     * submitting.
     */
    List<Integer> promptIndexes = new ArrayList<>();
    List<String> keys = new ArrayList<>();
    String result;
    List<String> collectedValues = new ArrayList<>();
    private final List<TableAdapter> tableAdapters = new ArrayList<>();
    private final List<EditText> inputEditTexts = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_special_create;
    }

    @Override
    protected void initView() {
        setupImmersionBar(mRootLl, false, true);
        from = getIntent().getStringExtra("from");
        title4 = getIntent().getStringExtra("title");
        promptId = getIntent().getStringExtra("promptId");
        // The unchecked cast assumes a serializable list of CreaterInfo, and buildInputs reads
        // creators.get(0), so the list must be non-null and non-empty.
        creators = (List<CreaterInfo>) getIntent().getSerializableExtra("creaters");
        mTitleTv.setText(title4);
        rightTv.setText("历史记录");
        buildInputs();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending result and error messages, so no dialog or screen opens after the activity
        // is gone.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Fills the value store before inflating rows, because addTableItem writes its default with
     * inputValues.set, and that slot must already exist. In keyed mode, a creator with isvaild "1"
     * gets only a map entry, one with "2" gets only a row, and one with an empty isvaild gets
     * both. In positional mode every creator gets a slot.
     */
    private void buildInputs() {
        List<ExampleBean> list = (List<ExampleBean>) getIntent().getSerializableExtra("examples");
        if (list != null) examples.addAll(list);
        if (creators.get(0).key != null) {
            for (CreaterInfo c : creators) {
                if (StringUtil.isEmpty(c.isvaild) || (c.isvaild.equals("1")))
                    conditionsMap.put(c.key, "");
            }
        } else {
            for (int i = 0; i < creators.size(); i++) {
                inputValues.add("");
            }
        }
        for (int i = 0; i < creators.size(); i++) {
            if (StringUtil.isEmpty(creators.get(i).isvaild) || (creators.get(i).isvaild.equals("2"))) {
                // Type 1 creators become option grids, and every other type becomes a free-text
                // input.
                if (creators.get(i).type == 1) {
                    addTableItem(i, creators.get(i));
                } else {
                    addInputItem(creators.get(i));
                }
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void addInputItem(CreaterInfo info) {
        View view = LayoutInflater.from(this).inflate(R.layout.layout_special_create_input, null);
        TextView name_tv = view.findViewById(R.id.m_name_tv);
        ImageView star_iv = view.findViewById(R.id.m_star_iv);
        EditText m_input_et = view.findViewById(R.id.m_input_et);
        TextView size_tv = view.findViewById(R.id.m_size_tv);
        inputEditTexts.add(m_input_et);
        name_tv.setText(info.title);
        if (info.isShowStar) {
            star_iv.setVisibility(View.VISIBLE);
            if (info.key != null){
                keys.add(info.key);
            }else{
                promptIndexes.add(info.promptIndex);
            }
        } else star_iv.setVisibility(View.GONE);
        m_input_et.setHint(info.hintStr);
        if (info.isLimitNumber) {
            size_tv.setVisibility(View.VISIBLE);
            size_tv.setText("0/" + info.limit);
            // A limit of zero or less still shows the counter but adds no length filter.
            if (info.limit > 0)
                m_input_et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(info.limit)});
        } else size_tv.setVisibility(View.GONE);

        if (info.isNumber) {
            m_input_et.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
        m_input_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                AppLogger.debug("beforeTextChanged === " + s.toString());
            }


            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                AppLogger.debug("onTextChanged === " + s.toString());
                // For numeric fields the limit caps the value, not the length. With limit 50,
                // typing "75" is replaced by "50" and the cursor moves to the end. The replacement
                // fires this watcher again, and since "50" is not above the limit, it stops there.
                // Empty or non-numeric text makes parseInt fail, and the exception is caught.
                if (info.isNumber && info.limit > 0) {
                    try {
                        if (Integer.parseInt(s.toString()) > info.limit) {
                            m_input_et.setText("" + info.limit);
                            m_input_et.setSelection(m_input_et.getText().length());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (info.isLimitNumber) {
                    // Counts characters, so "hello" with limit 20 reads "5/20".
                    size_tv.setText(s.length() + "/" + info.limit);
                }
                // Only rows with an empty isvaild write to the store. The text is read back from
                // the view, so a clamped value is the one stored.
                if (StringUtil.isEmpty(info.isvaild)) {
                    if (info.key != null) {
                        conditionsMap.put(info.key,m_input_et.getText().toString());
                    } else
                        inputValues.set(info.promptIndex, m_input_et.getText().toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                AppLogger.debug("afterTextChanged === " + s.toString());
            }
        });
        // A height of 0 or 100 keeps the layout's own height. Any other value is treated as dp and
        // converted to pixels.
        if (info.inputHeight != 0 && info.inputHeight != 100) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.dip2px(this, info.inputHeight));
            m_input_et.setLayoutParams(params);
        }
        m_input_et.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While the field can still scroll, the parent is kept from taking the gesture, so
                // the text scrolls instead of the page.
                if (Utils.canVerticalScroll(m_input_et)) {
                    //只要控件还可以向上或者向下滚动，就不允许父类拦截;
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        //主动恢复让父类拦截触摸事件;
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                // Returning false lets the EditText still handle the touch, so cursor placement
                // keeps working.
                return false;
            }
        });
        view.setTag(info.promptIndex + "");
        layout.addView(view);
    }

    /**
     * Inflates an option-grid row and seeds the store with the first option, so the field starts
     * with a value. It then hands the row's views to a TableItemClickListener. infos needs at
     * least one entry, and in positional mode promptIndex must be below creators.size().
     */
    private void addTableItem(int i, CreaterInfo createrInfo) {
        View view = LayoutInflater.from(this).inflate(R.layout.layout_special_create_table, null);
        TextView name_tv = view.findViewById(R.id.m_name_tv);
        ImageView star_iv = view.findViewById(R.id.m_star_iv);
        GridViewForScrollView gridView = view.findViewById(R.id.m_table_gv);
        ConstraintLayout custom_cl = view.findViewById(R.id.custom_cl);
        ChineseNumberEditText m_input_et = view.findViewById(R.id.m_input_et);
        TextView size_tv = view.findViewById(R.id.m_size_tv);
        name_tv.setText(createrInfo.title);
        if (createrInfo.isShowStar) {
            star_iv.setVisibility(View.VISIBLE);
        } else {
            star_iv.setVisibility(View.GONE);
        }
        if (createrInfo.key != null){
            // Unlike text rows, the default is written whatever isvaild holds.
            conditionsMap.put(createrInfo.key,createrInfo.infos[0]);
        }else
            inputValues.set(createrInfo.promptIndex, createrInfo.infos[0]);
        TableAdapter tableAdapter = new TableAdapter(this);
        tableAdapters.add(tableAdapter);
        tableAdapter.setData(createrInfo.infos);
        gridView.setAdapter(tableAdapter);
        gridView.setOnItemClickListener(new TableItemClickListener(this, tableAdapter, createrInfo, custom_cl, m_input_et, size_tv));
        view.setTag(createrInfo.promptIndex + "");
        layout.addView(view);
    }

    @OnClick({R.id.m_back_iv, R.id.m_create_tv,R.id.m_right_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.m_back_iv:
                finish();
                break;
            case R.id.m_create_tv:
                // Gathers the starred text fields' current values. Any empty one stops submission
                // with a toast.
                collectedValues.clear();
                if (creators.get(0).key != null){
                    for (int i = 0; i < keys.size(); i++) {
                        collectedValues.add((String) conditionsMap.get(keys.get(i)));
                    }
                }else {
                    for (int i = 0; i < promptIndexes.size(); i++) {
                        collectedValues.add(inputValues.get(promptIndexes.get(i)));
                    }
                }
                for (int j = 0; j < collectedValues.size(); j++) {
                    if (StringUtil.isEmpty(collectedValues.get(j))) {
                        ToastUtil.showToast(this, "请输入你想输入的内容！");
                        return;
                    }
                }
                // Login is checked only after the fields pass. In the tip, only item 1 leads to
                // the login screen.
                if (!UserManager.getInstance().isLogin()) {
                    Utils.showTip(this, "您尚未登录，请先登录!", "取消", "登录", new ItemClickListener() {
                        @Override
                        public void onItemsClick(int item) {
                            if (item == 1) {//立即登陆
                                Utils.goLogin(SpecialCreateActivity.this);
                            }
                        }
                    });
                    return;
                }
                // Only onAllowed continues to submit.
                Utils.writeRequestHelp(1, new WriteHelpListener() {
                    @Override
                    public void onLimited(int code) {
                        // Code 3 only shows a toast, code 5 also opens the VIP center, and any
                        // other limit code gives no feedback.
                        switch (code) {
                            case 3:
                                ToastUtil.showToastRes(SpecialCreateActivity.this, R.string.today_trial_procedure);
                                break;
                            case 5:
                                ToastUtil.showToastRes(SpecialCreateActivity.this, R.string.trial_procedure);
                                Utils.goVipCenter(SpecialCreateActivity.this, 0);
                                break;
                        }
                    }

                    @Override
                    public void onAllowed(int count) {
                        submit();
                    }
                });
                break;
            case R.id.m_right_tv:
                startActivity(new Intent(this, HistoryRecordsActivity.class));
                break;
        }
    }

    /**
     * Prompt "219" sends the first input value as content with an empty conditions list. Every
     * other prompt sends empty content plus either conditionsMap (keyed mode) or every inputValues
     * entry wrapped in double quotes, so ["cat", "red"] becomes ["\"cat\"", "\"red\""]. promptId
     * must be non-null.
     */
    private void submit() {
        ParamsInfos infos = new ParamsInfos();
        if (promptId.equals("219")) {
            infos.content = inputValues.get(0);
            infos.promptId = promptId;
            infos.conditions = new ArrayList();
        } else {
            infos.content = "";
            infos.promptId = promptId;
            List<String> quotedValues = new ArrayList<>();
            for (int i = 0; i < inputValues.size(); i++) {
                String temp = inputValues.get(i);
                quotedValues.add("\"" + temp + "\"");
            }
            if (creators.get(0).key != null)
                infos.conditionsMap = conditionsMap;
            else
                infos.conditions = quotedValues;
        }
        // With title "Poem" and exampleIndex 2 the label is "Poem,开始生成,示例2". With -1 it ends at
        // ",开始生成".
        UmengUtil.useEvent("",title4 + ",开始生成" + (exampleIndex == -1 ? "" : (",示例" + exampleIndex)));

        // the result page sends the request itself in this mode
        if (AppConfig.getInstance().isRequestInResultPage()) {
            // In this mode no loading indicator is shown here, and ResultShowActivity receives the
            // built parameters rather than a result.
            Intent intent = new Intent(this, ResultShowActivity.class);
            intent.putExtra("key", "1038");
            intent.putExtra("key_index", infos);
            intent.putExtra("from", from);
            startActivity(intent);
        }else {
            showLoading("创作中...");
            // Each outcome posts a what code to handler, which shows the dialog or opens the
            // result screen on the handler's thread.
            HttpClient.request(this, "1009", new Gson().toJson(infos), 0, new ApiCallback() {
                @Override
                public void onFailed(String msg) {
                    dismissLoading();
                    Message message = new Message();
                    message.what = 2500;
                    message.obj = StringUtil.isEmpty(msg) ? "网络连接失败，请重试!" : msg;
                    handler.sendMessage(message);
                }

                @Override
                public void onSuccess(String data) {
                    ChatInfo result = new Gson().fromJson(data, ChatInfo.class);
                    // Code 200 joins the result pieces in order, so ["Once ", "upon"] gives "Once
                    // upon". The loading indicator is dismissed later by handler's 1000 branch,
                    // not here.
                    if (result.code == 200) {
                        Message msg = new Message();
                        msg.what = 1000;
                        StringBuilder info = new StringBuilder();
                        for (int i = 0; i < result.data.results.size(); i++) {
                            info.append(result.data.results.get(i));
                        }
                        msg.obj = info.toString();
                        handler.sendMessage(msg);
                    } else if (result.code == 400) {
                        if (StringUtil.isEmpty(result.message))
                            result.message = "服务器错误，请修改后重试!";
                        if (result.message.equals("请求内容不合法，请修改后重试!")) {
                            Message msg = new Message();
                            msg.what = 3000;
                            // infos.content is empty for every prompt except "219", so for those
                            // prompts the 3000 tip quotes an empty string.
                            msg.obj = infos.content;
                            handler.sendMessage(msg);
                        } else if (result.message.contains("timeout")) {
                            Message msg = new Message();
                            msg.what = 2500;
                            msg.obj = "服务器连接超时，请重试!";
                            handler.sendMessage(msg);
                        } else {
                            Message msg = new Message();
                            msg.what = 2500;
                            msg.obj = result.message;
                            handler.sendMessage(msg);
                        }
                        dismissLoading();
                    } else {
                        ToastUtil.showToast(SpecialCreateActivity.this, result.message);
                        dismissLoading();
                    }
                }
            });
        }
    }

    // 1000: result ready, 2500: error tip, 3000: content rejected
    Handler handler = new Handler(new Handler.Callback() {
        // Runs on the looper of the thread that created the activity, since the Handler is built
        // without an explicit looper. Once the activity is finishing, every message is ignored.
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            if (isFinishing())
                return false;
            if (msg.what == 1000) {
                String result = (String) msg.obj;
                dismissLoading();
                // An empty joined result is reported as a content-violation tip instead of opening
                // the result screen.
                if (StringUtil.isEmpty(result)) {
                    Utils.showTip(SpecialCreateActivity.this, "创作内容违规，请重试!", "取消", "知道了", null);
                } else {
                    // Passes title4 as "from", while the result-page mode passes the intent's own
                    // "from" value.
                    SpecialCreateActivity.this.result = result;
                    Intent intent = new Intent();
                    intent.setClass(SpecialCreateActivity.this, ResultShowActivity.class);
                    intent.putExtra("result", SpecialCreateActivity.this.result);
                    intent.putExtra("from", title4);
                    startActivity(intent);
                }
            } else if (msg.what == 2500) {
                String str = (String) msg.obj;
                Utils.showTip(SpecialCreateActivity.this, str, "取消", "知道了", null);
            } else if (msg.what == 3000) {
                String str = (String) msg.obj;
                // Content over 15 characters is shortened to its first and last 6. A 20-character
                // text keeps characters 0–5 and 14–19 around "...", and shorter content is quoted
                // whole.
                if (str.length() > 15)
                    Utils.showTip(SpecialCreateActivity.this, "'" + str.substring(0, 6) + "..." + str.substring(str.length() - 6, str.length()) + "'以上内容含有违规，请修改后重试!", "取消", "知道了", null);
                else
                    Utils.showTip(SpecialCreateActivity.this, "'" + str + "'以上内容含有违规，请修改后重试!", "取消", "知道了", null);
            }
            return false;
        }
    });
}
