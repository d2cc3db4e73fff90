/*
 * RecyclerView adapter that leaves the item count and the row data to an IntercomWidgetInterface
 * owner, so the list itself lives outside the adapter. Each row inflates list_item_intercom, hides
 * its camera and lock buttons, and shows the intercom's name and address. The owner binds each row
 * and sets its click listener, and a tapped row reports its position and intercom back through
 * that listener.
 */
package ru.lorlatro.feelinintercomclient.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ru.lorlatro.feelinintercomclient.R;
import ru.lorlatro.feelinintercomclient.network.model.Intercom;

public class AdapterIntercomDefaultSelect extends RecyclerView.Adapter<AdapterIntercomDefaultSelect.ViewHolder> {


    IntercomWidgetInterface intercomWidgetInterface;

    public AdapterIntercomDefaultSelect(IntercomWidgetInterface intercomWidgetInterface) {
        this.intercomWidgetInterface = intercomWidgetInterface;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches rows itself; the parent still
        // supplies the layout params.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_intercom, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The owner is expected to call bind and setListener on the holder; a row that never gets
        // setListener has no click handler.
        intercomWidgetInterface.bindItemView(holder, position);
    }

    @Override
    public int getItemCount() {
        return intercomWidgetInterface.itemsCount();
    }


    public class ViewHolder  extends RecyclerView.ViewHolder implements  IntercomWidgetInterface.ItemView{

        private View itemView;
        private Intercom intercom;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            this.itemView = itemView;
        }

        @Override
        public void bind(Intercom intercom) {
            this.intercom = intercom;
            // The views are looked up again on every bind rather than cached in the holder.
            TextView name = itemView.findViewById(R.id.tvName);
            TextView address = itemView.findViewById(R.id.tvAddress);
            ImageButton camera = itemView.findViewById(R.id.btnCamera);
            ImageButton openDoor = itemView.findViewById(R.id.btnLock);
            openDoor.setVisibility(View.GONE);
            camera.setVisibility(View.GONE);
            name.setText(intercom.getName());
            address.setText(intercom.getAddress());
        }

        @Override
        public void setListener(IntercomWidgetInterface.ItemViewListener listener) {
            // Both values are read at click time: the current layout position and the intercom
            // from the most recent bind of this reused holder.
            itemView.setOnClickListener(v -> listener.onItemClick(getLayoutPosition(), intercom));
        }
    }


}
