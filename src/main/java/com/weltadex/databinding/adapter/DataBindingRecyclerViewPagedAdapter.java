package com.weltadex.databinding.adapter;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.paging.AsyncPagedListDiffer;
import androidx.paging.PagedList;
import androidx.recyclerview.widget.DiffUtil;

/**
 * Paged twin of DataBindingRecyclerViewAdapter: the same listeners and lifecycle owner reach every
 * binding, while the items come from a PagedList diffed off the main thread.
 */
public abstract class DataBindingRecyclerViewPagedAdapter<M, VH extends BindingViewHolder> extends DataBindingRecyclerViewAdapter<VH> {

    protected final LifecycleOwner lifecycleOwner;

    private final AsyncPagedListDiffer<M> differ;

    public DataBindingRecyclerViewPagedAdapter(@NonNull DiffUtil.ItemCallback<M> diffCallback, LifecycleOwner lifecycleOwner) {
        super(lifecycleOwner);
        this.lifecycleOwner = lifecycleOwner;
        this.differ = new AsyncPagedListDiffer<>(this, diffCallback);
    }

    public void submitList(PagedList<M> pagedList) {
        differ.submitList(pagedList);
    }

    /**
     * Also tells the list which item is shown, so the next page loads as the end comes near. A
     * placeholder position gives null.
     */
    protected M getItem(int position) {
        return differ.getItem(position);
    }

    @Override
    public int getItemCount() {
        return differ.getItemCount();
    }
}
