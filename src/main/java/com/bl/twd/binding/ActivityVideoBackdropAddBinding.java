/*
 * Binds the views of the activity_video_backdrop_add layout to typed fields so callers reach them
 * without doing their own lookups. Both inflate overloads end in bind. bind looks up each required
 * id under the root and stops at the first one that is absent; otherwise it passes every view to
 * the private constructor. The included title block is wrapped in its own IncludeTitleBinding
 * rather than kept as a view. The instance holds no state beyond these references, all fixed at
 * construction.
 */
package com.bl.twd.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.bl.twd.R;
import com.bl.twd.video.TransparentSampleCoverVideo;
import com.bl.twd.widget.CutView;

public final class ActivityVideoBackdropAddBinding implements ViewBinding {
    /**
     * Returned by getRoot. bind casts the root to ConstraintLayout, so a layout whose top element
     * has another type fails there with ClassCastException.
     */
    @NonNull
    private final ConstraintLayout rootLayout;

    @NonNull
    public final TextView applyTv;

    @NonNull
    public final ImageView bgIv;

    @NonNull
    public final ImageView bgVideoIv;

    @NonNull
    public final LinearLayout bottomLl;

    @NonNull
    public final CutView cutView;

    /**
     * A nested binding, not a view: bind finds the include's root by its id and hands it to
     * IncludeTitleBinding.bind.
     */
    @NonNull
    public final IncludeTitleBinding includeTitle;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final TextView selectTv;

    @NonNull
    public final TransparentSampleCoverVideo videoPlayer;

    /**
     * Private, so bind is the only way to build an instance, and every field arrives already
     * checked non-null.
     */
    private ActivityVideoBackdropAddBinding(@NonNull ConstraintLayout rootLayout,
            @NonNull TextView applyTv, @NonNull ImageView bgIv, @NonNull ImageView bgVideoIv,
            @NonNull LinearLayout bottomLl, @NonNull CutView cutView,
            @NonNull IncludeTitleBinding includeTitle, @NonNull RecyclerView recyclerView,
            @NonNull TextView selectTv, @NonNull TransparentSampleCoverVideo videoPlayer) {
        this.rootLayout = rootLayout;
        this.applyTv = applyTv;
        this.bgIv = bgIv;
        this.bgVideoIv = bgVideoIv;
        this.bottomLl = bottomLl;
        this.cutView = cutView;
        this.includeTitle = includeTitle;
        this.recyclerView = recyclerView;
        this.selectTv = selectTv;
        this.videoPlayer = videoPlayer;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static ActivityVideoBackdropAddBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the inflater has no container to build layout params from, so the
        // layout_ attributes on the root element are dropped.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityVideoBackdropAddBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed only so the root gets layout params suited to it; attaching is left
        // to the addView step below, so attachToParent true with a null parent throws
        // NullPointerException there.
        View root = inflater.inflate(R.layout.activity_video_backdrop_add, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityVideoBackdropAddBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first missing view.
        int id;
        missingId: {
            // Setting id before each lookup is what lets the code after the block report the right
            // name: after a break, id still holds the id whose lookup returned null.
            id = R.id.apply_tv;
            TextView applyTv = (TextView) rootView.findViewById(id);
            if (applyTv == null) {
                break missingId;
            }

            id = R.id.bg_iv;
            ImageView bgIv = (ImageView) rootView.findViewById(id);
            if (bgIv == null) {
                break missingId;
            }

            id = R.id.bg_video_iv;
            ImageView bgVideoIv = (ImageView) rootView.findViewById(id);
            if (bgVideoIv == null) {
                break missingId;
            }

            id = R.id.bottom_ll;
            LinearLayout bottomLl = (LinearLayout) rootView.findViewById(id);
            if (bottomLl == null) {
                break missingId;
            }

            id = R.id.cut_view;
            CutView cutView = (CutView) rootView.findViewById(id);
            if (cutView == null) {
                break missingId;
            }

            // The include is fetched as a plain View and bound before the later lookups, so any
            // exception from IncludeTitleBinding.bind surfaces ahead of a missing recycler_view,
            // select_tv or video_player.
            id = R.id.include_title;
            View includeTitle = rootView.findViewById(id);
            if (includeTitle == null) {
                break missingId;
            }
            IncludeTitleBinding binding_includeTitle = IncludeTitleBinding.bind(includeTitle);

            id = R.id.recycler_view;
            RecyclerView recyclerView = (RecyclerView) rootView.findViewById(id);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.id.select_tv;
            TextView selectTv = (TextView) rootView.findViewById(id);
            if (selectTv == null) {
                break missingId;
            }

            id = R.id.video_player;
            TransparentSampleCoverVideo videoPlayer = (TransparentSampleCoverVideo) rootView.findViewById(id);
            if (videoPlayer == null) {
                break missingId;
            }

            // Reached only when all nine lookups succeeded.
            return new ActivityVideoBackdropAddBinding((ConstraintLayout) rootView, applyTv, bgIv,
                    bgVideoIv, bottomLl, cutView, binding_includeTitle, recyclerView, selectTv,
                    videoPlayer);
        }
        // Example: if both bg_iv and cut_view are missing, the block breaks at bg_iv because it is
        // checked first, and the message carries its full resource name in package:id/entry form.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
