/*
 * Keeps the full item collection and shows a filtered, sorted view of it through an
 * AsyncListDiffer. Both setItems and setFilter start an AsyncTaskItems pass on
 * LastExecutor.LAST_EXECUTOR that filters and sorts itemsAll and submits the result, and position
 * and count lookups read the differ's current list. The differ must exist before any of these run,
 * set by the second constructor or by setAsyncListDiffer, or getAsyncListDiffer throws.
 */
package com.weltadex.databinding.adapter;

import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.AsyncListDiffer;
import androidx.recyclerview.widget.DiffUtil;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class DiffRecyclerViewAdapter<T, VH extends BindingViewHolder> extends DataBindingRecyclerViewAdapter<VH> {

    private DiffListener diffListener;

    private Filter<T> filter;

    private Comparator<T> comparator;

    private AsyncListDiffer<T> asyncListDiffer;

    /**
     * The unfiltered items last passed to setItems; null until then, so a setFilter call before it
     * only stores the filter.
     */
    private Collection<T> itemsAll;

    public DiffRecyclerViewAdapter(LifecycleOwner lifecycleOwner) {
        super(lifecycleOwner);
    }

    public DiffRecyclerViewAdapter(DiffUtil.ItemCallback<T> diffCallback, LifecycleOwner lifecycleOwner) {
        this(lifecycleOwner);
        setAsyncListDiffer(diffCallback);
    }

    private AsyncListDiffer<T> getAsyncListDiffer() {
        if (asyncListDiffer == null) {
            throw new RuntimeException("Are you called setAsyncListDiffer?");
        }
        return asyncListDiffer;
    }

    public void setAsyncListDiffer(DiffUtil.ItemCallback<T> diffCallback) {
        this.asyncListDiffer = new AsyncListDiffer<>(this, diffCallback);
    }

    public void setFilter(Filter<T> filter) {
        this.filter = filter;

        if (itemsAll != null) {
            AsyncTaskItems<T> calcDiffTask = new AsyncTaskItems<>(diffListener, comparator, this.filter, getAsyncListDiffer());
            calcDiffTask.executeOnExecutor(LastExecutor.LAST_EXECUTOR, itemsAll);
        }
    }

    /**
     * Only stored: the new order applies on the next setItems or setFilter call.
     */
    public void setComparator(Comparator<T> comparator) {
        this.comparator = comparator;
    }

    public void setDiffListener(DiffListener diffListener) {
        this.diffListener = diffListener;
    }

    /**
     * Positions index the filtered, sorted list, not itemsAll.
     */
    public T getItem(int position) {
        return getAsyncListDiffer().getCurrentList().get(position);
    }

    @SuppressWarnings("WeakerAccess")
    public List<T> getItems() {
        return getAsyncListDiffer().getCurrentList();
    }

    @SuppressWarnings("WeakerAccess")
    public Collection<T> getAllItems() {
        // A read-only view of the same collection rather than a copy, so later changes by the
        // caller show through.
        return itemsAll == null ? null : Collections.unmodifiableCollection(itemsAll);
    }

    public void setItems(Collection<T> items) {
        // Stored by reference; the task copies it on its background thread before sorting.
        this.itemsAll = items;
        AsyncTaskItems<T> calcDiffTask = new AsyncTaskItems<>(diffListener, comparator, filter, getAsyncListDiffer());
        calcDiffTask.executeOnExecutor(LastExecutor.LAST_EXECUTOR, itemsAll);
    }

    @Override
    public int getItemCount() {
        return getAsyncListDiffer().getCurrentList().size();
    }

    public interface DiffListener {
        void onPreCalcDiff();

        void onPostCalcDiff();

        void onPostDispatch();
    }

    public interface Filter<T> {
        boolean apply(T input);
    }
}
