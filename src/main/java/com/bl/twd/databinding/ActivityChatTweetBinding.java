package com.bl.twd.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.bl.twd.R;
import com.bl.twd.binding.TitleBarBinding;
import com.bl.twd.widget.ChineseNumberEditText;

/**
 * Holds the views of activity_chat_tweet. titleBar is a nested binding of the included title bar.
 * Every field is non-null once an instance exists, because bind throws rather than build a
 * partial binding.
 */
public final class ActivityChatTweetBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TitleBarBinding titleBar;

    @NonNull
    public final EditText titleEt;

    @NonNull
    public final FrameLayout previewLayout;

    @NonNull
    public final ImageView backgroundIv;

    @NonNull
    public final ScrollView scrollView;

    @NonNull
    public final RecyclerView chatRv;

    @NonNull
    public final TextView hintTv;

    @NonNull
    public final LinearLayout bottomLayout;

    @NonNull
    public final CheckBox roleCb;

    @NonNull
    public final ChineseNumberEditText inputEt;

    @NonNull
    public final TextView sendTv;

    @NonNull
    public final TextView modeTv;

    @NonNull
    public final TextView backgroundTv;

    @NonNull
    public final TextView bgmTv;

    private ActivityChatTweetBinding(
            @NonNull LinearLayout rootView,
            @NonNull TitleBarBinding titleBar,
            @NonNull EditText titleEt,
            @NonNull FrameLayout previewLayout,
            @NonNull ImageView backgroundIv,
            @NonNull ScrollView scrollView,
            @NonNull RecyclerView chatRv,
            @NonNull TextView hintTv,
            @NonNull LinearLayout bottomLayout,
            @NonNull CheckBox roleCb,
            @NonNull ChineseNumberEditText inputEt,
            @NonNull TextView sendTv,
            @NonNull TextView modeTv,
            @NonNull TextView backgroundTv,
            @NonNull TextView bgmTv) {
        this.rootView = rootView;
        this.titleBar = titleBar;
        this.titleEt = titleEt;
        this.previewLayout = previewLayout;
        this.backgroundIv = backgroundIv;
        this.scrollView = scrollView;
        this.chatRv = chatRv;
        this.hintTv = hintTv;
        this.bottomLayout = bottomLayout;
        this.roleCb = roleCb;
        this.inputEt = inputEt;
        this.sendTv = sendTv;
        this.modeTv = modeTv;
        this.backgroundTv = backgroundTv;
        this.bgmTv = bgmTv;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityChatTweetBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityChatTweetBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflated unattached so bind sees the layout root, not the parent. When attachToParent is
        // true, parent must be non-null.
        View root = inflater.inflate(R.layout.activity_chat_tweet, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityChatTweetBinding bind(@NonNull View rootView) {
        // On the first missing view, leave the block and report its resource name.
        int id;
        missingId:
        {
            id = R.id.title_bar;
            View titleBarView = rootView.findViewById(id);
            if (titleBarView == null) {
                break missingId;
            }
            TitleBarBinding titleBar = TitleBarBinding.bind(titleBarView);

            id = R.id.title_et;
            EditText titleEt = rootView.findViewById(id);
            if (titleEt == null) {
                break missingId;
            }

            id = R.id.preview_layout;
            FrameLayout previewLayout = rootView.findViewById(id);
            if (previewLayout == null) {
                break missingId;
            }

            id = R.id.background_iv;
            ImageView backgroundIv = rootView.findViewById(id);
            if (backgroundIv == null) {
                break missingId;
            }

            id = R.id.scroll_view;
            ScrollView scrollView = rootView.findViewById(id);
            if (scrollView == null) {
                break missingId;
            }

            id = R.id.chat_rv;
            RecyclerView chatRv = rootView.findViewById(id);
            if (chatRv == null) {
                break missingId;
            }

            id = R.id.hint_tv;
            TextView hintTv = rootView.findViewById(id);
            if (hintTv == null) {
                break missingId;
            }

            id = R.id.bottom_layout;
            LinearLayout bottomLayout = rootView.findViewById(id);
            if (bottomLayout == null) {
                break missingId;
            }

            id = R.id.role_cb;
            CheckBox roleCb = rootView.findViewById(id);
            if (roleCb == null) {
                break missingId;
            }

            id = R.id.input_et;
            ChineseNumberEditText inputEt = rootView.findViewById(id);
            if (inputEt == null) {
                break missingId;
            }

            id = R.id.send_tv;
            TextView sendTv = rootView.findViewById(id);
            if (sendTv == null) {
                break missingId;
            }

            id = R.id.mode_tv;
            TextView modeTv = rootView.findViewById(id);
            if (modeTv == null) {
                break missingId;
            }

            id = R.id.background_tv;
            TextView backgroundTv = rootView.findViewById(id);
            if (backgroundTv == null) {
                break missingId;
            }

            id = R.id.bgm_tv;
            TextView bgmTv = rootView.findViewById(id);
            if (bgmTv == null) {
                break missingId;
            }

            // The root must be a LinearLayout; otherwise this cast throws ClassCastException.
            return new ActivityChatTweetBinding((LinearLayout) rootView, titleBar, titleEt,
                    previewLayout, backgroundIv, scrollView, chatRv, hintTv, bottomLayout, roleCb,
                    inputEt, sendTv, modeTv, backgroundTv, bgmTv);
        }
        // id still holds the ID whose lookup returned null.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
