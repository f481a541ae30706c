/*
 * Collects a topic text of up to 500 characters plus one choice from each of two lists filled by
 * DataManager, then sends them as a prompt request to the confirmation screen. initView sets up
 * the input counter, both lists and the RxBus registration, which onDestroy undoes. Tapping the
 * grid item with id -999 adds a footer input of up to 20 characters, and its text replaces that
 * item's title in the request; tapping any other grid item removes the footer. Generation is gated
 * by Utils.userTools and refuses an empty topic.
 */
package com.bl.twd.aiui.activity.year;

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

import com.bl.twd.net.callback.UserToolCallback;
import com.bl.twd.binding.YearEndVideoScriptBinding;
import com.bl.twd.R;
import com.bl.twd.aiui.activity.BaseVBActivity;
import com.bl.twd.aiui.activity.main.GalleryFilmConfirmationActivity;
import com.bl.twd.aiui.adapter.recyclerview.VideoDurationAdapter;
import com.bl.twd.event.RefreshEvent;
import com.bl.twd.network.bean.ParamsInfos;
import com.bl.twd.network.bean.TextBean;
import com.bl.twd.manager.DataManager;
import com.bl.twd.utils.StringUtil;
import com.bl.twd.utils.Utils;
import com.bl.twd.widget.ChineseNumberEditText;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import logging.core.util.AppLogger;

import java.util.HashMap;
import java.util.List;

/**
 * 年更视频脚本
 */
public class YearEndVideoScriptActivity extends BaseVBActivity<YearEndVideoScriptBinding> {
    private ActivityResultLauncher<Intent> resultLauncher;
    /**
     * styleAdapter drives the horizontal list and durationAdapter the four-column grid; each keeps
     * its own selected position, which generateScript reads back.
     */
    private VideoDurationAdapter styleAdapter, durationAdapter;
    private List<TextBean> styleItems, durationItems;
    /**
     * Limit for the topic input, applied to inputEdit and shown as the counter's denominator.
     */
    private int maxLength = 500;

