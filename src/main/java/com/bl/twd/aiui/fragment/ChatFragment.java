/*
 * Runs a streaming AI chat screen for one tool and keeps two lists: displayInfos holds everything
 * shown, and historyInfos holds the turns sent to the server as context. A question goes through
 * sendUserMessage, then requestAnswer, then ChatSocket.requestStreamNew. Each streamed event is
 * posted as a ResponseTask, which replaces the shared "load" placeholder with the growing answer.
 * historyInfos is saved through SPUtils under "chat_data" and chatTitle after completion, deletion
 * and clearing, and initChat restores it. The requesting flag, userStopped and the adapter's
 * typing state decide whether new sends, resets and re-answers are allowed.
 */
package com.bl.twd.aiui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bl.twd.BaseApplication;
import com.bl.twd.base.AppEventCallback;
import com.bl.twd.contract.BackClickHandler;
import com.bl.twd.ui.popup.MenuDialogBuilder;
import com.bl.twd.ui.popup.PopupDialog;
import com.bl.twd.R;
import com.bl.twd.aiui.activity.FavoriteRecordsActivity;
import com.bl.twd.aiui.adapter.recyclerview.BaseClickAdapter;
import com.bl.twd.aiui.adapter.recyclerview.ExpressionAdapter;
import com.bl.twd.aiui.adapter.recyclerview.SendBottomAdapter;
import com.bl.twd.aiui.adapter.recyclerview.StreamChatAdapter;
import com.bl.twd.aiui.dialog.ConfirmDialog;
import com.bl.twd.db.DBManager;
import com.bl.twd.event.RefreshEvent;
import com.bl.twd.manager.FreeDrawQuota;
import com.bl.twd.manager.ClipboardHelper;
import com.bl.twd.manager.UserManager;
import com.bl.twd.manager.VipManager;
import com.bl.twd.net.ChatSocket;
import com.bl.twd.net.callback.ChatResponseCallback;
import com.bl.twd.net.callback.ItemClickListener;
import com.bl.twd.network.bean.DBFavoriteRecords;
import com.bl.twd.network.bean.SendBottomBean;
import com.bl.twd.network.bean.StreamInfo;
import com.bl.twd.network.bean.TextBean;
import com.bl.twd.network.bean.ToolsBean;
import com.bl.twd.utils.FileUtil;
import com.bl.twd.utils.GsonUtils;
import com.bl.twd.utils.SPUtils;
import com.bl.twd.utils.StringUtil;
import com.bl.twd.utils.Utils;
import com.bl.twd.widget.SlideRecyclerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;

import java.util.ArrayList;
import java.util.List;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.Unregistrar;

import logging.core.util.AppLogger;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.sse.EventSource;

public class ChatFragment extends BaseFragment implements AppEventCallback, BackClickHandler {

    /**
     * Key under which the conversation is saved in SPUtils "chat_data". It comes from the TITLE
     * argument and falls back to "chat" when empty.
     */
    private String chatTitle;
    /**
     * Comes from the TEXT argument and supplies the system prompt, the suggested questions and the
     * opening exchange. initChat dereferences it whenever arguments exist.
     */
    private ToolsBean toolsBean;

    @BindView(R.id.recycler_view)
    SlideRecyclerView mRecyclerView;

    @BindView(R.id.reset_tv)
    TextView mResetTv;
    @BindView(R.id.m_input_et)
    EditText mInputEt;

    @BindView(R.id.m_stop_tv)
    TextView mStopTv;

    @BindView(R.id.send_bottom_recycler)
    RecyclerView sendBottomRecycler;
    @BindView(R.id.m_send_iv)
    ImageView mSendIv;
    /**
     * Backs the four-column grid of extra actions. Its item positions are handled in
     * sendBottomListener.
     */
    private SendBottomAdapter sendBottomAdapter;

    @BindView(R.id.nested_scrollview)
    NestedScrollView mNestedScrollView;
    @BindView(R.id.chat_exp_ll)
    LinearLayout mChatExpLl;
    @BindView(R.id.chat_exp_rv)
    RecyclerView mChatExpRv;
    @BindView(R.id.exp_title_tv)
    TextView mExpTitleTv;
    @BindView(R.id.exp_subName_tv)
    TextView mExpSubNameTv;
    @BindView(R.id.free_times_tv)
    TextView mFreeTimesTv;


