/*
 * List adapter that gives each row holder its own view model, fills it from the item in
 * bindViewModel and exposes it to the layout as the viewModel variable. The mvm map records which
 * view model last showed each item, and setItems prunes entries for items no longer in the
 * collection.
 */
package com.weltadex.databinding.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.DiffUtil;

import java.lang.reflect.ParameterizedType;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;

public abstract class RecyclerViewAdapter<M, VM> extends DiffRecyclerViewAdapter<M, RVAdapterViewHolder<VM>> {

    private int[] resIdsViews;

    private HashMap<M, VM> mvm = new HashMap<>();

    public RecyclerViewAdapter(DiffUtil.ItemCallback<M> diffCallback, LifecycleOwner lifecycleOwner, int... resIdsViews) {
        super(diffCallback, lifecycleOwner);
        this.resIdsViews = resIdsViews;
    }

    public RecyclerViewAdapter(LifecycleOwner lifecycleOwner, int... resIdsViews) {
        this(null, lifecycleOwner, resIdsViews);
    }

    @NonNull
    @Override
    public RVAdapterViewHolder<VM> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType indexes resIdsViews; with the default view type 0 the first layout is used.
        return RVAdapterViewHolder.create(createViewModel(viewType), parent, resIdsViews[viewType]);
    }

    /**
     * Instantiates the second type argument of the direct superclass through its public
     * no-argument constructor. This works only for a subclass that names a concrete VM type; any
     * failure is swallowed and null is returned.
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

    @Override
    public void onBindViewHolder(@NonNull RVAdapterViewHolder<VM> holder, int position) {
        M item = getItem(position);
        VM vm = holder.getVm();
        // Items act as keys through equals and hashCode.
        mvm.put(item, vm);
        bindViewModel(item, vm, position);
        holder.binding.setVariable(BR.viewModel, vm);
    }

    protected abstract void bindViewModel(M item, VM vm, int position);

    @Override
    public void setItems(Collection<M> items) {
        super.setItems(items);
        Collection<M> allItems = getAllItems();
        HashSet<M> keys = new HashSet<>(mvm.keySet());
        // Example: map keys A, B, C and new items B, C, D leave only A to be removed.
        keys.removeAll(allItems);

        for (M m : keys) {
            mvm.remove(m);
        }
    }

    public VM getViewModel(M m) {
        return mvm.get(m);
    }

    public Collection<VM> getViewModels() {
        return mvm.values();
    }

}
