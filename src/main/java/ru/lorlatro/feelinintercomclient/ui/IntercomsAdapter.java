package ru.lorlatro.feelinintercomclient.ui;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import ru.lorlatro.feelinintercomclient.R;
import ru.lorlatro.feelinintercomclient.network.model.Intercom;
import ru.lorlatro.feelinintercomclient.utils.PropertyUtil;

/**
 * RecyclerView adapter for the intercom list saved in PropertyUtil. Each row shows the intercom's
 * name and address with a camera button and a lock button. Taps on the buttons are passed to the
 * Listener with that row's Intercom. The list is read once, in the constructor.
 */
public class IntercomsAdapter extends RecyclerView.Adapter<IntercomsAdapter.ViewHolder> {

    private final List<Intercom> intercoms;
    private final Listener listener;

    public IntercomsAdapter(Listener listener) {
        this.intercoms = PropertyUtil.getInstance().getIntercoms();
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, so the layout_* attributes on the item's
        // root view apply.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_intercom, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.bind(intercoms.get(position));
    }

    @Override
    public int getItemCount() {
        // A null saved list shows zero rows instead of failing.
        return intercoms == null ? 0 : intercoms.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvAddress;
        final TextView tvName;
        final View btnCamera;
        final View btnLock;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvAddress = itemView.findViewById(R.id.tvAddress);
            tvName = itemView.findViewById(R.id.tvName);
            btnCamera = itemView.findViewById(R.id.btnCamera);
            btnLock = itemView.findViewById(R.id.btnLock);
        }

        void bind(Intercom intercom) {
            tvName.setText(intercom.getName());
            tvAddress.setText(intercom.getAddress());
            // Holders are recycled, so the camera button's listener is cleared and the button
            // hidden when this intercom has no RTSP URL. INVISIBLE keeps the button's space, so
            // rows stay aligned.
            if (TextUtils.isEmpty(intercom.getRtsp())) {
                btnCamera.setOnClickListener(null);
                btnCamera.setVisibility(View.INVISIBLE);
            } else {
                btnCamera.setOnClickListener(v -> listener.onCameraClick(intercom));
                btnCamera.setVisibility(View.VISIBLE);
            }
            // The lock button is always active, whether or not the intercom has a camera.
            btnLock.setOnClickListener(v -> listener.onLockClick(intercom));
        }

    }

    /**
     * Implemented by the screen that owns the list, which decides what a camera or lock tap does.
     */
    public interface Listener {
        void onCameraClick(Intercom intercom);

        void onLockClick(Intercom intercom);
    }
}
