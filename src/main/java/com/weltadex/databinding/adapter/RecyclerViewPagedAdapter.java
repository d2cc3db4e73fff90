package com.weltadex.databinding.adapter;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.paging.DataSource;
import androidx.paging.PageKeyedDataSource;
import androidx.paging.PagedList;
import androidx.recyclerview.widget.DiffUtil;

import java.util.List;

/**
 * Pages through a blocking loader, page 0 first, then page after page as the list scrolls, until a
 * page comes back shorter than pageSize. Pages load off the main thread and the boundary callback
 * hears of the first and last items, or of none.
 */
public abstract class RecyclerViewPagedAdapter<M, VM> extends RecyclerViewDataSourceAdapter<M, VM> {

    public RecyclerViewPagedAdapter(@NonNull DiffUtil.ItemCallback<M> diffCallback, Loader<M> loader, int pageSize,
                                    LifecycleOwner lifecycleOwner, PagedList.BoundaryCallback<M> boundaryCallback,
                                    int[] resIdsViews) {
        super(diffCallback, lifecycleOwner, pageSize, resIdsViews);
        submitDataSourceFactory(new DataSource.Factory<Integer, M>() {
            @NonNull
            @Override
            public DataSource<Integer, M> create() {
                return new LoaderDataSource<>(loader, pageSize);
            }
        }, boundaryCallback);
    }

    public interface Loader<M> {
        /**
         * Runs on a background thread and may block.
         */
        List<M> load(long page, int pageSize);
    }

    private static class LoaderDataSource<M> extends PageKeyedDataSource<Integer, M> {

        private final Loader<M> loader;
        private final int pageSize;

        LoaderDataSource(Loader<M> loader, int pageSize) {
            this.loader = loader;
            this.pageSize = pageSize;
        }

        @Override
        public void loadInitial(@NonNull LoadInitialParams<Integer> params, @NonNull LoadInitialCallback<Integer, M> callback) {
            List<M> page = loader.load(0, pageSize);
            callback.onResult(page, null, nextPage(0, page));
        }

        @Override
        public void loadBefore(@NonNull LoadParams<Integer> params, @NonNull LoadCallback<Integer, M> callback) {
            // Paging starts at page 0, so there is never a page before.
        }

        @Override
        public void loadAfter(@NonNull LoadParams<Integer> params, @NonNull LoadCallback<Integer, M> callback) {
            List<M> page = loader.load(params.key, pageSize);
            callback.onResult(page, nextPage(params.key, page));
        }

        private Integer nextPage(int page, List<M> items) {
            return items.size() < pageSize ? null : page + 1;
        }
    }
}
