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
import com.bl.twd.widget.CutView;

/**
 * Holds the views of video_cut. titleBar is a nested binding of the included title bar.
 * Every field is non-null once an instance exists, because bind throws rather than build a
 * partial binding.
 */
public final class VideoCutBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TitleBarBinding titleBar;

    @NonNull
    public final SampleCoverVideo videoPlayer;

    @NonNull
    public final CutView cropView;

    @NonNull
    public final RecyclerView ratioList;

    @NonNull
    public final TextView selectVideoButton;

    @NonNull
    public final TextView cutButton;

    private VideoCutBinding(
            @NonNull LinearLayout rootView,
            @NonNull TitleBarBinding titleBar,
            @NonNull SampleCoverVideo videoPlayer,
            @NonNull CutView cropView,
            @NonNull RecyclerView ratioList,
            @NonNull TextView selectVideoButton,
            @NonNull TextView cutButton) {
        this.rootView = rootView;
        this.titleBar = titleBar;
        this.videoPlayer = videoPlayer;
        this.cropView = cropView;
        this.ratioList = ratioList;
        this.selectVideoButton = selectVideoButton;
        this.cutButton = cutButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static VideoCutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static VideoCutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflated unattached so bind sees the layout root, not the parent. When attachToParent is
        // true, parent must be non-null.
        View root = inflater.inflate(R.layout.video_cut, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static VideoCutBinding bind(@NonNull View rootView) {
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

            id = R.id.video_player;
            SampleCoverVideo videoPlayer = rootView.findViewById(id);
            if (videoPlayer == null) {
                break missingId;
            }

            id = R.id.crop_view;
            CutView cropView = rootView.findViewById(id);
            if (cropView == null) {
                break missingId;
            }

            id = R.id.ratio_list;
            RecyclerView ratioList = rootView.findViewById(id);
            if (ratioList == null) {
                break missingId;
            }

            id = R.id.select_video_button;
            TextView selectVideoButton = rootView.findViewById(id);
            if (selectVideoButton == null) {
                break missingId;
            }

            id = R.id.cut_button;
            TextView cutButton = rootView.findViewById(id);
            if (cutButton == null) {
                break missingId;
            }

            // The root must be a LinearLayout; otherwise this cast throws ClassCastException.
            return new VideoCutBinding((LinearLayout) rootView, titleBar, videoPlayer, cropView,
                    ratioList, selectVideoButton, cutButton);
        }
        // id still holds the ID whose lookup returned null.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
