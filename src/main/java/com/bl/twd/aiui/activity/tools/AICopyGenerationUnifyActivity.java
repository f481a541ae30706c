/*
 * Builds a copywriting request from a style passed in by the caller, a body text, a chosen style
 * and a word count, then opens GalleryFilmConfirmationActivity. The grid's custom-style entry
 * attaches a footer input of up to 20 characters, which is removed again when another style is
 * picked. Submitting first requires login, then runs inside the Utils.userTools callback, where
 * input is checked and the condition map is built. An OK result from the confirmation page is
 * passed on and closes this page.
 */
package com.bl.twd.aiui.activity.tools;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bl.twd.R;
import com.bl.twd.aiui.activity.BaseVBActivity;
import com.bl.twd.aiui.activity.main.GalleryFilmConfirmationActivity;
import com.bl.twd.aiui.adapter.recyclerview.CartoonCopySampleAdapter;
import com.bl.twd.aiui.adapter.recyclerview.TextSelectAdapter3;
import com.bl.twd.aiui.adapter.recyclerview.VideoDurationAdapter;
import com.bl.twd.binding.ActivityAiCopyUnifyBinding;
import com.bl.twd.manager.AppConfig;
import com.bl.twd.manager.CopySampleManager;
import com.bl.twd.manager.DataManager;
import com.bl.twd.manager.UserManager;
import com.bl.twd.net.callback.UserToolCallback;
import com.bl.twd.network.bean.ParamsInfos;
import com.bl.twd.network.bean.TextBean;
import com.bl.twd.network.bean.VideoTextExampleBean;
import com.bl.twd.utils.StringUtil;
import com.bl.twd.utils.Utils;
import com.bl.twd.widget.ChineseNumberEditText;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gyf.immersionbar.ImmersionBar;
import logging.core.util.AppLogger;

import java.util.HashMap;
import java.util.List;

/**
 * AI写文案页面：选择风格和字数后跳转到确认页。
 */
public class AICopyGenerationUnifyActivity extends BaseVBActivity<ActivityAiCopyUnifyBinding> {

    private List<VideoTextExampleBean> exampleList;
    CartoonCopySampleAdapter copySampleAdapter;
    private List<TextBean> durationOptions;
    private VideoDurationAdapter durationAdapter;
    TextSelectAdapter3 styleAdapter;
    /**
     * Read once at construction; it caps the body input and is the counter's denominator.
     */
    private int maxLength = AppConfig.getInstance().getMaxTextLength();

    private ActivityResultLauncher<Intent> resultLauncher;

    /**
     * Read from the "key" extra in initView. Its title becomes the page title and its id becomes
     * promptId, regardless of which style is later picked in the grid.
     */
    private TextBean selectedStyle;

    /**
     * These footer fields are non-null only while the custom-style footer is attached;
     * onStyleItemClick creates them together and clears them on leaving the custom style.
     */
    private View footerView;
    private ChineseNumberEditText footerEditText;
    private TextView footerSizeText;
    private ChineseNumberEditText.OnEditListener footerEditListener;

