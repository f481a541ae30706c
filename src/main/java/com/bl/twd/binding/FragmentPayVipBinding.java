/*
 * Exposes the child views of the fragment_pay_vip layout as typed fields of one
 * LinearLayout-rooted binding. Callers either call inflate, which builds the view tree, optionally
 * adds it to a parent and then hands the root to bind, or call bind on a root they already hold.
 * bind looks up all ten views by ID in a fixed order and builds the binding only when every lookup
 * succeeds. getRoot returns the same view that was passed to bind, after the cast.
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
import androidx.viewbinding.ViewBinding;

import cn.iwgang.countdownview.CountdownView;
import com.bl.baseutils.widget.GradientView;
import com.bl.baseutils.widget.GridViewForScrollView;
import com.bl.twd.R;

/**
 * Holds the views of fragment_pay_vip.
 * Every field is non-null once an instance exists, because bind throws rather than build a
 * partial binding.
 */
public final class FragmentPayVipBinding implements ViewBinding {

    /**
     * This is the view given to bind, cast to LinearLayout; callers reach it only through getRoot.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final GridViewForScrollView productGrid;

    @NonNull
    public final LinearLayout couponLayout;

    @NonNull
    public final TextView couponPriceText;

    @NonNull
    public final CountdownView countdownView;

    /**
     * Held as a TextView, so bind fails with ClassCastException if the element at equity_layout is
     * another kind of view.
     */
    @NonNull
    public final TextView equityLayout;

    @NonNull
    public final GradientView payButton;

    /**
     * This is a plain ImageView, not a CheckBox, so it keeps no checked state of its own; any
     * agree state must be tracked outside this binding.
     */
    @NonNull
    public final ImageView agreeCheckBox;

    @NonNull
    public final TextView protocolHintText;

    @NonNull
    public final TextView agreementText;

    private FragmentPayVipBinding(
            @NonNull LinearLayout rootView,
            @NonNull TextView titleText,
            @NonNull GridViewForScrollView productGrid,
            @NonNull LinearLayout couponLayout,
            @NonNull TextView couponPriceText,
            @NonNull CountdownView countdownView,
            @NonNull TextView equityLayout,
            @NonNull GradientView payButton,
            @NonNull ImageView agreeCheckBox,
            @NonNull TextView protocolHintText,
            @NonNull TextView agreementText) {
        this.rootView = rootView;
        this.titleText = titleText;
        this.productGrid = productGrid;
        this.couponLayout = couponLayout;
        this.couponPriceText = couponPriceText;
        this.countdownView = countdownView;
        this.equityLayout = equityLayout;
        this.payButton = payButton;
        this.agreeCheckBox = agreeCheckBox;
        this.protocolHintText = protocolHintText;
        this.agreementText = agreementText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Passing a null parent means the root's layout_ attributes have no parent to resolve against,
     * and the result is left detached.
     */
    @NonNull
    public static FragmentPayVipBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentPayVipBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflated unattached so bind sees the layout root, not the parent. When attachToParent is
        // true, parent must be non-null.
        View root = inflater.inflate(R.layout.fragment_pay_vip, parent, false);
        // The view is added before bind runs, so if bind throws, the root stays attached to
        // parent.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentPayVipBinding bind(@NonNull View rootView) {
        // On the first missing view, leave the block and report its resource name.
        int id;
        missingId:
        {
            id = R.id.title_text;
            // findViewById casts to the variable's declared type, so a view with this ID but a
            // different class throws ClassCastException here instead of reaching the missing-ID
            // report.
            TextView titleText = rootView.findViewById(id);
            if (titleText == null) {
                break missingId;
            }

            // The lookups run in a fixed order, so only the first absent ID is reported; if both
            // product_grid and agreement_text are missing, the message names product_grid.
            id = R.id.product_grid;
            GridViewForScrollView productGrid = rootView.findViewById(id);
            if (productGrid == null) {
                break missingId;
            }

            id = R.id.coupon_layout;
            LinearLayout couponLayout = rootView.findViewById(id);
            if (couponLayout == null) {
                break missingId;
            }

            id = R.id.coupon_price_text;
            TextView couponPriceText = rootView.findViewById(id);
            if (couponPriceText == null) {
                break missingId;
            }

            id = R.id.countdown_view;
            CountdownView countdownView = rootView.findViewById(id);
            if (countdownView == null) {
                break missingId;
            }

            id = R.id.equity_layout;
            TextView equityLayout = rootView.findViewById(id);
            if (equityLayout == null) {
                break missingId;
            }

            id = R.id.pay_button;
            GradientView payButton = rootView.findViewById(id);
            if (payButton == null) {
                break missingId;
            }

            id = R.id.agree_check_box;
            ImageView agreeCheckBox = rootView.findViewById(id);
            if (agreeCheckBox == null) {
                break missingId;
            }

            id = R.id.protocol_hint_text;
            TextView protocolHintText = rootView.findViewById(id);
            if (protocolHintText == null) {
                break missingId;
            }

            id = R.id.agreement_text;
            TextView agreementText = rootView.findViewById(id);
            if (agreementText == null) {
                break missingId;
            }

            // The root must be a LinearLayout; otherwise this cast throws ClassCastException.
            return new FragmentPayVipBinding((LinearLayout) rootView, titleText, productGrid,
                    couponLayout, couponPriceText, countdownView, equityLayout, payButton,
                    agreeCheckBox, protocolHintText, agreementText);
        }
        // id still holds the ID whose lookup returned null.
        String missingId = rootView.getResources().getResourceName(id);
        // getResourceName returns the package:type/entry form, so a missing title_text gives a
        // message ending in ":id/title_text".
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