    @SuppressLint({"SetTextI18n", "ClickableViewAccessibility"})
    @Override
    protected void initView() {
        applyImmersionBar(getBinding().titleBar.btnBack);
        // Registering enables the onRefresh subscriber; onDestroy unregisters so the bus stops
        // delivering to this activity.
        RxBus.get().register(this);

        setTitleText("视频脚本");
        Intent intent = getIntent();
        // The "key" extra replaces the default title set just above, but only when it is
        // non-empty.
        if (intent != null) {
            pageTitle = intent.getStringExtra("key");
            if (StringUtil.isNotEmpty(pageTitle))
                getBinding().titleBar.titleText.setText(pageTitle);
        }
        getBinding().counterText.setText("0/" + maxLength);
        getBinding().inputEdit.setMaxLength(maxLength);

        // Registration must happen here during setup, because the Activity Result API refuses
        // registration once the activity is started; generateScript launches it later.
        resultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            if (result.getResultCode() == Activity.RESULT_OK) {
                Intent data = result.getData();
            }
        });

        getBinding().inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the whole current text rather than the change, so pastes and deletions
                // stay correct: 12 characters show "12/500".
                int size = getBinding().inputEdit.getText().toString().length();
                getBinding().counterText.setText(size + "/" + maxLength);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        getBinding().inputEdit.setOnTouchListener((v, event) -> onEditTouch(v, event));

        // The grid uses the item_video_duration_select5 layout with four columns; tapping an item
        // may add or remove the custom footer.
        durationItems = DataManager.getInstance().getAudienceTypes();
        durationAdapter = new VideoDurationAdapter(R.layout.item_video_duration_select5);
        durationAdapter.setNewData(durationItems);
        durationAdapter.setOnItemClickListener((adapter, view, position) -> {
            onDurationItemClick(adapter, view, position);
        });
        getBinding().durationRecyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        getBinding().durationRecyclerView.setAdapter(durationAdapter);


        // The horizontal list only tracks a selection, and its chosen title becomes parameter2.
        styleItems = DataManager.getInstance().getDurationOptions();
        styleAdapter = new VideoDurationAdapter(R.layout.item_video_duration_select4);
        styleAdapter.setNewData(styleItems);
        styleAdapter.setOnItemClickListener((adapter, view, position) -> {
            onStyleItemClick(adapter, view, position);
        });
        getBinding().styleRecyclerView.setAdapter(styleAdapter);
        getBinding().styleRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        bindClickListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
    }

    @Subscribe(
            thread = EventThread.MAIN_THREAD,
            tags = {
                    @Tag("refresh")}
    )
    public void onRefresh(RefreshEvent stickyEvent) {
        String resultEvent = stickyEvent.content;
    }

    private void bindClickListeners() {
        getBinding().btnClear.setOnClickListener(this::onClearClick);
        getBinding().btnGenerate.setOnClickListener(this::onGenerateClick);
    }

    private void onGenerateClick(View view) {
        generateScript("11392");
    }

    private void onClearClick(View view) {
        getBinding().inputEdit.setText("");
    }

    private View footerView;
    private ChineseNumberEditText footerInput;
    private TextView footerSizeText;
    private ChineseNumberEditText.OnEditListener editListener;

    /**
     * Only records the selection, and generateScript reads it through getSelectedItem.
     */
    private void onStyleItemClick(BaseQuickAdapter adapter, View view, int position) {
        styleAdapter.setSelectedPosition(position);
    }

    /**
     * Marks the tapped grid item as selected, then adds or removes the custom-value footer
     * depending on whether the item's id is -999.
     */
    private void onDurationItemClick(BaseQuickAdapter adapter, View view, int position) {
        TextBean item = durationAdapter.getItem(position);

        durationAdapter.setSelectedPosition(position);
        AppLogger.log("position = " + position + ";" + durationAdapter.getItemCount());
        if (item.id == -999) {
            // The null check stops the footer from being added twice when the custom item is
            // tapped again.
            if (footerView == null) {
                footerView = LayoutInflater.from(this).inflate(R.layout.item_footer_layout, getBinding().durationRecyclerView, false);
                footerInput = footerView.findViewById(R.id.footer_input_et);
                footerSizeText = footerView.findViewById(R.id.footer_size_tv);

                editListener = new ChineseNumberEditText.OnEditListener() {
                    @Override
                    public void onEdit(int count) {
                        updateCounter(count);
                    }
                };
                footerInput.setOnEditListener(editListener);
                // The limit of 20 matches the "/20" text written by updateCounter.
                footerInput.setMaxLength(20);

                adapter.addFooterView(footerView);
            }
        } else {
            if (footerView != null) {
                // Clearing the listener and all three references means footerView stays non-null
                // only while the custom item is the last one tapped; generateScript relies on this
                // when it reads footerInput.
                adapter.removeFooterView(footerView);
                footerInput.setOnEditListener(null);

                footerView = null;
                footerInput = null;
                footerSizeText = null;
            }
        }
    }

    private void updateCounter(int count) {
        // Called from the footer's edit listener with the current count, so 7 characters show
        // "7/20".
        footerSizeText.setText(count + "/20");
    }

    private void generateScript(String id) {
        Utils.userTools(YearEndVideoScriptActivity.this, new UserToolCallback() {
            @Override
            public void onAccept() {
                String content = getBinding().inputEdit.getText().toString();
                // The check runs after userTools accepts, so an empty topic still passes the tool
                // gate first and then stops with a toast.
                if (StringUtil.isEmpty(content)) {
                    showToast("请输入主题");
                    return;
                }
                TextBean style = styleAdapter.getSelectedItem();

                TextBean selectedItem = durationAdapter.getSelectedItem();
                String durationTime = selectedItem.title;
                // For the custom item its title is ignored and the typed footer text is sent
                // instead, which may be empty.
                if (selectedItem.id == -999) {
                    durationTime = footerInput.getText().toString();
                }
                // The request carries an empty content and the caller's prompt id; the topic, the
                // style title and the duration text travel as parameter1 to parameter3.
                ParamsInfos paramsInfos = new ParamsInfos();
                paramsInfos.content = "";
                paramsInfos.promptId = id;
                HashMap<String, Object> conditionsMap = new HashMap<>();
                conditionsMap.put("parameter1", content);
                conditionsMap.put("parameter2", style.title);
                conditionsMap.put("parameter3", durationTime);
                paramsInfos.conditionsMap = conditionsMap;

                Intent intent = new Intent(YearEndVideoScriptActivity.this, GalleryFilmConfirmationActivity.class);
                intent.putExtra("key", "1038");
                intent.putExtra("key_index", paramsInfos);
                intent.putExtra("key_type", "视频脚本");
                // Launched through resultLauncher so the confirmation screen's result comes back
                // to the callback registered in initView.
                resultLauncher.launch(intent);
            }
        });
    }

    /**
     * While the input can still scroll vertically, this stops the parent from stealing the gesture
     * so the text scrolls inside the field, and it hands control back on ACTION_UP.
     */
    private boolean onEditTouch(View v, MotionEvent event) {
        if (Utils.canVerticalScroll(getBinding().inputEdit)) {
            //禁止父布局拦截触摸事件
            v.getParent().requestDisallowInterceptTouchEvent(true);
            if (event.getAction() == MotionEvent.ACTION_UP) {
                //解决和滑动冲突
                v.getParent().requestDisallowInterceptTouchEvent(false);
            }
        }
        // Returning false leaves the touch unconsumed, so the field still handles cursor placement
        // and scrolling itself.
        return false;
    }
}
