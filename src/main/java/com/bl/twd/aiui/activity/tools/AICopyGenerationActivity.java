/*
 * Collects a title, free text and a length option, then hands them to
 * GalleryFilmConfirmationActivity through a result launcher. When that page returns RESULT_OK, its
 * result data is passed on as this page's result and this page closes. Tapping a sample fills both
 * the title and the text. A counter beside the input tracks its length against a cap read from
 * AppConfig.
 */
package com.bl.twd.aiui.activity.tools;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bl.twd.aiui.activity.BaseVBActivity;
import com.bl.twd.aiui.activity.main.GalleryFilmConfirmationActivity;
import com.bl.twd.aiui.adapter.recyclerview.CartoonCopySampleAdapter;
import com.bl.twd.aiui.adapter.recyclerview.VideoDurationAdapter;
import com.bl.twd.binding.ActivityAiCopyBinding;
import com.bl.twd.manager.AppConfig;
import com.bl.twd.manager.CopySampleManager;
import com.bl.twd.manager.DataManager;
import com.bl.twd.network.bean.ParamsInfos;
import com.bl.twd.network.bean.TextBean;
import com.bl.twd.network.bean.VideoTextExampleBean;
import com.bl.twd.utils.Utils;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * AI文案生成Activity
 */
public class AICopyGenerationActivity extends BaseVBActivity<ActivityAiCopyBinding> {

    private List<VideoTextExampleBean> exampleList;
    CartoonCopySampleAdapter copySampleAdapter;
    private List<TextBean> durationOptions;
    private VideoDurationAdapter durationAdapter;
    /**
     * Read once when the activity object is created; the same value caps the EditText and serves
     * as the counter's denominator.
     */
    private int maxLength = AppConfig.getInstance().getMaxTextLength();

    private ActivityResultLauncher<Intent> resultLauncher;


    @SuppressLint({"SetTextI18n", "ClickableViewAccessibility"})
    @Override
    protected void initView() {

        setupImmersionBar(getBinding().titleBar.rootLayout, false);
        getBinding().titleBar.titleText.setText("AI文案生成");

        getBinding().countText.setText("0/" + maxLength);
        getBinding().inputEditText.setMaxLength(maxLength);

        // On RESULT_OK the confirmation page's data becomes this activity's result and the page
        // closes; any other code leaves the user here to edit and try again.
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
                // Length is read from the EditText itself, so a value set by setText, such as a
                // sample, also updates the counter; with 12 characters and a cap of 500 it shows
                // "12/500".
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
        // The adapter is given the same list the click handler indexes, so a tapped position maps
        // straight to exampleList.
        copySampleAdapter.setList(exampleList);
        copySampleAdapter.setOnItemClickListener(this::onExampleItemClick);
        getBinding().copySampleRecycler.setAdapter(copySampleAdapter);
        getBinding().copySampleRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        durationOptions = DataManager.getInstance().getDurationOptions();
        durationAdapter = new VideoDurationAdapter();
        durationAdapter.setList(durationOptions);
        durationAdapter.setOnItemClickListener(this::onDurationItemClick);
        getBinding().durationRecycler.setAdapter(durationAdapter);
        getBinding().durationRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));

        getBinding().clearButton.setOnClickListener(this::clearInput);
        getBinding().generateButton.setOnClickListener(this::onGenerateClick);
    }

    private void onExampleItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The position is valid for exampleList because the adapter displays that very list.
        VideoTextExampleBean info = exampleList.get(position);
        // 显示提示词详情
        getBinding().titleText.setText(info.getTitle());
        // Both fields are overwritten, so anything typed before is replaced and the counter
        // refreshes through the TextWatcher.
        getBinding().inputEditText.setText(info.getExample_text());
    }


    private void clearInput(View view) {
        getBinding().inputEditText.setText("");
    }

    private void onGenerateClick(View view) {
        generate();

    }

    private void onDurationItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The selection lives only in the adapter; generate reads it back with getSelectedItem.
        durationAdapter.setSelectedPosition(position);
    }

    /**
     * 组装标题、内容和字数参数，跳转到确认页
     */
    private void generate() {
        ParamsInfos info = new ParamsInfos();
        info.content = "";
        info.promptId = "376";
        // Conditions go in a fixed order: title, body text, then the selected length text. Empty
        // fields are passed as empty strings.
        ArrayList<String> list = new ArrayList<>();
        list.add(getBinding().titleText.getText().toString());
        list.add(getBinding().inputEditText.getText().toString());
        list.add(durationAdapter.getSelectedItem().text);
        info.conditions = list;

        Intent intent = new Intent(this, GalleryFilmConfirmationActivity.class);
        intent.putExtra("key", "1038");
        intent.putExtra("key_index", info);
        intent.putExtra("key_type", "小说漫画-AI写文案");
        // Launching through resultLauncher lets an OK from the confirmation page also close this
        // page.
        resultLauncher.launch(intent);
    }

    private boolean onEditTouch(View v, MotionEvent event) {
        // 解决EditText内容过长时滑动冲突问题
        if (Utils.canVerticalScroll(getBinding().inputEditText)) {
            // While the input can still scroll, the parent is told not to intercept, so a drag
            // scrolls the text and not the page. ACTION_UP hands control back to the parent.
            v.getParent().requestDisallowInterceptTouchEvent(true);
            if (event.getAction() == MotionEvent.ACTION_UP) {
                v.getParent().requestDisallowInterceptTouchEvent(false);
            }
        }
        // Returning false leaves the event unconsumed, so the EditText still handles it for cursor
        // and focus.
        return false;
    }

}
