/*
 * Base adapter that pushes shared click, long-click and context-menu listeners and a lifecycle
 * owner into every row binding. The setters only store values, so a change reaches a row the next
 * time it is bound.
 */
package com.weltadex.databinding.adapter;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class DataBindingRecyclerViewAdapter<VH extends BindingViewHolder> extends RecyclerView.Adapter<VH> {

    private View.OnCreateContextMenuListener onCreateContextMenuListener;
    private View.OnClickListener onClickListener;
    private View.OnLongClickListener onLongClickListener;
    private LifecycleOwner lifecycleOwner;

    public DataBindingRecyclerViewAdapter(LifecycleOwner lifecycleOwner) {
        this.lifecycleOwner = lifecycleOwner;
    }

    public void setOnItemCreateContextMenu(View.OnCreateContextMenuListener onCreateContextMenuListener) {
        this.onCreateContextMenuListener = onCreateContextMenuListener;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public void setOnLongClickListener(View.OnLongClickListener onLongClickListener) {
        this.onLongClickListener = onLongClickListener;
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, final int position, @NonNull List<Object> payloads) {

        // Listeners are set before the super call, which dispatches to the two-argument
        // onBindViewHolder, so subclass binding runs with them already in place.
        holder.binding.setVariable(BR.onClickListener, onClickListener);
        holder.binding.setVariable(BR.onLongClickListener, onLongClickListener);
        holder.binding.setVariable(BR.onCreateContextMenuListener, onCreateContextMenuListener);
        // A lifecycle owner on the binding lets LiveData used in the layout update the row.
        holder.binding.setLifecycleOwner(lifecycleOwner);


        super.onBindViewHolder(holder, position, payloads);
    }
}
