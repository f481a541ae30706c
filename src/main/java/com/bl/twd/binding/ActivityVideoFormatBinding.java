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
import com.bl.twd.video.SampleCoverVideo;

/**
 * Holds the views of activity_video_format. titleLayout is a nested binding of the included title
 * bar.
 * Every field is non-null once an instance exists, because bind throws rather than build a
 * partial binding.
 */
public final class ActivityVideoFormatBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final IncludeTitleBinding titleLayout;

    @NonNull
    public final SampleCoverVideo videoPlayer;

    @NonNull
    public final TextView selectVideo;

    @NonNull
    public final RecyclerView formatList;

    @NonNull
    public final TextView startConvert;

    private ActivityVideoFormatBinding(
            @NonNull LinearLayout rootView,
            @NonNull IncludeTitleBinding titleLayout,
            @NonNull SampleCoverVideo videoPlayer,
            @NonNull TextView selectVideo,
            @NonNull RecyclerView formatList,
            @NonNull TextView startConvert) {
        this.rootView = rootView;
        this.titleLayout = titleLayout;
        this.videoPlayer = videoPlayer;
        this.selectVideo = selectVideo;
        this.formatList = formatList;
        this.startConvert = startConvert;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityVideoFormatBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityVideoFormatBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflated unattached so bind sees the layout root, not the parent. When attachToParent is
        // true, parent must be non-null.
        View root = inflater.inflate(R.layout.activity_video_format, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityVideoFormatBinding bind(@NonNull View rootView) {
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

            id = R.id.select_video;
            TextView selectVideo = rootView.findViewById(id);
            if (selectVideo == null) {
                break missingId;
            }

            id = R.id.format_list;
            RecyclerView formatList = rootView.findViewById(id);
            if (formatList == null) {
                break missingId;
            }

            id = R.id.start_convert;
            TextView startConvert = rootView.findViewById(id);
            if (startConvert == null) {
                break missingId;
            }

            // The root must be a LinearLayout; otherwise this cast throws ClassCastException.
            return new ActivityVideoFormatBinding((LinearLayout) rootView, titleLayout,
                    videoPlayer, selectVideo, formatList, startConvert);
        }
        // id still holds the ID whose lookup returned null.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
