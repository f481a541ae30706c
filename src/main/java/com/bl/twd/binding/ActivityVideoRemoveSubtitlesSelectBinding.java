/*
 * Collects the thirteen views of activity_video_remove_subtitles_select into final fields typed as
 * the layout declares them: the title through a nested TitleBarBinding, the rest by direct
 * findViewById on the root. Both inflate methods inflate the layout and pass the root to bind, the
 * only place an instance is made. bind walks the IDs in a fixed order and throws on the first that
 * returns null. The views include framework widgets (ImageView, SeekBar, RecyclerView), the
 * package's own SampleCoverVideo and CutView, and a nested LinearLayout, all held with the same
 * non-null guarantee.
 */
package com.bl.twd.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.bl.twd.R;
import com.bl.twd.video.SampleCoverVideo;
import com.bl.twd.widget.CutView;

/**
 * Holds the views of activity_video_remove_subtitles_select. titleLayout is a nested binding of
 * the included title bar.
 * Every field is non-null once an instance exists, because bind throws rather than build a
 * partial binding.
 */
public final class ActivityVideoRemoveSubtitlesSelectBinding implements ViewBinding {

    /**
     * Returned by getRoot; bind casts the passed root to LinearLayout before storing it here.
     */
    @NonNull
    private final LinearLayout rootView;

    /**
     * Although other video bindings in this package bind R.id.title_layout with
     * IncludeTitleBinding, this one hands that view to TitleBarBinding.bind, so the field type
     * differs despite the same name.
     */
    @NonNull
    public final TitleBarBinding titleLayout;

    @NonNull
    public final SampleCoverVideo videoPlayer;

    /**
     * The layout must declare CutView under R.id.cut_view, or the lookup's cast throws
     * ClassCastException before the null check.
     */
    @NonNull
    public final CutView cutView;

    @NonNull
    public final TextView cutHintView;

    @NonNull
    public final ImageView playBtn;

    @NonNull
    public final TextView currentTimeTv;

    /**
     * Stored as found; bind sets no range, progress or listener, so any setup happens in the
     * caller after binding.
     */
    @NonNull
    public final SeekBar seekBar;

    @NonNull
    public final TextView routeLabelView;

    @NonNull
    public final RecyclerView routeRv;

    @NonNull
    public final TextView selectVideoBtn;

    @NonNull
    public final TextView downloadBtn;

    /**
     * Found from the root just like submitBtn; bind does not check that the button sits inside
     * this layout.
     */
    @NonNull
    public final LinearLayout submitLayout;

    @NonNull
    public final TextView submitBtn;

    /**
     * Arguments are positional and six of them are TextViews, so swapping two in the call inside
     * bind would still compile and assign views to the wrong fields.
     */
    private ActivityVideoRemoveSubtitlesSelectBinding(
            @NonNull LinearLayout rootView,
            @NonNull TitleBarBinding titleLayout,
            @NonNull SampleCoverVideo videoPlayer,
            @NonNull CutView cutView,
            @NonNull TextView cutHintView,
            @NonNull ImageView playBtn,
            @NonNull TextView currentTimeTv,
            @NonNull SeekBar seekBar,
            @NonNull TextView routeLabelView,
            @NonNull RecyclerView routeRv,
            @NonNull TextView selectVideoBtn,
            @NonNull TextView downloadBtn,
            @NonNull LinearLayout submitLayout,
            @NonNull TextView submitBtn) {
        this.rootView = rootView;
        this.titleLayout = titleLayout;
        this.videoPlayer = videoPlayer;
        this.cutView = cutView;
        this.cutHintView = cutHintView;
        this.playBtn = playBtn;
        this.currentTimeTv = currentTimeTv;
        this.seekBar = seekBar;
        this.routeLabelView = routeLabelView;
        this.routeRv = routeRv;
        this.selectVideoBtn = selectVideoBtn;
        this.downloadBtn = downloadBtn;
        this.submitLayout = submitLayout;
        this.submitBtn = submitBtn;
    }

