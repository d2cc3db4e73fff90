/*
 * Runs one filter-and-sort pass off the main thread and hands the result to an AsyncListDiffer.
 * First, onPreExecute tells the optional DiffListener that work is starting. Next, doInBackground
 * copies or filters the collection and sorts that copy. Last, onPostExecute, back on the main
 * thread, fires onPostCalcDiff, submits the list and then fires onPostDispatch. The caller's
 * collection is never reordered, because sorting always acts on a new list.
 */
package com.weltadex.databinding.adapter;

import android.os.AsyncTask;

import androidx.recyclerview.widget.AsyncListDiffer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Filters and sorts items in background task, then submits them to the differ
 */
class AsyncTaskItems<T> extends AsyncTask<Collection<T>, Void, List<T>> {

    private DiffRecyclerViewAdapter.DiffListener diffListener;

    private Comparator<T> comparator;

    private DiffRecyclerViewAdapter.Filter<T> filter;

    private AsyncListDiffer<T> asyncListDiffer;

    AsyncTaskItems(DiffRecyclerViewAdapter.DiffListener diffListener, Comparator<T> comparator, DiffRecyclerViewAdapter.Filter<T> filter, AsyncListDiffer<T> asyncListDiffer) {
        this.diffListener = diffListener;
        this.comparator = comparator;
        this.filter = filter;
        this.asyncListDiffer = asyncListDiffer;
    }

    /**
     * Keeps the items for which the filter returns true, in iteration order; an empty input gives
     * an empty list.
     */
    private static <T> ArrayList<T> filter(Collection<T> allItems, DiffRecyclerViewAdapter.Filter<T> filter) {
        ArrayList<T> result = new ArrayList<>();
        for (T item : allItems) {
            if (filter.apply(item)) {
                result.add(item);
            }
        }
        return result;
    }

    @Override
    protected void onPreExecute() {
        if (diffListener != null) {
            diffListener.onPreCalcDiff();
        }
    }

    @SafeVarargs
    @Override
    protected final List<T> doInBackground(Collection<T>... allItems) {
        List<T> result;
        // Only the first argument is read, and the shown callers pass exactly one collection.
        Collection<T> input = allItems[0];

        // With no filter the input is still copied, so the sort below works on a list this task
        // owns. Example: input [3, 1, 2], no filter and an ascending comparator give [1, 2, 3],
        // while the input keeps its order.
        if (filter == null) {
            result = new ArrayList<>(input);
        } else {
            result = filter(input, filter);
        }

        if (comparator != null) {
            Collections.sort(result, comparator);
        }

        return result;
    }

    @Override
    protected void onPostExecute(List<T> asyncTaskItems) {
        if (diffListener != null) {
            diffListener.onPostCalcDiff();
        }

        asyncListDiffer.submitList(asyncTaskItems);

        if (diffListener != null) {
            diffListener.onPostDispatch();
        }
    }
}
