/*
 * Wraps the fragment_vip_refuel layout in a typed holder. Either inflate builds the view tree and
 * passes its root to bind, or a caller passes an existing root straight to bind. bind looks up the
 * eight required children by ID in a fixed order and hands them, with the root, to the private
 * constructor. So every instance comes from a completed set of lookups. Instances hold only final
 * references to views that belong to the hierarchy, and there is no static state.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.bl.baseutils.widget.GradientView;
import com.bl.twd.R;

/**
 * Holds the views of fragment_vip_refuel.
 * Every field is non-null once an instance exists, because bind throws rather than build a
 * partial binding.
 */
public final class FragmentVipRefuelBinding implements ViewBinding {

    /**
     * Private and exposed only through getRoot; it is the same object bind received, cast to
     * LinearLayout.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final RecyclerView rvPackages;

    @NonNull
    public final LinearLayout layoutOilInfo;

    @NonNull
    public final TextView tvOilImageNum;

    @NonNull
    public final TextView tvOilVideoDuration;

    @NonNull
    public final TextView tvRules;

    @NonNull
    public final GradientView btnPay;

    @NonNull
    public final ImageView ivAgreeCheck;

    @NonNull
    public final TextView tvAgreementHint;

    /**
     * Private, so bind is its only caller; it stores the references as given, with no further
     * checks.
     */
    private FragmentVipRefuelBinding(
            @NonNull LinearLayout rootView,
            @NonNull RecyclerView rvPackages,
            @NonNull LinearLayout layoutOilInfo,
            @NonNull TextView tvOilImageNum,
            @NonNull TextView tvOilVideoDuration,
            @NonNull TextView tvRules,
            @NonNull GradientView btnPay,
            @NonNull ImageView ivAgreeCheck,
            @NonNull TextView tvAgreementHint) {
        this.rootView = rootView;
        this.rvPackages = rvPackages;
        this.layoutOilInfo = layoutOilInfo;
        this.tvOilImageNum = tvOilImageNum;
        this.tvOilVideoDuration = tvOilVideoDuration;
        this.tvRules = tvRules;
        this.btnPay = btnPay;
        this.ivAgreeCheck = ivAgreeCheck;
        this.tvAgreementHint = tvAgreementHint;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * With a null parent the inflater has no ViewGroup to build LayoutParams for, so the root's
     * layout_ attributes are dropped; use the three-argument form when they matter.
     */
    @NonNull
    public static FragmentVipRefuelBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentVipRefuelBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflated unattached so bind sees the layout root, not the parent. When attachToParent is
        // true, parent must be non-null.
        View root = inflater.inflate(R.layout.fragment_vip_refuel, parent, false);
        // The root is added to parent before bind runs, so if a required view is missing the
        // exception is thrown while the root stays attached to parent.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentVipRefuelBinding bind(@NonNull View rootView) {
        // On the first missing view, leave the block and report its resource name.
        int id;
        // The label and the later String share a name, which compiles because Java keeps labels
        // and variables in separate namespaces. Lookups run top to bottom: with rv_packages
        // present but layout_oil_info and tv_rules both absent, the exception names only
        // layout_oil_info.
        missingId:
        {
            id = R.id.rv_packages;
            // findViewById checks rootView itself, then its descendants. Its result is cast on
            // assignment, so a view of another class under this ID throws ClassCastException
            // instead of taking the missing-view path.
            RecyclerView rvPackages = rootView.findViewById(id);
            if (rvPackages == null) {
                break missingId;
            }

            id = R.id.layout_oil_info;
            LinearLayout layoutOilInfo = rootView.findViewById(id);
            if (layoutOilInfo == null) {
                break missingId;
            }

            id = R.id.tv_oil_image_num;
            TextView tvOilImageNum = rootView.findViewById(id);
            if (tvOilImageNum == null) {
                break missingId;
            }

            id = R.id.tv_oil_video_duration;
            TextView tvOilVideoDuration = rootView.findViewById(id);
            if (tvOilVideoDuration == null) {
                break missingId;
            }

            id = R.id.tv_rules;
            TextView tvRules = rootView.findViewById(id);
            if (tvRules == null) {
                break missingId;
            }

            id = R.id.btn_pay;
            GradientView btnPay = rootView.findViewById(id);
            if (btnPay == null) {
                break missingId;
            }

            id = R.id.iv_agree_check;
            ImageView ivAgreeCheck = rootView.findViewById(id);
            if (ivAgreeCheck == null) {
                break missingId;
            }

            id = R.id.tv_agreement_hint;
            TextView tvAgreementHint = rootView.findViewById(id);
            if (tvAgreementHint == null) {
                break missingId;
            }

            // The root must be a LinearLayout; otherwise this cast throws ClassCastException.
            return new FragmentVipRefuelBinding((LinearLayout) rootView, rvPackages, layoutOilInfo,
                    tvOilImageNum, tvOilVideoDuration, tvRules, btnPay, ivAgreeCheck,
                    tvAgreementHint);
        }
        // id still holds the ID whose lookup returned null.
        String missingId = rootView.getResources().getResourceName(id);
        // getResourceName yields the package:id/name form; it throws Resources.NotFoundException
        // if id is not a known resource.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
