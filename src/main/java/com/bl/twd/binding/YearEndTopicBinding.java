/*
 * Turns the year_end_topic layout into a typed holder of its views. Both inflate overloads end in
 * bind, which finds the title_bar view and seven TextViews by ID in a fixed order, wraps the title
 * bar view with TitleBarBinding.bind, and hands everything to the private constructor. Instances
 * share no state and every field is final, so a binding keeps pointing at the views of the root it
 * was built from.
 */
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

/**
 * Holds the views of year_end_topic. titleBar is a nested binding of the included title bar.
 * Every field is non-null once an instance exists, because bind throws rather than build a
 * partial binding.
 */
public final class YearEndTopicBinding implements ViewBinding {

    /**
     * Private and reachable only through getRoot, which narrows the ViewBinding return type from
     * View to LinearLayout so callers need no cast.
     */
    @NonNull
    private final LinearLayout rootView;

    /**
     * Built by TitleBarBinding.bind from the view with ID title_bar; any exception that call
     * throws leaves bind uncaught.
     */
    @NonNull
    public final TitleBarBinding titleBar;

    @NonNull
    public final TextView btnYearReview;

    @NonNull
    public final TextView btnSummary;

    @NonNull
    public final TextView btnBlessing;

    @NonNull
    public final TextView btnPoster;

    @NonNull
    public final TextView btnWallpaper;

    @NonNull
    public final TextView btnCreativeAvatar;

    @NonNull
    public final TextView btnVideoScript;

    /**
     * Private, so bind is the only way to get an instance, and every argument has already passed
     * its null check.
     */
    private YearEndTopicBinding(
            @NonNull LinearLayout rootView,
            @NonNull TitleBarBinding titleBar,
            @NonNull TextView btnYearReview,
            @NonNull TextView btnSummary,
            @NonNull TextView btnBlessing,
            @NonNull TextView btnPoster,
            @NonNull TextView btnWallpaper,
            @NonNull TextView btnCreativeAvatar,
            @NonNull TextView btnVideoScript) {
        // Arguments arrive in the order bind passes them; seven share the type TextView, so
        // swapping two in that call still compiles but ties each field to the wrong view.
        this.rootView = rootView;
        this.titleBar = titleBar;
        this.btnYearReview = btnYearReview;
        this.btnSummary = btnSummary;
        this.btnBlessing = btnBlessing;
        this.btnPoster = btnPoster;
        this.btnWallpaper = btnWallpaper;
        this.btnCreativeAvatar = btnCreativeAvatar;
        this.btnVideoScript = btnVideoScript;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static YearEndTopicBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent the inflater has no container to build LayoutParams from, so the
        // root's layout_ attributes are not applied until a container adds it.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static YearEndTopicBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflated unattached so bind sees the layout root, not the parent. When attachToParent is
        // true, parent must be non-null.
        View root = inflater.inflate(R.layout.year_end_topic, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after the attach, so when a view is missing, root is already a child of parent
        // by the time the exception is thrown.
        return bind(root);
    }

    @NonNull
    public static YearEndTopicBinding bind(@NonNull View rootView) {
        // On the first missing view, leave the block and report its resource name.
        int id;
        missingId:
        {
            // Lookups run top to bottom and stop at the first null; if btn_summary and btn_poster
            // are both absent, only btn_summary is reported.
            id = R.id.title_bar;
            View titleBarView = rootView.findViewById(id);
            if (titleBarView == null) {
                break missingId;
            }
            TitleBarBinding titleBar = TitleBarBinding.bind(titleBarView);

            id = R.id.btn_year_review;
            // findViewById casts to the declared type, so a view with this ID that is not a
            // TextView throws ClassCastException instead of taking the missing-view path.
            TextView btnYearReview = rootView.findViewById(id);
            if (btnYearReview == null) {
                break missingId;
            }

            id = R.id.btn_summary;
            TextView btnSummary = rootView.findViewById(id);
            if (btnSummary == null) {
                break missingId;
            }

            id = R.id.btn_blessing;
            TextView btnBlessing = rootView.findViewById(id);
            if (btnBlessing == null) {
                break missingId;
            }

            id = R.id.btn_poster;
            TextView btnPoster = rootView.findViewById(id);
            if (btnPoster == null) {
                break missingId;
            }

            id = R.id.btn_wallpaper;
            TextView btnWallpaper = rootView.findViewById(id);
            if (btnWallpaper == null) {
                break missingId;
            }

            id = R.id.btn_creative_avatar;
            TextView btnCreativeAvatar = rootView.findViewById(id);
            if (btnCreativeAvatar == null) {
                break missingId;
            }

            id = R.id.btn_video_script;
            TextView btnVideoScript = rootView.findViewById(id);
            if (btnVideoScript == null) {
                break missingId;
            }

            // The root must be a LinearLayout; otherwise this cast throws ClassCastException.
            return new YearEndTopicBinding((LinearLayout) rootView, titleBar, btnYearReview,
                    btnSummary, btnBlessing, btnPoster, btnWallpaper, btnCreativeAvatar,
                    btnVideoScript);
        }
        // id still holds the ID whose lookup returned null.
        String missingId = rootView.getResources().getResourceName(id);
        // getResourceName returns a package:type/entry name, so a missing btn_summary gives
        // "Missing required view with ID: com.bl.twd:id/btn_summary".
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
