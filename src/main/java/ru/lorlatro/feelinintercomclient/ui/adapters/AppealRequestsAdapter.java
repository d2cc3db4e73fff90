/*
 * Feeds the appeal request list from a paged source that fetches AppealRequestDto pages from the
 * API and binds each one to an item_appeal_request row through AppealRequestVM. The page loader
 * schedules the request on the io scheduler but waits for the result, so it can return a plain
 * list. If the request fails, it posts an alert to the host activity and hands back an empty list.
 * Every row shares the click callback stored here.
 */
package ru.lorlatro.feelinintercomclient.ui.adapters;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Consumer;
import androidx.core.util.ObjectsCompat;
import androidx.lifecycle.LifecycleOwner;
import androidx.paging.PagedList;
import androidx.recyclerview.widget.DiffUtil;

import com.weltadex.databinding.adapter.RecyclerViewPagedAdapter;

import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import ru.lorlatro.feelinintercomclient.R;
import ru.lorlatro.feelinintercomclient.network.dto.AppealRequestDto;
import ru.lorlatro.feelinintercomclient.network.repository.ApiRepository;
import ru.lorlatro.feelinintercomclient.ui.BaseActivity;
import ru.lorlatro.feelinintercomclient.ui.fragments.AppealRequestVM;

public class AppealRequestsAdapter extends RecyclerViewPagedAdapter<AppealRequestDto, AppealRequestVM> {

    Consumer<AppealRequestDto> clickCallback;

    /**
     * The failure path casts the context to BaseActivity, so the context must be one. The boundary
     * callback and lifecycle owner may be null and go straight to the base class.
     */
    public AppealRequestsAdapter(@Nullable LifecycleOwner lifecycleOwner,
                                 @Nullable PagedList.BoundaryCallback<AppealRequestDto> boundaryCallback,
                                 Consumer<AppealRequestDto> clickCallback, final Context context) {
        // Both checks use equals(), so an edited request is reinserted rather than updated. The
        // page loader blocks until the API call returns. An error from that call is shown on the
        // main thread and the loader returns an empty page. The number 10 is the pageSize handed to
        // the loader.
        super(new DiffUtil.ItemCallback<AppealRequestDto>() {
                  @Override
                  public boolean areItemsTheSame(@NonNull AppealRequestDto oldItem, @NonNull AppealRequestDto newItem) {
                      return ObjectsCompat.equals(oldItem, newItem);
                  }

                  @Override
                  public boolean areContentsTheSame(@NonNull AppealRequestDto oldItem, @NonNull AppealRequestDto newItem) {
                      return ObjectsCompat.equals(oldItem, newItem);
                  }
              },
                (page, pageSize) -> {
            try {
                // The response object is unwrapped to its getAppealRequests() list, which becomes
                // the page.
                return ApiRepository.getApiRepository().
                        getAppealRequests(page, pageSize).subscribeOn(Schedulers.io()).
                        blockingGet().getAppealRequests();
            } catch (final Throwable t) {
                // Throwable is caught, so errors as well as exceptions end in the dialog and an
                // empty page.
                new Handler(Looper.getMainLooper()).post(() -> ((BaseActivity) context).showAlertDialog(t));
            }
            return new ArrayList<AppealRequestDto>();
                },
                10, lifecycleOwner, boundaryCallback, new int[]{R.layout.item_appeal_request});

        this.clickCallback = clickCallback;
    }

    @Override
    protected void bindViewModel(AppealRequestDto item, AppealRequestVM viewModel, int position) {
        // Rebinding overwrites the view model's item, its callback and its bold or normal style.
        viewModel.bind(item, clickCallback);
    }
}