    StreamChatAdapter chatAdapter;
    /**
     * Everything shown in the list, including the "load" placeholder. Deletions and the
     * reset-button rule use it, and positions in it are used directly as adapter positions.
     */
    List<StreamInfo> displayInfos = new ArrayList<>();
    /**
     * Turns sent to the server as context and saved to preferences. requestAnswer fills it from
     * displayInfos when it is empty, and buildHistoryJson trims it.
     */
    List<StreamInfo> historyInfos = new ArrayList<>();
    /**
     * One placeholder instance is reused for every request. This is why removal by object (remove,
     * indexOf, removeItemObject) finds it wherever it sits.
     */
    StreamInfo loadingInfo;
    /**
     * True from the moment a request is sent until the socket reports its first event, completion
     * or failure. It is volatile so that writes from the callbacks are seen by the UI checks that
     * block new sends and resets.
     */
    volatile boolean requesting = false;
    /**
     * Updated by onScrollChanged. onBottomRequested only auto-scrolls while it is true, so a user
     * reading older messages is not pulled down.
     */
    private boolean atBottom = true;

    /**
     * Upper bound on how many of the latest displayed items seed historyInfos when it is empty.
     */
    private final int recentLimit = 20;
    /**
     * Above this many displayed items, requestAnswer sends nothing and offers a reset instead.
     */
    private final int maxDisplayCount = 500;
    private ChatSocket chatRequest;
    private Unregistrar keyboardUnregistrar;
    /**
     * Set by the stop and reset actions so that the request's onComplete resets the adapter. The
     * typing listener's onStart and showStopButton clear it again.
     */
    boolean userStopped = false;

    public ChatFragment() {
    }

    /**
     * Called for every new request. Clearing userStopped here means a stop from the previous
     * answer does not reset the next one.
     */
    private void showStopButton() {
        mStopTv.setVisibility(View.VISIBLE);
        userStopped = false;
    }

    private void scrollToBottom() {
        if (mRecyclerView == null) return;
        // Posted so the scroll runs after the RecyclerView has processed the items just inserted.
        // The null check covers calls that arrive before the views are bound.
        mRecyclerView.post(this::scrollToLastItem);
    }

    /**
     * Renders a code-406 reply from ResponseTask. The message's first character replaces the last
     * list item, normally the placeholder, and appendTypedText appends the rest 50 ms later. The
     * message must be non-empty, because substring(0, 1) throws on an empty string.
     */
    final void onStreamStart(JSONObject jsonObject, StreamInfo answer) throws JSONException {
        chatAdapter.onReset();
        String message = jsonObject.getString("message");
        answer.setContent(message.substring(0, 1));
        chatAdapter.getItems().set(chatAdapter.getItemCount() - 1, answer);
        postDelayed(() -> appendTypedText(message), 50);
    }


    /**
     * Trims historyInfos in place and returns its JSON. Roles [user, user, assistant] become
     * [user, assistant], and [user, assistant, assistant, user] becomes [user, assistant, user].
     * Each recursive pass then drops the oldest entry while the JSON is 2000 characters or longer,
     * and drops one more when the count is even. For example, [assistant, user] becomes [user].
     */
    private String buildHistoryJson() {
        // collapse runs of messages with the same role, keeping the last one of each run
        int i = 0;
        while (i < historyInfos.size()) {
            if (i > 0 && historyInfos.get(i).getRole().equals(historyInfos.get(i - 1).getRole())) {
                int j = 1;
                while (i + j < historyInfos.size() && historyInfos.get(i + j).getRole().equals(historyInfos.get(i).getRole())) {
                    j++;
                }
                // The range covers the run except its last element. With i = 1 and j = 2 it clears
                // indices 0 and 1 and keeps the third of three equal roles.
                historyInfos.subList(i - 1, i + j - 1).clear();
                if (i + j < historyInfos.size()) {
                    i++;
                    continue;
                }
            }
            i++;
        }

        String json = GsonUtils.beanToJson(historyInfos);

        // drop the oldest messages while the request is too long or has an even count
        if (historyInfos.size() > 0 && json.length() >= 2000) {
            historyInfos.remove(0);
            json = buildHistoryJson();
        }

        if (historyInfos.size() > 0 && historyInfos.size() % 2 == 0) {
            historyInfos.remove(0);
            json = buildHistoryJson();
        }

        AppLogger.d("mChatInfosRequest.size() = " + historyInfos.size());
        return json;
    }

    /**
     * Sends the tapped suggested question as if it had been typed, so it passes the same guards in
     * sendUserMessage.
     */
    private void sendExpQuestion(ExpressionAdapter adapter, BaseQuickAdapter<?, ?> baseQuickAdapter, View view, int position) {
        TextBean textBean = adapter.getItem(position);
        sendUserMessage(textBean.content);
    }

