/*
 * Row holder that carries a data binding whose root view becomes the item view. A helper inflates
 * a layout into a binding with the default component, without attaching it, and leaves attachment
 * to RecyclerView.
 */
package com.weltadex.databinding.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public class BindingViewHolder<T extends ViewDataBinding> extends RecyclerView.ViewHolder {

    public final T binding;

    protected BindingViewHolder(T binding) {
        super(binding.getRoot());
        this.binding = binding;
    }

    protected static ViewDataBinding getViewDataBinding(int layout, LayoutInflater inflater, ViewGroup parent) {
        return DataBindingUtil.inflate(inflater, layout, parent,false,  DataBindingUtil.getDefaultComponent());
    }
}
