package com.bl.twd.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.bl.twd.R;

/**
 * Holds the views of audio_format. includeTitle is a nested binding of the included title bar.
 * Every field is non-null once an instance exists, because bind throws rather than build a
 * partial binding.
 */
public final class AudioFormatBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final IncludeTitleBinding includeTitle;

    @NonNull
    public final TextView audioNameTv;

    @NonNull
    public final RecyclerView audioList;

    @NonNull
    public final TextView convertBtn;

    @NonNull
    public final TextView saveBtn;

    private AudioFormatBinding(
            @NonNull LinearLayout rootView,
            @NonNull IncludeTitleBinding includeTitle,
            @NonNull TextView audioNameTv,
            @NonNull RecyclerView audioList,
            @NonNull TextView convertBtn,
            @NonNull TextView saveBtn) {
        this.rootView = rootView;
        this.includeTitle = includeTitle;
        this.audioNameTv = audioNameTv;
        this.audioList = audioList;
        this.convertBtn = convertBtn;
        this.saveBtn = saveBtn;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AudioFormatBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AudioFormatBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflated unattached so bind sees the layout root, not the parent. When attachToParent is
        // true, parent must be non-null.
        View root = inflater.inflate(R.layout.audio_format, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AudioFormatBinding bind(@NonNull View rootView) {
        // On the first missing view, leave the block and report its resource name.
        int id;
        missingId:
        {
            id = R.id.include_title;
            View includeTitleView = rootView.findViewById(id);
            if (includeTitleView == null) {
                break missingId;
            }
            IncludeTitleBinding includeTitle = IncludeTitleBinding.bind(includeTitleView);

            id = R.id.audio_name_tv;
            TextView audioNameTv = rootView.findViewById(id);
            if (audioNameTv == null) {
                break missingId;
            }

            id = R.id.audio_list;
            RecyclerView audioList = rootView.findViewById(id);
            if (audioList == null) {
                break missingId;
            }

            id = R.id.convert_btn;
            TextView convertBtn = rootView.findViewById(id);
            if (convertBtn == null) {
                break missingId;
            }

            id = R.id.save_btn;
            TextView saveBtn = rootView.findViewById(id);
            if (saveBtn == null) {
                break missingId;
            }

            // The root must be a LinearLayout; otherwise this cast throws ClassCastException.
            return new AudioFormatBinding((LinearLayout) rootView, includeTitle, audioNameTv,
                    audioList, convertBtn, saveBtn);
        }
        // id still holds the ID whose lookup returned null.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