    @SuppressLint("NotifyDataSetChanged")
    private void replaceLoadingWith(StreamInfo streamInfo) {
        if (chatAdapter != null) {
            if (loadingInfo != null) {
                chatAdapter.removeItemObject(loadingInfo);
            }
            chatAdapter.addItemSafe(streamInfo);
            chatAdapter.notifyDataSetChanged();
        }
    }

    /**
     * TITLE becomes chatTitle, KEY is a first message that initChat may send automatically, and
     * TEXT is the ToolsBean read back in initChat.
     */
    public static ChatFragment newInstance(String title, String flag, ToolsBean textBean) {
        Bundle args = new Bundle();
        ChatFragment fragment = new ChatFragment();
        args.putString("TITLE", title);
        args.putString("KEY", flag);
        args.putParcelable("TEXT", textBean);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Non-VIP users see their remaining free uses from FreeDrawQuota. It also runs on the
     * "userinfo" refresh event.
     */
    private void updateFreeTimes() {
        if (!VipManager.getInstance().isVip()) {
            mFreeTimesTv.setText("免费次数" + FreeDrawQuota.getInstance().getFreeTimes());
            mFreeTimesTv.setVisibility(View.VISIBLE);
        } else {
            mFreeTimesTv.setVisibility(View.GONE);
        }
    }

    /**
     * Second half of the first-character split made in onStreamStart. It refreshes the last row,
     * then appends the message from its second character on.
     */
    private void appendTypedText(String fullText) {
        chatAdapter.notifyItemChanged(chatAdapter.getItemCount() - 1);
        chatAdapter.appendMessage(fullText.substring(1), chatAdapter.getItemCount() - 1);
    }

    /**
     * Builds the adapters and listeners on the bound views and then loads the conversation. It
     * must run after ButterKnife.bind, as onCreateView does.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void setupViews() {
        sendBottomAdapter = new SendBottomAdapter();
        sendBottomAdapter.setOnItemClickListener(sendBottomListener);
        GridLayoutManager layoutManager = new GridLayoutManager(requireContext(), 4);
        sendBottomRecycler.setLayoutManager(layoutManager);
        sendBottomRecycler.setAdapter(sendBottomAdapter);

        chatAdapter = new StreamChatAdapter(requireContext());
        // The adapter's finish listener. It does nothing while requesting is true; otherwise it
        // saves historyInfos under chatTitle and refreshes the last row.
        chatAdapter.setFinishListener(new ChatResponseCallback() {
            @Override
            public void onComplete() {
                AppLogger.d("ccc isSend = " + chatAdapter.isFinished() + ";isTyping = " + chatAdapter.isTyping() + ";mChatRVAdapter.getItemCount() = " + chatAdapter.getItemCount());
                if (requesting) return;
                SPUtils.put("chat_data", chatTitle, GsonUtils.beanToJson(historyInfos));
                chatAdapter.notifyItemChanged(chatAdapter.getItemCount() - 1);
            }
        });
        // The code below indexes displayInfos and chatAdapter.getItems() with the same positions,
        // so the two must stay in the same order.
        chatAdapter.setItems(displayInfos);

        chatAdapter.setOnChildClickListener(R.id.del_tv, new BaseClickAdapter.ChildClickListener() {
            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void onChildClick(RecyclerView parent, View view, int position) {
                // The object is read from displayInfos and removed from history before the display
                // entry goes by position. An item that is not in history is simply not found
                // there.
                historyInfos.remove(displayInfos.get(position));
                chatAdapter.getItems().remove(position);
                chatAdapter.notifyDataSetChanged();
                SPUtils.put("chat_data", chatTitle, GsonUtils.beanToJson(historyInfos));
            }
        });

        // Ties the stop button to the adapter's typing state. onStop hides the button only once
        // the adapter no longer reports typing.
        chatAdapter.setTypingListener(new StreamChatAdapter.TypingListener() {
            @Override
            public void onStart() {
                mStopTv.setVisibility(View.VISIBLE);
                userStopped = false;
            }

            @Override
            public void onStop() {
                if (!chatAdapter.isTyping()) {
                    mStopTv.setVisibility(View.GONE);
                }
            }
        });

        chatAdapter.setOnChildClickListener(R.id.chat_reanswer_tv, new BaseClickAdapter.ChildClickListener() {
            @Override
            public void onChildClick(RecyclerView parent, View view, int position) {
                AppLogger.d("aaa isSend = " + chatAdapter.isFinished() + ";isTyping = " + chatAdapter.isTyping());
                // Re-asking is refused while the adapter reports isFinished or isTyping, the same
                // test the export action uses.
                if (chatAdapter.isFinished() || chatAdapter.isTyping()) {
                    showTip("思考中，请稍后尝试");
                    return;
                }
                int index = position;
                StreamInfo info = chatAdapter.getItem(index);
                // walk back to the question this answer belongs to
                while (info.isAssistant() && index > 0) {
                    index--;
                    info = chatAdapter.getItem(index);
                }
                sendUserMessage(info.getContent());
            }
        });

        chatAdapter.setOnChildClickListener(R.id.chat_export_tv, new BaseClickAdapter.ChildClickListener() {
            @Override
            public void onChildClick(RecyclerView parent, View view, int position) {
                AppLogger.d("bbb isSend = " + chatAdapter.isFinished() + ";isTyping = " + chatAdapter.isTyping());
                if (chatAdapter.isFinished() || chatAdapter.isTyping()) {
                    showTip("思考中，请稍后尝试");
                    return;
                }
                StreamInfo info = chatAdapter.getItem(position);
                // Exports the content of the clicked item's StreamInfo, not the row's displayed
                // text.
                FileUtil.exportTxt(info.getContent(), requireActivity());
            }
        });

        chatAdapter.setOnItemLongClickListener(new BaseClickAdapter.ItemLongClickListener() {
            @Override
            public boolean onItemLongClick(RecyclerView parent, View view, int position) {
                // Every menu action acts on the long-pressed position or row. Returning false
                // leaves the long-press unconsumed.
                new MenuDialogBuilder.Builder(requireContext())
                        .setAnimStyle(R.style.IOSAnimStyle)
                        .setOnClickListener(R.id.del_tv, (dialog, v) -> deleteMessage(position, dialog, v))
                        .setOnClickListener(R.id.copy_tv, (dialog, v) -> copyMessage(position, dialog, v))
                        .setOnClickListener(R.id.del_all_tv, (dialog, v) -> clearAll(dialog, v))
                        .setOnClickListener(R.id.collect_tv, (dialog, v) -> collect(view, dialog, v))
                        .setGravity(Gravity.BOTTOM)
                        .showAsDropDown(view.findViewById(R.id.head_iv));
                return false;
            }

            private void collect(View view, PopupDialog dialog, View v) {
                // Favorites store the text currently shown in the row's content_tv, not the
                // StreamInfo content.
                TextView contentTv = view.findViewById(R.id.content_tv);
                String record = contentTv.getText().toString();
                DBFavoriteRecords dbFavoriteRecords = new DBFavoriteRecords();
                dbFavoriteRecords.record = record;
                DBManager.getInstance().addFavoriteRecord(dbFavoriteRecords);
                dialog.dismiss();
                showTip("收藏成功");
            }

            private void clearAll(PopupDialog dialog, View v) {
                // Clears display, history and the saved copy before dismissing the menu.
                clearChat();
                dialog.dismiss();
                showTip("清空成功");
            }

            private void copyMessage(int position, PopupDialog dialog, View v) {
                StreamInfo info = chatAdapter.getItem(position);
                ClipboardHelper.getInstance().copyText(requireContext(), info.getContent());
                dialog.dismiss();
                showTip("复制成功");
            }

            private void deleteMessage(int position, PopupDialog dialog, View v) {
                // The same removal as the del_tv child action, followed by a dismiss and a
                // confirmation tip.
                historyInfos.remove(displayInfos.get(position));
                chatAdapter.getItems().remove(position);
                chatAdapter.notifyDataSetChanged();
                SPUtils.put("chat_data", chatTitle, GsonUtils.beanToJson(historyInfos));
                dialog.dismiss();
                showTip("删除成功");
            }

        });

        LinearLayoutManager layoutManager1 = new LinearLayoutManager(requireContext());
        // Stacking from the end fills the list from the bottom, so a short conversation sits next
        // to the input box.
        layoutManager1.setStackFromEnd(true);
        mRecyclerView.setLayoutManager(layoutManager1);
        mRecyclerView.setAdapter(chatAdapter);

        mNestedScrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) this::onScrollChanged);

        // set local img
        mSendIv.setImageResource(R.mipmap.icon_add);
        // The tag follows the icon only for icon_add and icon_cancel. Showing icon_send never
        // updates it, so onViewClicked's empty-input branch reads the last of those two states.
        mSendIv.setTag(R.mipmap.icon_add);

        // text change callback
        mInputEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typing switches to the send icon without touching the tag. Clearing the field
                // restores both the icon and the tag to icon_add.
                if (s.length() > 0) {
                    mSendIv.setImageResource(R.mipmap.icon_send);
                } else {
                    mSendIv.setImageResource(R.mipmap.icon_add);
                    mSendIv.setTag(R.mipmap.icon_add);
                }
            }
        });

        // The returned Unregistrar is released in onDestroyView.
        keyboardUnregistrar = KeyboardVisibilityEvent.INSTANCE.registerEventListener(requireActivity(), this::onKeyboardChanged);

        // initChat uses chatAdapter and sendBottomAdapter, so they must be created above first.
        initChat();

        updateFreeTimes();

        updateResetVisibility();
    }

    /**
     * When the keyboard opens, the action panel is hidden, the list scrolls down, and focus is
     * requested again 200 ms later. When it closes, the add icon returns only if the field is
     * empty.
     */
    private void onKeyboardChanged(boolean isOpen) {
        if (isOpen) {
            mSendIv.setImageResource(R.mipmap.icon_send);
            sendBottomRecycler.setVisibility(View.GONE);
            scrollToBottom();
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    mInputEt.requestFocus();
                }
            }, 200);
        } else {
            if (mInputEt.getText().length() <= 0) {
                mSendIv.setImageResource(R.mipmap.icon_add);
                mSendIv.setTag(R.mipmap.icon_add);
            }
        }
    }

    /**
     * Sends the conversation with info as its newest user turn and wires up the stream callbacks.
     * sendUserMessage must already have added info and the placeholder to displayInfos.
     */
    private void requestAnswer(final StreamInfo info) {

        // Above maxDisplayCount (500) items no request is sent. The dialog's second button resets
        // the chat, and either choice removes the placeholder.
        if (chatAdapter.getItems() != null && chatAdapter.getItems().size() > maxDisplayCount) {
            Utils.showTip(requireActivity(), "聊天记录过多，建议清空重置？", "取消", "确定", new ItemClickListener() {
                @Override
                public void onItemsClick(int position) {
                    if (position == 1) {
                        resetChat();
                    }
                    chatAdapter.getItems().remove(loadingInfo);
                    chatAdapter.notifyDataSetChanged();
                }
            });
            return;
        }

        // Example: with 30 displayed items, i runs from 20 down to 1 and adds indices 10 to 29 in
        // order, skipping items flagged as sensitive. Seeding happens only when history is empty,
        // such as at start or after a clear.
        if (chatAdapter.getItems() != null && historyInfos.isEmpty()) {
            final int size = chatAdapter.getItems().size();
            for (int i = Math.min(recentLimit, size); i > 0; i--) {
                StreamInfo item = chatAdapter.getItem(size - i);
                if (!item.isSensitiveWords()) {
                    historyInfos.add(item);
                }
            }
        }

        // The seeding loop may have copied the placeholder in, so it is removed before checking
        // whether info is already the last history entry. That check keeps the question from being
        // added twice.
        historyInfos.remove(loadingInfo);
        if (!info.equals(historyInfos.get(historyInfos.size() - 1))) {
            historyInfos.add(info);
            updateResetVisibility();
        }

        final String json = buildHistoryJson();

        chatAdapter.reset();
        mInputEt.setText("");
        hideKeyboard(mInputEt);
        // Stays true until the first callback. sendUserMessage and the reset button refuse to act
        // while it is set.
        requesting = true;
        // Each request gets a fresh answer object. ResponseTask uses its null content to recognise
        // the first chunk.
        final StreamInfo answer = new StreamInfo("assistant");

        chatRequest = ChatSocket.getInstance();
        // Every event of this request is wrapped in a ResponseTask carrying the same answer and
        // question objects, and handed to post.
        chatRequest.requestStreamNew(json, toolsBean.getSystem(), new ChatResponseCallback() {
            @Override
            public void onEvent(EventSource source, String content, String id, String data) {
                requesting = false;
                post(new ResponseTask(ChatFragment.this, answer, info, data, source));
            }

            @Override
            public void onComplete() {
                requesting = false;
                chatAdapter.setFinished(false);
                // When the user pressed stop, the adapter is reset again once the stream reports
                // completion.
                if (userStopped) {
                    chatAdapter.reset();
                }
                updateResetVisibility();
            }

            @Override
            public void onFailure() {
                requesting = false;
                chatAdapter.setFinished(false);
                // Removes the placeholder and then shows the cancellation tip through CancelTask,
                // in posting order.
                post(() -> chatAdapter.removeItemObject(loadingInfo));
                post(new CancelTask(ChatFragment.this));
            }
        });
    }

    /**
     * Posted so the check runs after pending list changes. The button shows only with more than
     * two displayed items, so one question and one answer keep it hidden.
     */
    final void updateResetVisibility() {
        post(new Runnable() {
            @Override
            public void run() {
                if (displayInfos.size() > 2) {
                    mResetTv.setVisibility(View.VISIBLE);
                    return;
                }
                mResetTv.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Example: content of 3000 px, a view of 1000 px and scrollY 1920 leave 80 px unseen. That is
     * within the 100 px threshold, so atBottom becomes true.
     */
    private void onScrollChanged(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        int childHeight = v.getChildAt(0).getHeight();
        int scrollViewHeight = v.getHeight();
        int threshold = 100;
        atBottom = (childHeight - scrollViewHeight - scrollY) <= threshold;
    }

    /**
     * Runs on the "camera_sysc" refresh event. It fills the input with the text saved under
     * "crop_txt" and puts the cursor at its end; an empty saved value leaves the current text as
     * it is.
     */
    private void fillCropText() {
        final String txt = SPUtils.get("crop_txt", "");
        if (StringUtil.isNotEmpty(txt)) {
            mInputEt.setText(txt);
        }
        int index = mInputEt.getText().toString().length();
        if (index < 0) {
            index = 0;
        }
        mInputEt.setSelection(index);
    }

    /**
     * Scrolls the RecyclerView only when the last item is not already the last visible one. It
     * then posts a full scroll of the NestedScrollView so that runs afterwards.
     */
    private void scrollToLastItem() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
        int lastItemIndex = chatAdapter.getItemCount() - 1;
        if (lastVisiblePosition != lastItemIndex) {
            mRecyclerView.scrollToPosition(lastItemIndex);
        }
        mNestedScrollView.post(this::scrollNestedDown);
    }

    /**
     * Single entry point for typed, suggested, re-asked and argument-supplied questions. It checks
     * a repeat click or busy state, then login, then the free quota for non-VIP users, and returns
     * early if any check fails.
     */
    private void sendUserMessage(String text) {

        if (Utils.isFastDoubleClick(2000) || requesting || chatAdapter.isTyping()) {
            showTip("思考中，请稍后尝试");
            return;
        }

        if (!UserManager.getInstance().isLogin()) {
            Utils.goLogin(requireActivity());
            return;
        }

        if (!VipManager.getInstance().isVip()) {
            if (FreeDrawQuota.getInstance().getFreeTimes() <= 0) {
                showTip(R.string.trial_procedure);
                Utils.goVipCenter(requireActivity(), 0);
                return;
            }
        }

        StreamInfo userInfo = new StreamInfo("user");
        userInfo.setContent(text);
        // The user bubble and the shared placeholder are added as two separate inserts at the end
        // of displayInfos.
        displayInfos.add(userInfo);
        chatAdapter.notifyItemInserted(displayInfos.size() - 1);

        if (loadingInfo == null) {
            loadingInfo = new StreamInfo("load");
        }
        displayInfos.add(loadingInfo);
        chatAdapter.notifyItemInserted(displayInfos.size() - 1);

        scrollToBottom();

        String json = GsonUtils.beanToJson(userInfo);
        // Same 2000 limit as buildHistoryJson. A longer question is not requested, and its
        // bubble and placeholder are taken off the list again.
        if (json.length() > 2000) {
            displayInfos.subList(displayInfos.size() - 2, displayInfos.size()).clear();
            // Example: with 10 items before this message the list grew to 12 and shrinks back to
            // 10. The removed range therefore starts at position 10 and holds 2 items.
            chatAdapter.notifyItemRangeRemoved(displayInfos.size(), 2);
            showTip("请精简提问内容后重试");
        } else {
            showStopButton();
            requestAnswer(userInfo);
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private void initChat() {

        String sessions = null;
        Bundle arguments = getArguments();
        String name = null;
        boolean opening = false;

        if (arguments != null) {
            chatTitle = arguments.getString("TITLE");
            toolsBean = arguments.getParcelable("TEXT");
            String path = arguments.getString("KEY");
            name = path;
            // The saved session is read under the title as passed. The "chat" fallback further
            // down applies only after this read.
            sessions = SPUtils.get("chat_data", chatTitle, "[]");
            if (toolsBean.getQuestionList() != null) {
                mChatExpLl.setVisibility(View.VISIBLE);
                ExpressionAdapter adapter = new ExpressionAdapter();
                adapter.setOnItemClickListener((baseQuickAdapter, view, i) -> sendExpQuestion(adapter, baseQuickAdapter, view, i));
                AppLogger.d(GsonUtils.beanToJson(toolsBean.getQuestionList()));
                adapter.addData(toolsBean.getQuestionList());
                mChatExpRv.setAdapter(adapter);
                mChatExpRv.setLayoutManager(new LinearLayoutManager(requireContext()));
                mInputEt.setHint("向AI提问");
                mExpSubNameTv.setText(toolsBean.getDesc());
            } else {
                mChatExpLl.setVisibility(View.GONE);
                mInputEt.setHint("想和我聊点什么？");
            }
            // The opening runs only for a tool with firstContent and no saved conversation.
            // Setting opening stops the later automatic send, because the delayed task sends the
            // KEY text itself.
            if (!StringUtil.isEmpty(toolsBean.firstContent) && "[]".equals(sessions)) {
                opening = true;
                if (!StringUtil.isEmpty(toolsBean.firstContent)) {
                    StreamInfo question = new StreamInfo("user");
                    question.setContent(toolsBean.firstContent);
                    displayInfos.add(question);
                }

                if (loadingInfo == null) {
                    loadingInfo = new StreamInfo("load");
                }
                displayInfos.add(loadingInfo);
                chatAdapter.notifyDataSetChanged();

                // After 650 ms the placeholder becomes the canned secondContent answer. Only then
                // is the KEY text sent, so it appears after the opening on screen.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        StreamInfo streamInfo = new StreamInfo("assistant");
                        streamInfo.setContent(toolsBean.secondContent);
                        replaceLoadingWith(streamInfo);
                        if (!StringUtil.isEmpty(path)) {
                            sendUserMessage(path);
                        }
                    }
                }, 650);
            }
        }

        if (StringUtil.isEmpty(chatTitle)) {
            chatTitle = "chat";
        }

        if (!"[]".equals(sessions)) {
            // A saved list is restored only if its JSON contains a user-role entry; otherwise it
            // is overwritten with "[]".
            if (sessions.contains("\"role\":\"user\"")) {
                displayInfos.addAll(GsonUtils.jsonToList(sessions, StreamInfo.class));
                chatAdapter.notifyDataSetChanged();
                // The 200 ms delay lets the restored rows lay out before scrolling.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scrollToBottom();
                    }
                }, 200);
            } else {
                SPUtils.put("chat_data", chatTitle, "[]");
                return;
            }
        }

        sendBottomAdapter.setList(buildSendBottomItems()); // build bottom items
        // name comes from the KEY argument. It is sent here only when no opening exchange will
        // send it.
        if (!StringUtil.isEmpty(name) && !opening) {
            sendUserMessage(name);
        }
    }

    private void scrollNestedDown() {
        mNestedScrollView.fullScroll(View.FOCUS_DOWN);
    }

    /**
     * Clears display and history together and saves the empty history, so a following initChat
     * finds "[]".
     */
    private void clearChat() {
        chatAdapter.getItems().clear();
        historyInfos.clear();
        chatAdapter.notifyDataSetChanged();
        SPUtils.put("chat_data", chatTitle, GsonUtils.beanToJson(historyInfos));
    }

    /**
     * Called for the "SCROLL_BOTTOM" refresh event. It does nothing while the user has scrolled
     * away from the bottom.
     */
    public void onBottomRequested() {
        if (atBottom) {
            scrollToBottom();
        }
    }

    /**
     * After clearing, initChat rebuilds the opening exchange if the tool has one. The reset
     * button's visibility is then re-evaluated.
     */
    public void resetChat() {
        clearChat();
        initChat();
        updateResetVisibility();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, then bound so setupViews can use the annotated fields.
        View view = inflater.inflate(R.layout.fragment_chat, null);
        ButterKnife.bind(this, view);
        // This registration is matched by the unregister in onDestroy.
        RxBus.get().register(this);
        setupViews();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops keyboard callbacks once the views they touch are gone.
        if (keyboardUnregistrar != null) keyboardUnregistrar.unregister();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resets the adapter and closes any open stream when the fragment is destroyed.
        chatAdapter.onReset();
        RxBus.get().unregister(this);
        if (chatRequest != null) chatRequest.disconnect();
    }

    /**
     * Delivered on the main thread. The event code picks the action, and unknown codes do nothing.
     */
    @Subscribe(tags = {@Tag("refresh")}, thread = EventThread.MAIN_THREAD)
    public void onRefresh(RefreshEvent event) {
        String code = event.code;
        if ("SCROLL_BOTTOM".equals(code)) {
            onBottomRequested();
        } else if ("camera_sysc".equals(code)) {
            fillCropText();
        } else if (code.equals("userinfo")) {
            updateFreeTimes();
        }
    }

    @OnClick({R.id.m_send_iv, R.id.photo_fetch_iv, R.id.reset_tv, R.id.m_stop_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.photo_fetch_iv:
                ConfirmDialog.show(requireActivity());
                break;
            case R.id.m_send_iv:

                String text = mInputEt.getText().toString().trim();

                if (!StringUtil.isEmpty(text)) {
                    // Typed text is sent only when a network connection is present, and the action
                    // panel is hidden first.
                    if (!Utils.isHasNet(BaseApplication.getInstance())) {
                        com.hjq.toast.ToastUtils.show("请检查网络");
                        return;
                    }
                    sendBottomRecycler.setVisibility(View.GONE);
                    sendUserMessage(text);
                } else {
                    // With an empty field the button toggles the action panel by its tag.
                    // icon_cancel closes the panel and returns to icon_add; any other tag opens
                    // it, hiding the keyboard first when the tag is icon_add.
                    if ((Integer) mSendIv.getTag() == R.mipmap.icon_cancel) {
                        sendBottomRecycler.setVisibility(View.GONE);
                        mSendIv.setImageResource(R.mipmap.icon_add);
                        mSendIv.setTag(R.mipmap.icon_add);
                    } else {
                        if ((Integer) mSendIv.getTag() == R.mipmap.icon_add) {
                            hideKeyboard(mInputEt);
                        }
                        sendBottomRecycler.setVisibility(View.VISIBLE);
                        mSendIv.setImageResource(R.mipmap.icon_cancel);
                        mSendIv.setTag(R.mipmap.icon_cancel);
                    }
                }
                break;
            case R.id.reset_tv:

                // Refused while waiting for an answer or while one is being typed out.
                if (requesting || chatAdapter.isTyping()) {
                    showTip("思考中，请稍后尝试");
                    return;
                }

                Utils.showTip(getActivity(), "是否要重置对话？", "取消", "重置", new ItemClickListener() {
                    @Override
                    public void onItemsClick(int position) {
                        if (position == 1) {
                            // A visible stop button means an answer may still be streaming, so the
                            // same stop steps as m_stop_tv run before the reset.
                            if (mStopTv.getVisibility() == View.VISIBLE) {
                                userStopped = true;
                                mStopTv.setVisibility(View.GONE);
                                stopLoading();
                                chatAdapter.onReset();
                                ChatSocket.getInstance().disconnect();
                                chatAdapter.reset();
                            }
                            resetChat();
                        }
                    }
                });
                break;
            case R.id.m_stop_tv:
                // userStopped makes the request's onComplete reset the adapter. The socket is
                // disconnected after the adapter's onReset, and reset runs once more after that.
                userStopped = true;
                mStopTv.setVisibility(View.GONE);
                stopLoading();
                chatAdapter.onReset();
                ChatSocket.getInstance().disconnect();
                chatAdapter.reset();
                break;
        }
    }

    OnItemClickListener sendBottomListener = new OnItemClickListener() {
        @Override
        public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
            // Positions follow the order built in buildSendBottomItems: 0 is image recognition and
            // 1 is favorite records.
            switch (position) {
                case 0:
                    // image recognition
                    ConfirmDialog.show(requireActivity());
                    break;
                case 1:
                    // favorite records
                    startActivity(new Intent(requireContext(), FavoriteRecordsActivity.class));
                    break;
            }
        }
    };

    /**
     * Pictures and titles are parallel arrays. A new entry must go into both at the same index and
     * be handled in sendBottomListener.
     */
    public List<SendBottomBean> buildSendBottomItems() {
        List<SendBottomBean> sendBottomItems = new ArrayList<>();
        int[] sendBottomPics = {R.mipmap.icon_identify, R.mipmap.icon_collect};
        String[] sendBottomTitles = {"图片识别", "收藏记录"};
        for (int i = 0; i < sendBottomPics.length; i++) {
            SendBottomBean sendBottomBean = new SendBottomBean();
            sendBottomBean.setSendBottomPic(sendBottomPics[i]);
            sendBottomBean.setSendBottomTitle(sendBottomTitles[i]);
            sendBottomItems.add(sendBottomBean);
        }
        return sendBottomItems;
    }

}
