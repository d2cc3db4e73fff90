/*
 * Paged counterpart of RecyclerViewAdapter: rows come from a PagedList, each holder owns a view
 * model made reflectively from the VM type argument, and bindViewModel fills it per item. mvm
 * tracks the view model last bound to each loaded item and is emptied whenever a new PagedList is
 * submitted.
 */
package com.weltadex.databinding.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.paging.PagedList;
import androidx.recyclerview.widget.DiffUtil;

import java.lang.reflect.ParameterizedType;
import java.util.Collection;
import java.util.HashMap;

public abstract class RecyclerViewDataSourceAdapter<M, VM> extends DataSourcePagedAdapter<M, RVAdapterViewHolder<VM>> {

    private HashMap<M, VM> mvm = new HashMap<>();

    private int[] resIdsViews;

    public RecyclerViewDataSourceAdapter(@NonNull DiffUtil.ItemCallback<M> diffCallback, LifecycleOwner lifecycleOwner, int pageSize, int... resIdsViews) {
        super(diffCallback, lifecycleOwner, pageSize);
        this.resIdsViews = resIdsViews;
    }

    @NonNull
    @Override
    public RVAdapterViewHolder<VM> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return RVAdapterViewHolder.create(createViewModel(viewType), parent, resIdsViews[viewType]);
    }

    @Override
    public void onBindViewHolder(@NonNull RVAdapterViewHolder<VM> holder, int position) {
        M item = getItem(position);
        // Placeholders for items not yet loaded arrive as null; such rows keep whatever view model
        // state their binding already had.
        if (item != null) {
            VM vm = holder.getVm();
            mvm.put(item, vm);
            bindViewModel(item, vm, position);
            holder.binding.setVariable(BR.viewModel, vm);
        }
    }

    /**
     * Requires the concrete class to extend this one directly, with a concrete VM that has a
     * public no-argument constructor; otherwise null is returned.
     */
    protected VM createViewModel(int id) {
        VM vm = null;
        try {
            vm = (VM) ((Class) ((ParameterizedType) getClass()
                    .getGenericSuperclass())
                    .getActualTypeArguments()[1])
                    .getConstructor()
                    .newInstance();
        } catch (Throwable ignore) {
        }
        return vm;
    }

    protected abstract void bindViewModel(M item, VM vm, int position);

    @Override
    public void submitList(PagedList<M> pagedList) {
        // Clearing first drops the view models of the old list, so getViewModel only answers for
        // items bound since this call.
        mvm.clear();
        super.submitList(pagedList);
    }

    public VM getViewModel(M m) {
        return mvm.get(m);
    }

    public Collection<VM> getViewModels() {
        return mvm.values();
    }
}