    @SuppressLint({"SetTextI18n", "ClickableViewAccessibility"})
    @Override
    protected void initView() {
        // ImmersionBar sets the title bar as the status-bar offset, uses dark status and
        // navigation icons, and turns on its keyboard handling so the input can stay visible when
        // the soft keyboard opens.
        ImmersionBar.with(this)
                .titleBar(getBinding().titleBar.rootLayout)
                .statusBarDarkFont(true)
                .keyboardEnable(true)
                .navigationBarDarkIcon(true)
                .keyboardMode(16)
                .init();

        Intent intent = getIntent();
        if (intent != null){
            selectedStyle = intent.getParcelableExtra("key");
        }

        getBinding().titleBar.titleText.setText(selectedStyle.title);

        getBinding().countText.setText("0/" + maxLength);
        getBinding().inputEditText.setMaxLength(maxLength);

        // Registered here so submit can launch through it. Only RESULT_OK forwards the data and
        // finishes; other codes leave the page open.
        resultLauncher= registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),result ->{
            if (result.getResultCode() == Activity.RESULT_OK) {
                setResult(Activity.RESULT_OK,result.getData());
                finish();
            }
        });

        getBinding().inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Length comes from the EditText, so text set by a sample tap also refreshes the
                // counter, for example "30/500" if the cap is 500.
                int textChangeLength = getBinding().inputEditText.getText().toString().length();

                getBinding().countText.setText(
                        textChangeLength  + "/" + maxLength);

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // 设置触摸监听，解决EditText与ScrollView的滑动冲突
        getBinding().inputEditText.setOnTouchListener(this::onEditTouch);

        // 获取示例数据
        exampleList =CopySampleManager.getInstance().getExamples();
        copySampleAdapter = new CartoonCopySampleAdapter();
        copySampleAdapter.setList(exampleList);
        copySampleAdapter.setOnItemClickListener(this::onExampleItemClick);
        getBinding().copySampleRecycler.setAdapter(copySampleAdapter);
        getBinding().copySampleRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));


        // Styles fill a four-column grid; the custom entry among them is recognised by its id in
        // onStyleItemClick.
        List<TextBean> styles =  DataManager.getInstance().getEmotionStyles();


        // 创建并设置风格适配器
       styleAdapter = new TextSelectAdapter3(R.layout.item_text_select_style);
       styleAdapter.setList(styles);
       styleAdapter.setOnItemClickListener(this::onStyleItemClick);
       getBinding().styleRecycler.setLayoutManager(new GridLayoutManager(this, 4));
       getBinding().styleRecycler.setAdapter(styleAdapter);

        durationOptions = DataManager.getInstance().getDurationOptions();
        durationAdapter = new VideoDurationAdapter();
        durationAdapter.setList(durationOptions);
        durationAdapter.setOnItemClickListener(this::onDurationItemClick);
        getBinding().durationRecycler.setAdapter(durationAdapter);
        getBinding().durationRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));


        bindClickListeners();
    }

    /**
     * The fixed 20 matches the footer input's setMaxLength(20); typing 7 characters shows "7/20".
     */
    private void updateFooterSize(int size){
        footerSizeText.setText(size + "/20");
    }

    private void bindClickListeners() {
        getBinding().clearButton.setOnClickListener(this::clearInput);
        getBinding().generateButton.setOnClickListener(this::onSubmitClick);
    }

    private void onSubmitClick(View view) {
        submit();

    }

    /**
     * Selection is recorded first, so submit sees the tapped style even when no footer change
     * follows.
     */
    private void onStyleItemClick(BaseQuickAdapter adapter, View view, int position) {
        TextBean info = styleAdapter.getItem(position);
        styleAdapter.setSelectedPosition(position);
        AppLogger.log("position = " + position + ";" + styleAdapter.getItemCount());
        // id 为 -999 的是自定义风格，需要显示输入框
        if (info.id == -999) {
            // The null check keeps repeated taps on the custom style from adding a second footer.
            if (footerView == null) {
                // Inflating with the RecyclerView as parent but without attaching gives proper
                // layout params, and the adapter adds the view itself.
                footerView = LayoutInflater.from(this).inflate(R.layout.item_footer_layout, getBinding().styleRecycler, false);
                footerEditText = footerView.findViewById(R.id.footer_input_et);
                footerSizeText = footerView.findViewById(R.id.footer_size_tv);
                footerEditListener = new ChineseNumberEditText.OnEditListener() {
                    @Override
                    public void onEdit(int num) {
                        // The count reported by ChineseNumberEditText is shown as-is against the
                        // limit of 20.
                        updateFooterSize(num);
                    }
                };
                footerEditText.setOnEditListener(footerEditListener);
                footerEditText.setMaxLength(20);
                adapter.addFooterView(footerView);
            }
        } else {
            // Leaving the custom style drops the footer, so text typed there is lost and a later
            // custom tap starts with an empty input.
            if (footerView != null){
                adapter.removeFooterView(footerView);
                // The listener is detached before the references are dropped, so the discarded
                // input no longer updates the counter.
                footerEditText.setOnEditListener(null);
                footerView = null;
                footerEditText = null;
                footerSizeText = null;
            }
        }
    }

    private void onDurationItemClick(BaseQuickAdapter adapter, View view, int position) {
        durationAdapter.setSelectedPosition(position);
    }

    /**
     * 校验登录和输入后，组装风格、主题和字数参数并跳转到确认页
     */
    private void submit() {
        // A user who is not logged in is sent to login, and nothing else happens on this tap.
        if (!UserManager.getInstance().isLoggedIn()){
            Utils.goLogin(this);
            return;
        }
        // Everything below runs only if userTools calls onUserTool, so the empty-input checks come
        // after that step.
        Utils.userTools(this, new UserToolCallback() {
            @Override
            public void onUserTool() {
                ParamsInfos info = new ParamsInfos();
                info.content = "";
                // Uses the style passed into the page, not the one selected in the grid.
                info.promptId = selectedStyle.id +"";

                String mText = getBinding().inputEditText.getText().toString();
                if (StringUtil.isEmpty(mText)){
                    showToast("请输入内容");
                    return;
                }

                HashMap<String,Object> map  =new HashMap<>();

                // For the custom style the footer text is used as "style", for example "calm" if
                // typed there. For any other style, its title is used instead.
                TextBean mStyle = styleAdapter.getSelectedItem();
                if (mStyle.id == -999 && footerView != null){
                    String customText = footerEditText.getText().toString();
                    if (StringUtil.isEmpty(customText)){
                        showToast("自定义风格不能为空");
                        return;
                    }
                    map.put("style",customText);
                }else {
                    map.put("style", mStyle.title);
                }

                map.put("theme", mText);
                // The word count is the text of the selected length option, not a parsed number.
                map.put("wordCount", durationAdapter.getSelectedItem().text);

                // Values go to conditionsMap keyed by name instead of the ordered conditions list.
                info.conditionsMap = map;

                // Inside the anonymous callback, the outer activity has to be named explicitly as
                // the Context.
                Intent intent = new Intent(AICopyGenerationUnifyActivity.this, GalleryFilmConfirmationActivity.class);
                intent.putExtra("key", "1038");
                intent.putExtra("key_index", info);
                intent.putExtra("key_type", "AI写文案-AI写文案");
                resultLauncher.launch(intent);
            }
        });
    }

    private void clearInput(View view) {
        getBinding().inputEditText.setText("");
    }



    /**
     * Only the body text is replaced; the style and page title stay as they were.
     */
    private void onExampleItemClick(BaseQuickAdapter adapter, View view, int position) {
        VideoTextExampleBean info = exampleList.get(position);
        // 显示示例文案
        getBinding().inputEditText.setText(info.getExample_text());
    }


    private boolean onEditTouch(View v, MotionEvent event) {
        // 解决EditText内容过长时滑动冲突问题
        if (Utils.canVerticalScroll(getBinding().inputEditText)) {
            // While the input can scroll, the parent is told not to intercept, so drags scroll the
            // text. ACTION_UP releases this, and returning false lets the EditText still handle
            // the touch.
            v.getParent().requestDisallowInterceptTouchEvent(true);
            if (event.getAction() == MotionEvent.ACTION_UP) {
                v.getParent().requestDisallowInterceptTouchEvent(false);
            }
        }
        return false;
    }

}
