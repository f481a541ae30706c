package com.bl.twd.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.bl.twd.R;
import com.bl.twd.video.SampleCoverVideo;

/**
 * Holds the views of video_backdrop_setting. titleBarLayout is a nested binding of the included
 * title bar.
 * Every field is non-null once an instance exists, because bind throws rather than build a
 * partial binding.
 */
public final class VideoBackdropSettingBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final IncludeTitleBinding titleBarLayout;

    @NonNull
    public final SampleCoverVideo videoPlayer;

    @NonNull
    public final ImageView previewImageView;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final TextView saveButton;

    private VideoBackdropSettingBinding(
            @NonNull LinearLayout rootView,
            @NonNull IncludeTitleBinding titleBarLayout,
            @NonNull SampleCoverVideo videoPlayer,
            @NonNull ImageView previewImageView,
            @NonNull RecyclerView recyclerView,
            @NonNull TextView saveButton) {
        this.rootView = rootView;
        this.titleBarLayout = titleBarLayout;
        this.videoPlayer = videoPlayer;
        this.previewImageView = previewImageView;
        this.recyclerView = recyclerView;
        this.saveButton = saveButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static VideoBackdropSettingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static VideoBackdropSettingBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflated unattached so bind sees the layout root, not the parent. When attachToParent is
        // true, parent must be non-null.
        View root = inflater.inflate(R.layout.video_backdrop_setting, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static VideoBackdropSettingBinding bind(@NonNull View rootView) {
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

            id = R.id.video_player;
            SampleCoverVideo videoPlayer = rootView.findViewById(id);
            if (videoPlayer == null) {
                break missingId;
            }

            id = R.id.preview_image_view;
            ImageView previewImageView = rootView.findViewById(id);
            if (previewImageView == null) {
                break missingId;
            }

            id = R.id.recycler_view;
            RecyclerView recyclerView = rootView.findViewById(id);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.id.save_button;
            TextView saveButton = rootView.findViewById(id);
            if (saveButton == null) {
                break missingId;
            }

            // The root must be a LinearLayout; otherwise this cast throws ClassCastException.
            return new VideoBackdropSettingBinding((LinearLayout) rootView, titleBarLayout,
                    videoPlayer, previewImageView, recyclerView, saveButton);
        }
        // id still holds the ID whose lookup returned null.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
