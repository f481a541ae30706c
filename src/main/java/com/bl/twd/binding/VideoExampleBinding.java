/*
 * Binds a layout rooted in a ConstraintLayout to a back ImageView, a MagicIndicator, a nested
 * title ConstraintLayout and a ViewPager. bind looks the four children up in a fixed order and
 * returns a holder only when all of them exist; otherwise it throws, naming the first missing ID.
 * The inflate overloads produce the root and hand it to bind, and getRoot returns that same root.
 */
package com.bl.twd.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.bl.twd.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class VideoExampleBinding implements ViewBinding {
    @NonNull
    public final ImageView backIv;
    /**
     * MagicIndicator comes from the magicindicator library and is looked up like any other view.
     */
    @NonNull
    public final MagicIndicator exampleIndicator;
    @NonNull
    public final ConstraintLayout exampleTitleLayout;
    @NonNull
    public final ViewPager exampleViewPager;
    @NonNull
    private final ConstraintLayout rootLayout;

    private VideoExampleBinding(@NonNull ConstraintLayout view, @NonNull ImageView backIv, @NonNull MagicIndicator exampleIndicator, @NonNull ConstraintLayout exampleTitleLayout, @NonNull ViewPager exampleViewPager) {
        this.rootLayout = view;
        this.backIv = backIv;
        this.exampleIndicator = exampleIndicator;
        this.exampleTitleLayout = exampleTitleLayout;
        this.exampleViewPager = exampleViewPager;
    }

    @NonNull
    public static VideoExampleBinding bind(@NonNull View view) {
        // id is advanced before each lookup, so it always names the view being searched. Example:
        // if back_iv and example_indicator are found but example_title_layout is missing, id is
        // R.id.example_title_layout and example_view_pager is never searched.
        int id = R.id.back_iv;
        ImageView backIv = (ImageView) view.findViewById(R.id.back_iv);
        if (backIv != null) {
            id = R.id.example_indicator;
            MagicIndicator exampleIndicator = (MagicIndicator) view.findViewById(R.id.example_indicator);
            if (exampleIndicator != null) {
                id = R.id.example_title_layout;
                ConstraintLayout exampleTitleLayout = (ConstraintLayout) view.findViewById(R.id.example_title_layout);
                if (exampleTitleLayout != null) {
                    id = R.id.example_view_pager;
                    ViewPager exampleViewPager = (ViewPager) view.findViewById(R.id.example_view_pager);
                    if (exampleViewPager != null) {
                        // The root is cast to ConstraintLayout only after all four children exist;
                        // a root of another type then throws ClassCastException instead.
                        return new VideoExampleBinding((ConstraintLayout) view, backIv, exampleIndicator, exampleTitleLayout, exampleViewPager);
                    }
                }
            }
        }
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @NonNull
    public static VideoExampleBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootLayout;
    }

    @NonNull
    public static VideoExampleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflation never attaches; the later addView keeps the inflated root as the view passed
        // to bind.
        View view = inflater.inflate(R.layout.activity_video_example, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }
}
