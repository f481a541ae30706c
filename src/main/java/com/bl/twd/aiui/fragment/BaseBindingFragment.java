/*
 * Inflates the view binding named by the subclass's VB type argument and returns its root as the
 * fragment view, then calls the setupViews hook once that view exists, so subclasses reach their
 * views through binding rather than looking them up.
 */
package com.bl.twd.aiui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.bl.twd.base.AppEventCallback;
import com.bl.twd.contract.ActionCallback;
import com.bl.twd.base.ContextAware;
import com.dylanc.viewbinding.ViewBindingUtil;

import logging.core.util.AppLogger;

public abstract class BaseBindingFragment<VB extends ViewBinding> extends BaseFragment implements ActionCallback, ContextAware, AppEventCallback {

    protected VB binding;

    @Override
    public @Nullable View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        try {
            // If inflation throws, only the message is logged, binding stays null and the parent's
            // view is returned instead, so getBinding then yields null.
            binding = ViewBindingUtil.inflateWithGeneric(this, inflater, container, false);
            return binding.getRoot();
        } catch (Exception e) {
            AppLogger.error(e.getMessage());
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews();
    }

    public VB getBinding() {
        return binding;
    }

    // 子类可覆盖，用于初始化视图
    protected void setupViews() {
        // 默认实现为空，子类可选择性地覆盖
    }
}
