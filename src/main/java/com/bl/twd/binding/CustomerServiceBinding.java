package com.bl.twd.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.bl.twd.R;

/**
 * Holds the views of customer_service. titleBar is a nested binding of the included title bar.
 * Every field is non-null once an instance exists, because bind throws rather than build a
 * partial binding.
 */
public final class CustomerServiceBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TitleBarBinding titleBar;

    @NonNull
    public final FrameLayout qrCodeContainer;

    @NonNull
    public final ImageView qrCodeIv;

    @NonNull
    public final TextView serviceBtn;

    @NonNull
    public final TextView saveBtn;

    @NonNull
    public final TextView shareBtn;

    private CustomerServiceBinding(
            @NonNull LinearLayout rootView,
            @NonNull TitleBarBinding titleBar,
            @NonNull FrameLayout qrCodeContainer,
            @NonNull ImageView qrCodeIv,
            @NonNull TextView serviceBtn,
            @NonNull TextView saveBtn,
            @NonNull TextView shareBtn) {
        this.rootView = rootView;
        this.titleBar = titleBar;
        this.qrCodeContainer = qrCodeContainer;
        this.qrCodeIv = qrCodeIv;
        this.serviceBtn = serviceBtn;
        this.saveBtn = saveBtn;
        this.shareBtn = shareBtn;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CustomerServiceBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CustomerServiceBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflated unattached so bind sees the layout root, not the parent. When attachToParent is
        // true, parent must be non-null.
        View root = inflater.inflate(R.layout.customer_service, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CustomerServiceBinding bind(@NonNull View rootView) {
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

            id = R.id.qr_code_container;
            FrameLayout qrCodeContainer = rootView.findViewById(id);
            if (qrCodeContainer == null) {
                break missingId;
            }

            id = R.id.qr_code_iv;
            ImageView qrCodeIv = rootView.findViewById(id);
            if (qrCodeIv == null) {
                break missingId;
            }

            id = R.id.service_btn;
            TextView serviceBtn = rootView.findViewById(id);
            if (serviceBtn == null) {
                break missingId;
            }

            id = R.id.save_btn;
            TextView saveBtn = rootView.findViewById(id);
            if (saveBtn == null) {
                break missingId;
            }

            id = R.id.share_btn;
            TextView shareBtn = rootView.findViewById(id);
            if (shareBtn == null) {
                break missingId;
            }

            // The root must be a LinearLayout; otherwise this cast throws ClassCastException.
            return new CustomerServiceBinding((LinearLayout) rootView, titleBar, qrCodeContainer,
                    qrCodeIv, serviceBtn, saveBtn, shareBtn);
        }
        // id still holds the ID whose lookup returned null.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
