/*
 * Inflates or wraps the ai_draw layout and exposes its seven required child views as typed final
 * fields. inflate builds the view tree detached and hands it to bind. bind looks each ID up in a
 * fixed order, and the first null result ends the lookup with a NullPointerException carrying that
 * ID's resource name. getRoot returns the same LinearLayout that bind cast from the root view.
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
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.bl.twd.R;
import com.google.android.material.appbar.AppBarLayout;
import net.lucode.hackware.magicindicator.MagicIndicator;

/**
 * Holds the views of ai_draw.
 * Every field is non-null once an instance exists, because bind throws rather than build a
 * partial binding.
 */
public final class AIDrawBinding implements ViewBinding {

    /**
     * Typed as LinearLayout, so getRoot callers need no cast.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final AppBarLayout appBarLayout;

    @NonNull
    public final Toolbar toolbar;

    @NonNull
    public final ImageView backImage;

    /**
     * bind only finds this indicator; nothing here connects it to viewPager.
     */
    @NonNull
    public final MagicIndicator magicIndicator;

    @NonNull
    public final TextView drawKeyZeroView;

    @NonNull
    public final TextView drawKeyOneView;

    @NonNull
    public final ViewPager viewPager;

    /**
     * Private, so bind is the only way to build an instance, and bind calls this only after every
     * lookup has succeeded.
     */
    private AIDrawBinding(
            @NonNull LinearLayout rootView,
            @NonNull AppBarLayout appBarLayout,
            @NonNull Toolbar toolbar,
            @NonNull ImageView backImage,
            @NonNull MagicIndicator magicIndicator,
            @NonNull TextView drawKeyZeroView,
            @NonNull TextView drawKeyOneView,
            @NonNull ViewPager viewPager) {
        this.rootView = rootView;
        this.appBarLayout = appBarLayout;
        this.toolbar = toolbar;
        this.backImage = backImage;
        this.magicIndicator = magicIndicator;
        this.drawKeyZeroView = drawKeyZeroView;
        this.drawKeyOneView = drawKeyOneView;
        this.viewPager = viewPager;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AIDrawBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root's own layout_ attributes have no container to be applied
        // against.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AIDrawBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflated unattached so bind sees the layout root, not the parent. When attachToParent is
        // true, parent must be non-null.
        View root = inflater.inflate(R.layout.ai_draw, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AIDrawBinding bind(@NonNull View rootView) {
        // On the first missing view, leave the block and report its resource name.
        int id;
        missingId:
        {
            // Lookups follow field order, so if several views are missing, the message names the
            // first; with all of them missing it names app_bar_layout.
            id = R.id.app_bar_layout;
            AppBarLayout appBarLayout = rootView.findViewById(id);
            if (appBarLayout == null) {
                break missingId;
            }

            id = R.id.toolbar;
            // findViewById searches the whole subtree, so the toolbar may sit inside appBarLayout
            // rather than directly under the root.
            Toolbar toolbar = rootView.findViewById(id);
            if (toolbar == null) {
                break missingId;
            }

            id = R.id.back_image;
            ImageView backImage = rootView.findViewById(id);
            if (backImage == null) {
                break missingId;
            }

            id = R.id.magic_indicator;
            MagicIndicator magicIndicator = rootView.findViewById(id);
            if (magicIndicator == null) {
                break missingId;
            }

            id = R.id.draw_key_zero_view;
            // The generic findViewById result is cast at this assignment, so a view with this ID
            // of another class throws ClassCastException here rather than being skipped.
            TextView drawKeyZeroView = rootView.findViewById(id);
            if (drawKeyZeroView == null) {
                break missingId;
            }

            id = R.id.draw_key_one_view;
            TextView drawKeyOneView = rootView.findViewById(id);
            if (drawKeyOneView == null) {
                break missingId;
            }

            id = R.id.view_pager;
            ViewPager viewPager = rootView.findViewById(id);
            if (viewPager == null) {
                break missingId;
            }

            // The root must be a LinearLayout; otherwise this cast throws ClassCastException.
            return new AIDrawBinding((LinearLayout) rootView, appBarLayout, toolbar, backImage,
                    magicIndicator, drawKeyZeroView, drawKeyOneView, viewPager);
        }
        // id still holds the ID whose lookup returned null.
        String missingId = rootView.getResources().getResourceName(id);
        // A message naming an ID, such as one ending in id/view_pager, points to the layout
        // lacking that required view.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
