package com.bl.twd.aiui.activity;

import androidx.viewbinding.ViewBinding;

import com.dylanc.viewbinding.ViewBindingUtil;

/**
 * A screen whose content is the view binding VB, inflated from the class's generic type argument.
 */
public abstract class BaseVBActivity<VB extends ViewBinding> extends BaseActivity {

    protected VB binding;
    protected String pageTitle;

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void setContentLayout() {
        binding = ViewBindingUtil.inflateWithGeneric(this, getLayoutInflater(), null, false);
        setContentView(binding.getRoot());
    }

    public VB getBinding() {
        return binding;
    }
}
