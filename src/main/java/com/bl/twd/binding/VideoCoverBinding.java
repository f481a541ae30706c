package com.bl.twd.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.bl.twd.R;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

/**
 * Holds the views of video_cover. titleBarLayout is a nested binding of the included title bar.
 * Every field is non-null once an instance exists, because bind throws rather than build a
 * partial binding.
 */
public final class VideoCoverBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final IncludeTitleBinding titleBarLayout;

    @NonNull
    public final FrameLayout playerContainer;

    @NonNull
    public final StandardGSYVideoPlayer videoPlayer;

    @NonNull
    public final TextView pickCoverButton;

    @NonNull
    public final TextView convertButton;

    private VideoCoverBinding(
            @NonNull LinearLayout rootView,
            @NonNull IncludeTitleBinding titleBarLayout,
            @NonNull FrameLayout playerContainer,
            @NonNull StandardGSYVideoPlayer videoPlayer,
            @NonNull TextView pickCoverButton,
            @NonNull TextView convertButton) {
        this.rootView = rootView;
        this.titleBarLayout = titleBarLayout;
        this.playerContainer = playerContainer;
        this.videoPlayer = videoPlayer;
        this.pickCoverButton = pickCoverButton;
        this.convertButton = convertButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static VideoCoverBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static VideoCoverBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflated unattached so bind sees the layout root, not the parent. When attachToParent is
        // true, parent must be non-null.
        View root = inflater.inflate(R.layout.video_cover, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static VideoCoverBinding bind(@NonNull View rootView) {
        // On the first missing view, leave the block and report its resource name.
        int id;
        missingId:
        {
            id = R.id.title_bar_layout;
            View titleBarLayoutView = rootView.findViewById(id);
            if (titleBarLayoutView == null) {
                break missingId;
            }
            IncludeTitleBinding titleBarLayout = IncludeTitleBinding.bind(titleBarLayoutView);

            id = R.id.player_container;
            FrameLayout playerContainer = rootView.findViewById(id);
            if (playerContainer == null) {
                break missingId;
            }

            id = R.id.video_player;
            StandardGSYVideoPlayer videoPlayer = rootView.findViewById(id);
            if (videoPlayer == null) {
                break missingId;
            }

            id = R.id.pick_cover_button;
            TextView pickCoverButton = rootView.findViewById(id);
            if (pickCoverButton == null) {
                break missingId;
            }

            id = R.id.convert_button;
            TextView convertButton = rootView.findViewById(id);
            if (convertButton == null) {
                break missingId;
            }

            // The root must be a LinearLayout; otherwise this cast throws ClassCastException.
            return new VideoCoverBinding((LinearLayout) rootView, titleBarLayout, playerContainer,
                    videoPlayer, pickCoverButton, convertButton);
        }
        // id still holds the ID whose lookup returned null.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
