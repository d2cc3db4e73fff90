/*
 * Pages the journal of one intercom from the API into item_journal rows, binding each JournalDto
 * through JournalVM with a shared click callback. The intercom is fixed when the adapter is built,
 * so showing another intercom needs a new adapter. Each page comes from waiting on an io-scheduled
 * request. A failure shows an alert on the host MainActivity and yields an empty page.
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
import ru.lorlatro.feelinintercomclient.network.dto.JournalDto;
import ru.lorlatro.feelinintercomclient.network.model.Intercom;
import ru.lorlatro.feelinintercomclient.network.repository.ApiRepository;
import ru.lorlatro.feelinintercomclient.ui.MainActivity;
import ru.lorlatro.feelinintercomclient.ui.fragments.JournalVM;

public class JournalAdapter extends RecyclerViewPagedAdapter<JournalDto, JournalVM> {

    private Consumer<JournalDto> clickCallback;
    public Throwable throwable;

    /**
     * The context must be a MainActivity, because the failure path casts it. lifecycleOwner and
     * boundaryCallback may be null and are passed on to the base class.
     */
    public JournalAdapter(@Nullable LifecycleOwner lifecycleOwner, Intercom intercom,
                          @Nullable PagedList.BoundaryCallback<JournalDto> boundaryCallback,
                          Consumer<JournalDto> clickCallback, final Context context) {
        super(new DiffUtil.ItemCallback<JournalDto>() {
                  @Override
                  public boolean areItemsTheSame(@NonNull JournalDto oldItem, @NonNull JournalDto newItem) {
                      return ObjectsCompat.equals(oldItem, newItem);
                  }

                  @Override
                  public boolean areContentsTheSame(@NonNull JournalDto oldItem, @NonNull JournalDto newItem) {
                      return ObjectsCompat.equals(oldItem, newItem);
                  }
              },
                (page, pageSize) -> {
            try {
                return ApiRepository.getApiRepository().getJournal(intercom, page, pageSize)
                        .subscribeOn(Schedulers.io()).blockingGet().getJournal();
            } catch (final Throwable t) {
                // Errors are shown on the main thread; an empty page is returned instead
                new Handler(Looper.getMainLooper()).post(() -> ((MainActivity) context).showAlertDialog(t));
            }
            return new ArrayList<JournalDto>();
                },
                10, lifecycleOwner, boundaryCallback, new int[]{R.layout.item_journal});

        this.clickCallback = clickCallback;
    }

    @Override
    protected void bindViewModel(JournalDto item, JournalVM viewModel, int position) {
        // A row click sends the bound JournalDto to the callback that JournalFragment uses to open
        // the entry's photo.
        viewModel.bind(item, clickCallback);
    }

}
