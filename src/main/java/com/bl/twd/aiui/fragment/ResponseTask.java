/*
 * Handles one streamed server event for a ChatFragment request, updating the shared answer and
 * question objects and the fragment's lists. The body is first checked for code "406", then parsed
 * as StreamChatInfo. Code 200 builds the answer chunk by chunk; 400 turns the answer into an error
 * message; the user-missing message sends the user to login; anything else shows a tip and drops
 * the placeholder. Any exception, including a body that is not JSON or has no "code" key, lands in
 * the catch, which tries StreamChatErrInfo instead. Rejected turns are flagged as sensitive and
 * removed from historyInfos so they are not sent as context again.
 */
package com.bl.twd.aiui.fragment;

import com.bl.twd.manager.MemberPromptManager;
import com.bl.twd.manager.UserManager;
import com.bl.twd.net.DrawCountTracker;
import com.bl.twd.network.bean.MessageResultBean;
import com.bl.twd.network.bean.StreamChatErrInfo;
import com.bl.twd.network.bean.StreamChatInfo;
import com.bl.twd.network.bean.StreamInfo;
import com.bl.twd.utils.GsonUtils;
import com.bl.twd.utils.StringUtil;
import com.bl.twd.utils.Utils;

import logging.core.util.AppLogger;

import org.json.JSONObject;

import okhttp3.sse.EventSource;

class ResponseTask implements Runnable {
    final ChatFragment fragment;
    /**
     * Created once per request in requestAnswer and shared by every event of that request, so its
     * content tells the first chunk from later ones.
     */
    final StreamInfo answer;
    final StreamInfo question;
    final String body;
    final EventSource request;

    ResponseTask(ChatFragment fragment, StreamInfo answer, StreamInfo question, String body, EventSource request) {
        this.fragment = fragment;
        this.answer = answer;
        this.question = question;
        this.body = body;
        this.request = request;
    }

    @Override
    public void run() {
        try {
            JSONObject jsonObject = new JSONObject(body);
            // The "406" check comes before any other parsing. getString throws JSONException when
            // "code" is absent, which sends the body to the catch.
            if ("406".equals(jsonObject.getString("code"))) {
                answer.setSensitiveWords(true);
                question.setSensitiveWords(true);
                fragment.historyInfos.remove(question);
                fragment.historyInfos.remove(answer);
                request.cancel();

                MemberPromptManager.getInstance().showPrompt(fragment.requireActivity(), UserManager.getInstance().sensitiveTip);
                fragment.onStreamStart(jsonObject, answer);
                return;
            }

            StreamChatInfo responseInfo = GsonUtils.jsonToBean(body, StreamChatInfo.class);
            if (responseInfo != null && responseInfo.code == 200) {
                // Null content marks the first chunk. It counts one use, puts the answer's first
                // character in place of the last list item (the placeholder), adds the answer to
                // history, and appends the rest 50 ms later. Later chunks are appended whole.
                if (answer.getContent() == null) {
                    new DrawCountTracker(fragment.requireActivity()).record(1);

                    answer.setContent(responseInfo.getChatInfo().substring(0, 1));
                    fragment.chatAdapter.getItems().set(fragment.chatAdapter.getItemCount() - 1, answer);
                    fragment.historyInfos.add(answer);
                    fragment.postDelayed(() -> appendChatInfo(responseInfo), 50);
                } else {
                    fragment.postDelayed(() -> appendPlainText(responseInfo), 50);
                }
            } else if (responseInfo.code == 400) {
                answer.setSensitiveWords(true);
                question.setSensitiveWords(true);
                fragment.historyInfos.remove(question);
                fragment.historyInfos.remove(answer);
                request.cancel();

                if (StringUtil.isEmpty(responseInfo.message)) {
                    responseInfo.message = "服务器错误，请修改后重试!";
                }
                // The message may itself be JSON with a result field. When it parses with a
                // non-empty result, that text is shown instead.
                MessageResultBean messageResultBean = GsonUtils.jsonToBean(responseInfo.message, MessageResultBean.class);
                if (messageResultBean != null && !StringUtil.isEmpty(messageResultBean.getResult())) {
                    responseInfo.message = messageResultBean.getResult();
                }
                // Split like a first chunk: the first character is shown now and appendErrorText
                // appends the rest.
                answer.setContent(responseInfo.message.substring(0, 1));
                fragment.chatAdapter.getItems().set(fragment.chatAdapter.getItemCount() - 1, answer);

                fragment.postDelayed(() -> appendErrorText(responseInfo), 50);
            } else if ("用户id不存在".equals(responseInfo.message)) {
                // For an unknown user the stream stops and login opens; the list is left
                // unchanged.
                request.cancel();
                Utils.goLogin(fragment.requireActivity());
            } else {
                fragment.showTip(responseInfo.message);
                // The placeholder is found by object because its instance is shared. If it is no
                // longer in the list, nothing is removed.
                int loadingIndex = fragment.chatAdapter.getItems().indexOf(fragment.loadingInfo);
                if (loadingIndex >= 0) {
                    fragment.chatAdapter.getItems().remove(loadingIndex);
                    fragment.chatAdapter.notifyItemRemoved(loadingIndex);
                }
            }
        } catch (Exception e) {
            AppLogger.d(e.getMessage());
            request.cancel();

            StreamChatErrInfo errInfo = GsonUtils.jsonToBean(body, StreamChatErrInfo.class);
            // Only an error body with code 200 produces an answer. It uses the first result, or
            // the message when the results are missing or empty, and the placeholder is then
            // swapped for the flagged answer.
            if (errInfo != null && errInfo.getCode() == 200) {
                try {
                    answer.setContent(errInfo.getData().getResults().get(0));
                } catch (Exception e2) {
                    answer.setContent(errInfo.getMessage());
                }
                answer.setSensitiveWords(true);
                question.setSensitiveWords(true);
                fragment.historyInfos.remove(question);
                fragment.historyInfos.remove(answer);
                int loadingIndex = fragment.chatAdapter.getItems().indexOf(fragment.loadingInfo);
                if (loadingIndex >= 0) {
                    fragment.chatAdapter.getItems().remove(loadingIndex);
                    fragment.chatAdapter.notifyItemRemoved(loadingIndex);
                }
                fragment.chatAdapter.getItems().add(answer);
                fragment.chatAdapter.notifyItemInserted(fragment.chatAdapter.getItemCount() - 1);
            }
        }
    }

    private void appendChatInfo(StreamChatInfo info) {
        fragment.chatAdapter.notifyItemChanged(fragment.chatAdapter.getItemCount() - 1);
        fragment.chatAdapter.appendMessage(info.getChatInfo().substring(1), fragment.chatAdapter.getItemCount() - 1);
    }

    private void appendErrorText(StreamChatInfo info) {
        fragment.chatAdapter.notifyItemChanged(fragment.chatAdapter.getItemCount() - 1);
        fragment.chatAdapter.appendMessage(info.message.substring(1), fragment.chatAdapter.getItemCount() - 1);
    }

    private void appendPlainText(StreamChatInfo info) {
        fragment.chatAdapter.appendMessage(info.getChatInfo(), fragment.chatAdapter.getItemCount() - 1);
    }
}
