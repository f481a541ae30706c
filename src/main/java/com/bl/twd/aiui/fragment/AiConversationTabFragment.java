/*
 * Hosts one ChatFragment inside a tab and seeds it with a preset conversation prompt parsed from
 * an embedded JSON string. onCreateView inflates the tab layout, binds views, then calls
 * loadChatFragment. That method parses the preset into a ToolsBean, reuses any ChatFragment
 * already registered under the "ChatFragment" tag, and places it in content_fl through the child
 * fragment manager.
 */
package com.bl.twd.aiui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;

import com.bl.twd.R;
import com.bl.twd.network.bean.ToolsBean;
import com.bl.twd.utils.GsonUtils;

public class AiConversationTabFragment extends Fragment {

    private ChatFragment chatFragment;
    ToolsBean toolsBean;
    /**
     * Preset ToolsBean in JSON: a title, a description, a subtitle and six sample questions (ids 1
     * to 6) in questionList. It is parsed again on every load.
     */
    private final String presetJson = "{\"desc\":\"你现在需要做些什么呢? 可以尝试这样问我\",\"hotType\":true,\"name\":\"AI智能对话\",\"orderNum\":0,\"questionList\":[{\"hotType\":false,\"orderNum\":0,\"content\":\"给5岁的小朋友解释打雷下雨现象\",\"id\":1,\"imgId\":0,\"imgId2\":0,\"selected\":false,\"type\":0},{\"hotType\":false,\"orderNum\":0,\"content\":\"写一篇《孤注一掷》电影的解说\",\"id\":2,\"imgId\":0,\"imgId2\":0,\"selected\":false,\"type\":0},{\"hotType\":false,\"orderNum\":0,\"content\":\"大学生写简历有哪些思路建议和注意事项\",\"id\":3,\"imgId\":0,\"imgId2\":0,\"selected\":false,\"type\":0},{\"hotType\":false,\"orderNum\":0,\"content\":\"写一篇关于秋天的文章\",\"id\":4,\"imgId\":0,\"imgId2\":0,\"selected\":false,\"type\":0},{\"hotType\":false,\"orderNum\":0,\"content\":\"请给我一份上海旅游攻略\",\"id\":5,\"imgId\":0,\"imgId2\":0,\"selected\":false,\"type\":0},{\"hotType\":false,\"orderNum\":0,\"content\":\"请帮我翻译[天行健，君子以自强不息]\",\"id\":6,\"imgId\":0,\"imgId2\":0,\"selected\":false,\"type\":0}],\"subName\":\"多角度提问，触发深度思考\",\"firstContent\":\"\",\"id\":0,\"imgId\":0,\"imgId2\":0,\"selected\":false,\"title\":\"你好\",\"type\":-1}";

    public AiConversationTabFragment() {
    }

    //设置Fragment
    private void loadChatFragment() {
        //设置预设对话
        toolsBean = GsonUtils.jsonToBean(presetJson, ToolsBean.class);
        FragmentManager fragmentManager = getChildFragmentManager();
        // After the fragment is recreated, the child manager already holds the restored
        // ChatFragment, so reusing it avoids stacking a second one. The parsed toolsBean is passed
        // only when a new instance has to be created.
        chatFragment = (ChatFragment) fragmentManager.findFragmentByTag("ChatFragment");
        if (chatFragment == null) {
            chatFragment = ChatFragment.newInstance("", "", toolsBean);
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Replacing under the same tag keeps the lookup above working on the next load. commit()
        // is applied asynchronously, not before this method returns.
        transaction.replace(R.id.content_fl, chatFragment,"ChatFragment").commit();
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ai_conversation_tab, null);
        ButterKnife.bind(this, view);
        // Runs on every onCreateView, so each time the view is rebuilt the child fragment is
        // looked up and attached again.
        loadChatFragment();
        return view;
    }
}