    /**
     * Returns the same LinearLayout that bind cast, with no further lookup.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Same as inflate(inflater, null, false): no parent supplies layout params and the root is
     * returned detached.
     */
    @NonNull
    public static ActivityVideoRemoveSubtitlesSelectBinding inflate(
            @NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityVideoRemoveSubtitlesSelectBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflated unattached so bind sees the layout root, not the parent. When attachToParent is
        // true, parent must be non-null.
        View root = inflater.inflate(R.layout.activity_video_remove_subtitles_select, parent,
                false);
        // addView runs before bind, so if bind throws, the root is already added to parent
        // although no binding comes back.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityVideoRemoveSubtitlesSelectBinding bind(@NonNull View rootView) {
        // On the first missing view, leave the block and report its resource name.
        int id;
        // Each step sets id before its lookup, so a break leaves exactly the failing ID for the
        // resource-name lookup after the block.
        missingId:
        {
            id = R.id.title_layout;
            View titleLayoutView = rootView.findViewById(id);
            if (titleLayoutView == null) {
                break missingId;
            }
            // Runs before video_player is looked up, so an exception from the nested bind
            // propagates before any later ID is checked.
            TitleBarBinding titleLayout = TitleBarBinding.bind(titleLayoutView);

            id = R.id.video_player;
            SampleCoverVideo videoPlayer = rootView.findViewById(id);
            if (videoPlayer == null) {
                break missingId;
            }

            id = R.id.cut_view;
            CutView cutView = rootView.findViewById(id);
            if (cutView == null) {
                break missingId;
            }

            id = R.id.cut_hint_view;
            TextView cutHintView = rootView.findViewById(id);
            if (cutHintView == null) {
                break missingId;
            }

            id = R.id.play_btn;
            // Typed ImageView, not TextView, so a TextView declared under R.id.play_btn fails the
            // cast here.
            ImageView playBtn = rootView.findViewById(id);
            if (playBtn == null) {
                break missingId;
            }

            id = R.id.current_time_tv;
            TextView currentTimeTv = rootView.findViewById(id);
            if (currentTimeTv == null) {
                break missingId;
            }

            id = R.id.seek_bar;
            // From here on, every earlier view has been found, so a missing seek_bar is reported
            // even if later IDs are also absent.
            SeekBar seekBar = rootView.findViewById(id);
            if (seekBar == null) {
                break missingId;
            }

            id = R.id.route_label_view;
            TextView routeLabelView = rootView.findViewById(id);
            if (routeLabelView == null) {
                break missingId;
            }

            id = R.id.route_rv;
            // A RecyclerView is bound like any other view; no adapter or layout manager is set
            // here.
            RecyclerView routeRv = rootView.findViewById(id);
            if (routeRv == null) {
                break missingId;
            }

            id = R.id.select_video_btn;
            TextView selectVideoBtn = rootView.findViewById(id);
            if (selectVideoBtn == null) {
                break missingId;
            }

            id = R.id.download_btn;
            TextView downloadBtn = rootView.findViewById(id);
            if (downloadBtn == null) {
                break missingId;
            }

            id = R.id.submit_layout;
            // Checked before submit_btn, so a layout lacking both reports submit_layout.
            LinearLayout submitLayout = rootView.findViewById(id);
            if (submitLayout == null) {
                break missingId;
            }

            id = R.id.submit_btn;
            TextView submitBtn = rootView.findViewById(id);
            if (submitBtn == null) {
                break missingId;
            }

            // The root must be a LinearLayout; otherwise this cast throws ClassCastException.
            return new ActivityVideoRemoveSubtitlesSelectBinding((LinearLayout) rootView,
                    titleLayout, videoPlayer, cutView, cutHintView, playBtn, currentTimeTv,
                    seekBar, routeLabelView, routeRv, selectVideoBtn, downloadBtn, submitLayout,
                    submitBtn);
        }
        // id still holds the ID whose lookup returned null.
        String missingId = rootView.getResources().getResourceName(id);
        // Example: with every view present except seek_bar, id holds R.id.seek_bar, the message
        // names that resource, and route_label_view and the later IDs are never looked up.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
