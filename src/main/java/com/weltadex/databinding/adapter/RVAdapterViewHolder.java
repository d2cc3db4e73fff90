/*
 * Row holder that pairs one binding with one view model created together with it. The view model
 * outlives any single item and is reused each time the holder is rebound to another position.
 */
package com.weltadex.databinding.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.databinding.ViewDataBinding;

public class RVAdapterViewHolder<VM> extends BindingViewHolder<ViewDataBinding> {

    private VM vm;

    private RVAdapterViewHolder(ViewDataBinding binding, VM vm) {
        super(binding);
        this.vm = vm;
    }

    static <VM> RVAdapterViewHolder<VM> create(VM vm, ViewGroup parent, int layout) {
        ViewDataBinding viewDataBinding = getViewDataBinding(
                layout, LayoutInflater.from(parent.getContext()), parent);

        return new RVAdapterViewHolder<>(viewDataBinding, vm);
    }

    public VM getVm() {
        return vm;
    }
}
