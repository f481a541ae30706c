package com.bl.twd.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.bl.twd.R;
import com.bl.twd.video.SampleCoverVideo;

/**
 * Holds the views of activity_video_play. titleLayout is a nested binding of the included title
 * bar.
 * Every field is non-null once an instance exists, because bind throws rather than build a
 * partial binding.
 */
public final class ActivityVideoPlayBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final IncludeTitleBinding titleLayout;

    @NonNull
    public final SampleCoverVideo videoPlayer;

    @NonNull
    public final TextView makeSameButton;

    private ActivityVideoPlayBinding(
            @NonNull LinearLayout rootView,
            @NonNull IncludeTitleBinding titleLayout,
            @NonNull SampleCoverVideo videoPlayer,
            @NonNull TextView makeSameButton) {
        this.rootView = rootView;
        this.titleLayout = titleLayout;
        this.videoPlayer = videoPlayer;
        this.makeSameButton = makeSameButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityVideoPlayBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityVideoPlayBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflated unattached so bind sees the layout root, not the parent. When attachToParent is
        // true, parent must be non-null.
        View root = inflater.inflate(R.layout.activity_video_play, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityVideoPlayBinding bind(@NonNull View rootView) {
        // On the first missing view, leave the block and report its resource name.
        int id;
        missingId:
        {
            id = R.id.title_layout;
            View titleLayoutView = rootView.findViewById(id);
            if (titleLayoutView == null) {
                break missingId;
            }
            IncludeTitleBinding titleLayout = IncludeTitleBinding.bind(titleLayoutView);

            id = R.id.video_player;
            SampleCoverVideo videoPlayer = rootView.findViewById(id);
            if (videoPlayer == null) {
                break missingId;
            }

            id = R.id.make_same_button;
            TextView makeSameButton = rootView.findViewById(id);
            if (makeSameButton == null) {
                break missingId;
            }

            // The root must be a LinearLayout; otherwise this cast throws ClassCastException.
            return new ActivityVideoPlayBinding((LinearLayout) rootView, titleLayout, videoPlayer,
                    makeSameButton);
        }
        // id still holds the ID whose lookup returned null.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
