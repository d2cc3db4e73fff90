/*
 * Shows an appeal's comments as a list of item_appeal_chat rows, pairing each AppealComment with
 * an AppealCommentVM and handing every row the same click callback given at construction.
 */
package ru.lorlatro.feelinintercomclient.ui.adapters;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Consumer;
import androidx.core.util.ObjectsCompat;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.DiffUtil;

import com.weltadex.databinding.adapter.RecyclerViewAdapter;

import ru.lorlatro.feelinintercomclient.R;
import ru.lorlatro.feelinintercomclient.network.dto.AppealComment;
import ru.lorlatro.feelinintercomclient.ui.fragments.AppealCommentVM;

public class AppealChatAdapter extends RecyclerViewAdapter<AppealComment, AppealCommentVM> {

    Consumer<AppealComment> clickCallback;

    public AppealChatAdapter(@Nullable LifecycleOwner lifecycleOwner, Consumer<AppealComment> clickCallback) {
        // Identity and content both rely on equals(), so whenever two comments count as the same
        // item their contents also match, and DiffUtil sees no in-place changes.
        super(new DiffUtil.ItemCallback<AppealComment>() {
            @Override
            public boolean areItemsTheSame(@NonNull AppealComment oldItem, @NonNull AppealComment newItem) {
                return ObjectsCompat.equals(oldItem, newItem);
            }

            @Override
            public boolean areContentsTheSame(@NonNull AppealComment oldItem, @NonNull AppealComment newItem) {
                return ObjectsCompat.equals(oldItem, newItem);
            }
        }, lifecycleOwner, R.layout.item_appeal_chat);

        this.clickCallback = clickCallback;
    }

    @Override
    protected void bindViewModel(AppealComment item, AppealCommentVM viewModel, int position) {
        // The view model stores both the item and the callback, so a row click reports the comment
        // most recently bound to that row.
        viewModel.bind(item, clickCallback);
    }
}
