package com.weltadex.databinding.adapter;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.paging.DataSource;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PagedList;
import androidx.recyclerview.widget.DiffUtil;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public abstract class DataSourcePagedAdapter<M, VH extends BindingViewHolder> extends DataBindingRecyclerViewPagedAdapter<M, VH> {

    /**
     * One background thread for the fetches of every list that submitDataSource builds.
     */
    private static final Executor FETCH_EXECUTOR = Executors.newSingleThreadExecutor();

    private int pageSize;

    public DataSourcePagedAdapter(@NonNull DiffUtil.ItemCallback<M> diffCallback, LifecycleOwner lifecycleOwner, int pageSize) {
        super(diffCallback, lifecycleOwner);
        this.pageSize = pageSize;
    }

    public int getPageSize() {
        return pageSize;
    }

    /**
     * Each call builds one fixed PagedList, fetched on the shared FETCH_EXECUTOR. Callbacks are
     * delivered on the main thread.
     */
    public void submitDataSource(DataSource<Integer, M> dataSourcePaged) {
        PagedList<M> build = new PagedList.Builder<>(dataSourcePaged, pageSize)
                .setNotifyExecutor(new MainThreadExecutor())
                .setFetchExecutor(FETCH_EXECUTOR).build();

        submitList(build);
    }

    /**
     * Observes with lifecycleOwner, so lists stop arriving once it is destroyed. Each call adds
     * another observer.
     */
    public void submitDataSourceFactory(DataSource.Factory<Integer, M> dataSourceFactory) {
        submitDataSourceFactory(dataSourceFactory, null);
    }

    /**
     * The same, with a callback that hears when the lists built load their first and last items,
     * or none.
     */
    public void submitDataSourceFactory(DataSource.Factory<Integer, M> dataSourceFactory,
                                        PagedList.BoundaryCallback<M> boundaryCallback) {
        new LivePagedListBuilder<>(dataSourceFactory, pageSize).setBoundaryCallback(boundaryCallback)
                .build().observe(lifecycleOwner, this::submitList);
    }


    /**
     * Always posts, so a runnable submitted from the main thread still runs later.
     */
    protected static class MainThreadExecutor implements Executor {

        private final Handler mHandler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable runnable) {
            mHandler.post(runnable);
        }
    }
}
